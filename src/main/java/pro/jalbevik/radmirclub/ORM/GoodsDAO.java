/*
 * Loads Good rows in three ways: all of them, those of one category, or one by id.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.goods.Good;

public class GoodsDAO extends BaseDaoImpl<Good, Integer> {
    protected GoodsDAO(ConnectionSource connectionSource, Class<Good> dataClass) throws SQLException {
        super(connectionSource, dataClass);

    }

    public List<Good> getAllGoods() throws SQLException {
        return queryForAll();
    }

    public List<Good> getGoodsByCategoryId(int itemId) throws SQLException {
        ArrayList<Good> goods = new ArrayList<Good>();
        // The category filter runs in memory. Every row is loaded and compared with
        // getCategoriesid(), so id 3 keeps only goods whose category id is 3. No match gives an
        // empty list.
        for (Good good : queryForAll()) {
            if(good.getCategoriesid()==itemId)
                goods.add(good);
        }
        return goods;
    }

    public Good getGoodById(Integer itemId) throws SQLException {
        QueryBuilder<Good, Integer> qb = queryBuilder();
        Where<Good, Integer> where = qb.where();
        where.eq("id", itemId);
        ArrayList<Good> data = (ArrayList<Good>) query(qb.prepare());
        // Throws IndexOutOfBoundsException when no good has this id.
        return data.get(0);
    }
}
