/*
 * ORMLite data-access object for ComboGood records. It reads all goods, picks the ones for a
 * single menu by comparing getMenuId() in memory, and fetches a single good by its "id" column.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.combogoods.ComboGood;

public class ComboGoodsDAO extends BaseDaoImpl<ComboGood, Integer> {

    protected ComboGoodsDAO(ConnectionSource connectionSource, Class<ComboGood> dataClass)
            throws SQLException {

        super(connectionSource, dataClass);
    }

    public List<ComboGood> getAllGoods() throws SQLException {
        return queryForAll();
    }

    public List<ComboGood> getGoodsByMenuId(int menuId)throws SQLException {
        ArrayList<ComboGood> goods = new ArrayList<>();

        // Every call reads the whole table and filters in Java; a menu id with no goods gives an
        // empty list, never null.
        List<ComboGood> goodsFull = queryForAll();
        for (ComboGood comboGood : goodsFull) {
            if(comboGood.getMenuId()==menuId){
                goods.add(comboGood);
            }
        }
        return goods;
    }

    public ComboGood getGoodById(Integer id) throws SQLException {

        QueryBuilder<ComboGood, Integer> queryBuilder = this.queryBuilder();
        queryBuilder.where().eq("id", id);
        PreparedQuery<ComboGood> preparedQuery = queryBuilder.prepare();

        ArrayList<ComboGood> data = (ArrayList<ComboGood>) this.query(preparedQuery);

        // Throws IndexOutOfBoundsException when the id matches no row.
        return data.get(0);

    }

}
