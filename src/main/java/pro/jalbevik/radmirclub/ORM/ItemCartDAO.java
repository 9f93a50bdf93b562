/*
 * Stores cart lines as ItemCart rows keyed by good and menu. Adding an item either raises the
 * count of the matching line or creates a new line, and getCount totals the counts across all
 * lines.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.cart.model.ItemCart;

public class ItemCartDAO extends BaseDaoImpl<ItemCart, Integer> {
    protected ItemCartDAO(ConnectionSource connectionSource, Class<ItemCart> dataClass) throws SQLException {
        super(connectionSource, dataClass);


    }

    public List<ItemCart> getAllItemCarts() throws SQLException {
        return queryForAll();
    }


    public void insertOrUpdate(ItemCart itemCart) throws SQLException {
        ItemCart goodDB = null;
        try {
            // A failed lookup is swallowed and treated like no match, so the item is then created
            // as a new line.
            goodDB = getItemCartByGoodId(itemCart.getGoodID(), itemCart.getMenuID());
        } catch (SQLException e) {
        }

        if (goodDB != null) {
            // Only the stored count grows, and always by exactly one: a line at 2 becomes 3
            // whatever count the passed itemCart holds.
            goodDB.setCount(goodDB.getCount() + 1);
            update(goodDB);
        } else {
            create(itemCart);
        }
    }

    public ItemCart getItemCartByGoodId(Integer itemId, Integer menuId) throws SQLException {
        QueryBuilder<ItemCart, Integer> qb = queryBuilder();
        Where<ItemCart, Integer> where = qb.where();
        where.eq("goodID", itemId).
                and().
                eq("menuId", menuId);
        // Both goodID and menuId must match, so the same good under two menus stays as two
        // separate lines. With no match this returns null.
        ArrayList<ItemCart> data = (ArrayList<ItemCart>) query(qb.prepare());
        if (data.size() == 0)
            return null;
        else
            return data.get(0);
    }

    public int getCount() throws SQLException {
        // Sums the counts of all lines, so lines of 2 and 1 give 3. An empty cart gives 0.
        int count=0;
        for (ItemCart item : getAllItemCarts()){
            count+=item.getCount();
        }
        return count;
    }

}
