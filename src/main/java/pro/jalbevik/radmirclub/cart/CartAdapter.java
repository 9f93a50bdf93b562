/*
 * Feeds the cart list by registering two cell renderers, one for single cart items and one for
 * combo items, and filling the inherited item list from two database tables. Single items come
 * first and combos after. Each reload also calls back into the main activity so it can refresh its
 * own cart display. Cells call back into the adapter after deleting a row, so the list is rebuilt
 * from the database.
 */
package pro.jalbevik.radmirclub.cart;

import android.support.v4.app.FragmentActivity;

import java.sql.SQLException;
import java.util.List;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.cart.cell.ItemCartCell;
import pro.jalbevik.radmirclub.cart.cell.ItemComboCell;
import pro.jalbevik.radmirclub.cart.model.ComboMenuItemCart;
import pro.jalbevik.radmirclub.cart.model.ItemCart;
import pro.jalbevik.radmirclub.views.ArbitraryCellAdapter;

public class CartAdapter extends ArbitraryCellAdapter {

    private ItemCartCell itemCartCell = new ItemCartCell(this);
    private ItemComboCell itemComboCell = new ItemComboCell(this);
    private MainActivity activity = null;

    CartAdapter(FragmentActivity activity) {
        super();
        this.activity = (MainActivity)activity;
        arbitraryCellSelector.addCell(itemCartCell);
        arbitraryCellSelector.addCell(itemComboCell);
    }

    public void resetItems() {
        resetItemsWithoutNotification();
        notifyDataSetChanged();
    }

    /**
     * Both queries run before the list is cleared, so if either throws SQLException the list and
     * the activity's cart display stay as they were.
     */
    public void resetItemsWithoutNotification() {
        try {
            List<ItemCart> itemCarts = HelperFactory.getHelper().getItemCartDAO().getAllItemCarts();
            List<ComboMenuItemCart> comboMenuItemCarts = HelperFactory.getHelper().getComboItemCartDAO().getAllItemCarts();

            itemList.clear();
            itemList.addAll(itemCarts);
            itemList.addAll(comboMenuItemCarts);
            activity.updateCart();
        } catch (SQLException e) {
        }
    }

    /**
     * The index is looked up before the reload replaces the list contents, because after the
     * reload the deleted object is no longer in it.
     */
    public void notifyItemRemoved(Object itemCart) {
        notifyItemRemoved(itemList.indexOf(itemCart));
        resetItemsWithoutNotification();
    }
}
