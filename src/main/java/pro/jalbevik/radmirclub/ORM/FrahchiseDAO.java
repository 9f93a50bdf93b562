/*
 * Queries Franchise rows in three ways: all of them, one by id, or every franchise whose city_id
 * column matches a given city.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.model.Franchise;

public class FrahchiseDAO extends BaseDaoImpl<Franchise, Integer> {
    protected FrahchiseDAO(ConnectionSource connectionSource, Class<Franchise> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<Franchise> getAllFrahchises() throws SQLException {
        return queryForAll();
    }

    public Franchise getFrahchiseById(Integer itemId) throws SQLException {
        QueryBuilder<Franchise, Integer> qb = queryBuilder();
        Where<Franchise, Integer> where = qb.where();
        where.eq("id", itemId);
        ArrayList<Franchise> data = (ArrayList<Franchise>) query(qb.prepare());
        // Throws IndexOutOfBoundsException when no franchise has this id.
        return data.get(0);
    }

    public List<Franchise> getAllCityFranchises(int itemId) throws SQLException {
        QueryBuilder<Franchise, Integer> qb = queryBuilder();
        Where<Franchise, Integer> where = qb.where();
        where.eq("city_id", itemId + "");
        // The city id is turned into text before the comparison, so 12 becomes "12". An unknown
        // city yields an empty list rather than an error.
        return query(qb.prepare());
    }
}
