/*
 * Reads MenuItemCart rows, either the whole table or the rows that belong to one menu cart.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.cart.model.MenuItemCart;

public class MenuItemCartDAO extends BaseDaoImpl<MenuItemCart, Integer> {
    protected MenuItemCartDAO(ConnectionSource connectionSource, Class<MenuItemCart> dataClass) throws SQLException {
        super(connectionSource, dataClass);


    }

    public List<MenuItemCart> getAllItemCarts() throws SQLException {
        return queryForAll();
    }



    public List<MenuItemCart> getItemByCartId(int id) throws SQLException {
        ArrayList<MenuItemCart> itemCarts=new ArrayList<MenuItemCart>();
        // Filters in memory. Every row is loaded and kept when getMenuCartID() equals the given
        // id, so an unknown id returns an empty list.
        for(MenuItemCart item : queryForAll()){
            if(item.getMenuCartID()==id)
                itemCarts.add(item);
        }
        return itemCarts;
    }
}
