/*
 * ORMLite data-access object for combo menu cart lines, each identified by a pair of good id and
 * menu id. insertOrUpdate looks the pair up through getItemCartByGoodId, then either bumps the
 * stored line's count or creates the item, and getCount totals all counts.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.cart.model.ComboMenuItemCart;

public class ComboItemCartDAO extends BaseDaoImpl<ComboMenuItemCart, Integer>{
    protected ComboItemCartDAO(ConnectionSource connectionSource, Class<ComboMenuItemCart> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<ComboMenuItemCart> getAllItemCarts() throws SQLException {
        return queryForAll();
    }
    public void insertOrUpdate(ComboMenuItemCart item) throws SQLException {

        ComboMenuItemCart old = null;
        // A failed lookup is swallowed and treated as not found, so the item is created instead.
        try {
            old  = getItemCartByGoodId(item.getGoodID(), item.getMenuID());

        }catch (SQLException exception){

        }


        if(old!=null){
            // Adds exactly one to the stored line, whatever the incoming item's own count is; the
            // passed object is not saved in this branch.
            old.setCount(old.getCount() + 1);
            super.update(old);
        }
        else {
            super.create(item);
        }
    }
    public ComboMenuItemCart getItemCartByGoodId(Integer good_id,Integer menu_id) throws SQLException {

        QueryBuilder<ComboMenuItemCart, Integer> queryBuilder = this.queryBuilder();
        queryBuilder.where().eq("menuGoodID", good_id).and().eq("menuId", menu_id);
        PreparedQuery<ComboMenuItemCart> preparedQuery = queryBuilder.prepare();

        ArrayList<ComboMenuItemCart> data = (ArrayList<ComboMenuItemCart>) this.query(preparedQuery);
        if(data.size() == 0)
            return null;
        else
            return data.get(0);

    }
    public int getCount() throws SQLException {
        int count=0;
        List<ComboMenuItemCart> itemCarts=getAllItemCarts();
       for(ComboMenuItemCart itemCart:itemCarts){
           // Sums quantities, not rows: lines with counts 2 and 3 give 5, and an empty cart gives
           // 0.
           count+=itemCart.getCount();
       }
        return count;
    }
}
