/*
 * Renders one combo-menu cart row and works like the single-item cell. is() claims
 * ComboMenuItemCart objects, holder() inflates the combo layout, and bind() fills in the title,
 * picture, count and total and wires plus and minus. Minus at count one deletes the combo from its
 * own table and asks the adapter to reload. Each bind also queries the goods that make up this
 * combo by the combo's id and lists their titles inside the row's container, one bulleted line
 * each.
 */
package pro.jalbevik.radmirclub.cart.cell;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.cart.CartAdapter;
import pro.jalbevik.radmirclub.cart.model.ComboMenuItemCart;
import pro.jalbevik.radmirclub.cart.model.MenuItemCart;
import pro.jalbevik.radmirclub.goods.Good;
import pro.jalbevik.radmirclub.views.ArbitraryCellHolder;
import pro.jalbevik.radmirclub.views.ArbitraryCellSelector;

public class ItemComboCell implements ArbitraryCellSelector.Cell {

    /**
     * Used by the minus handler to trigger a list rebuild after a delete.
     */
    private CartAdapter cartAdapter = null;

    public ItemComboCell(CartAdapter cartAdapter) {
        this.cartAdapter = cartAdapter;
    }

    @Override
    public boolean is(Object object) {
        return object instanceof ComboMenuItemCart;
    }

    @Override
    public RecyclerView.ViewHolder holder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.combo_cell_item_cart, parent, false);

        return new ItemCartViewHolder(view);
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, Object object) {

        // A mismatched holder or item is logged, and the row stays unfilled.
        try {
            ((ItemCartViewHolder) holder).bind((ComboMenuItemCart) object);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int type() {
        // Returned as this cell's type; it differs from the single-item cell's layout id.
        return R.layout.combo_cell_item_cart;
    }

    protected class ItemCartViewHolder extends ArbitraryCellHolder<ComboMenuItemCart> {

        @BindView(R.id.ivImage)
        ImageView ivImage;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.plusBtn)
        FloatingActionButton plusBtn;
        @BindView(R.id.tvCount)
        TextView tvCount;
        @BindView(R.id.munisBtn)
        FloatingActionButton munisBtn;
        @BindView(R.id.tvTotal)
        TextView tvTotal;
        @BindView(R.id.container_good)
        LinearLayout linearLayout;

        private final Context context;

        ItemCartViewHolder(View view) {
            super(view);
            this.context = view.getContext();

        }

        @Override
        public void bind(final ComboMenuItemCart item) {
            Application applicationContext = (Application) tvTitle.getContext().getApplicationContext();
            // Any language other than LANG_RU falls back to the English title.
            if (applicationContext.getCurrentLanguage() == Application.LANG_RU) {
                tvTitle.setText(item.getTitleRu());
            } else {
                tvTitle.setText(item.getTitleEn());
            }
            ContextWrapper cw = new ContextWrapper(context);
            // Pictures come from the app-private goods directory, which is created if absent;
            // getImage() names a path inside it.
            File directory = cw.getDir("goods", Context.MODE_PRIVATE);
            File imageFile = new File(directory, item.getImage());
            Glide.with(context)
                    .load(imageFile)
                    .into(ivImage);

            // The handlers are replaced on every bind because holders are reused; each one
            // captures the combo being bound.
            plusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.increaseCount();
                    tvCount.setText(item.getCount() + " ");
                    tvTotal.setText(item.getTotal() + " ");
                }
            });

            munisBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: count 2 drops to 1 and the row stays. Count 1 deletes the combo,
                    // and the adapter reloads the list.
                    if (item.getCount() > 1) {
                        item.dicremtntCount();
                        tvCount.setText(item.getCount() + " ");
                        tvTotal.setText(item.getTotal() + " ");
                    } else {
                        try {
                            // Deletes from the combo table, not the single-item table.
                            HelperFactory.getHelper().getComboItemCartDAO().delete(item);
                            cartAdapter.notifyItemRemoved(item);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            tvTotal.setText(item.getTotal() + " ");
            tvCount.setText(item.getCount() + " ");

            // Clearing first stops a reused holder from stacking the previous combo's goods above
            // this combo's goods.
            linearLayout.removeAllViews();
            // Starts as an empty list, so a failed query leaves the container empty and the rest
            // of the bind still runs.
            List<MenuItemCart> menuItemCarts = new ArrayList<>();
            try {
                // The links are looked up by this combo's id, and each link names one good by its
                // id.
                menuItemCarts = HelperFactory.getHelper().getMenuItemCartDAO().getItemByCartId(item.getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            Good good = null;
            for(MenuItemCart menuItemCart : menuItemCarts){
                try {
                    good = HelperFactory.getHelper().getGoodsDAO().getGoodById(menuItemCart.getGoodId());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Each good gets its own inflated line. It is inflated without a parent, so the
                // container's layout params are not applied at inflation.
                View gridItem = LayoutInflater.from(context).inflate(R.layout.item_good_combo_cart_grid, null);
                TextView tvTitleNew = gridItem.findViewById(R.id.tvTitleNew1);
                if (applicationContext.getCurrentLanguage() == Application.LANG_RU) {
                    // Example: a good titled Tea appears as " • Tea".
                    tvTitleNew.setText(" \u2022 " + good.getTitle_ru());
                } else {
                    tvTitleNew.setText(" \u2022 " + good.getTitle_en());
                }
                linearLayout.addView(gridItem);
            }

        }
    }
}
