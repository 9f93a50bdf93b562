/*
 * ORMLite data-access object for Balance records keyed by an Integer id, offering a full-table
 * read and a single-row lookup on the "id" column alongside the inherited BaseDaoImpl operations.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.model.Balance;

public class BalanceDAO extends BaseDaoImpl<Balance, Integer> {

    protected BalanceDAO(ConnectionSource connectionSource, Class<Balance> dataClass)
            throws SQLException {

        super(connectionSource, dataClass);
    }

    public List<Balance> getAllBalancees() throws SQLException {
        return queryForAll();


    }

    public Balance getBalanceById(Integer id) throws SQLException {

        QueryBuilder<Balance, Integer> queryBuilder = this.queryBuilder();
        queryBuilder.where().eq("id", id);
        PreparedQuery<Balance> preparedQuery = queryBuilder.prepare();

        ArrayList<Balance> data = (ArrayList<Balance>) this.query(preparedQuery);
        // An unknown id yields null instead of an exception, so callers must check for null; if
        // several rows share the id, the first one returned wins.
        if(data.size() == 0)
            return null;
        else
            return data.get(0);

    }
}
