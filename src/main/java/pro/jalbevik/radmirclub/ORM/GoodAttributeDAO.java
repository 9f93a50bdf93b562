/*
 * Reads GoodAttribute rows, either the whole table or a single row picked by its id column.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.model.GoodAttribute;

public class GoodAttributeDAO extends BaseDaoImpl<GoodAttribute, Integer> {
    protected GoodAttributeDAO(ConnectionSource connectionSource, Class<GoodAttribute> dataClass) throws SQLException {
        super(connectionSource, dataClass);



    }

    public List<GoodAttribute> getAllGoodAttribute() throws SQLException {
        return queryForAll();
    }

    public GoodAttribute getGoodAttributeById(Integer itemId) throws SQLException {
        QueryBuilder<GoodAttribute, Integer> qb = queryBuilder();
        Where<GoodAttribute, Integer> where = qb.where();
        where.eq("id", itemId);
        ArrayList<GoodAttribute> data = (ArrayList<GoodAttribute>) query(qb.prepare());
        // When no row has this id, the result list is empty and get(0) throws
        // IndexOutOfBoundsException. When a row matches, it is returned as stored.
        return data.get(0);

    }
}
