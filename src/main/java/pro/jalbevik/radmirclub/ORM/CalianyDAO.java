/*
 * ORMLite data-access object whose rows are Additional entities keyed by an Integer id; it reads
 * the whole table or fetches one record by its "id" column, and everything else is inherited from
 * BaseDaoImpl.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.additional.Additional;

public class CalianyDAO extends BaseDaoImpl<Additional, Integer> {

    protected CalianyDAO(ConnectionSource connectionSource, Class<Additional> dataClass)
            throws SQLException {

        super(connectionSource, dataClass);
    }

    public List<Additional> getAllCalians() throws SQLException {
        return queryForAll();
    }

    public Additional getCalianById(Integer id) throws SQLException {

        QueryBuilder<Additional, Integer> queryBuilder = this.queryBuilder();
        queryBuilder.where().eq("id", id);
        PreparedQuery<Additional> preparedQuery = queryBuilder.prepare();

        ArrayList<Additional> data = (ArrayList<Additional>) this.query(preparedQuery);
        // Returns null when no row carries the id, so a missing record is not an error here.
        if(data.size() == 0)
            return null;
        else
            return data.get(0);

    }

}
