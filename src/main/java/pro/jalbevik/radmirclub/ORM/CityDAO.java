/*
 * ORMLite data-access object for City records keyed by an Integer id, adding a full read and a
 * lookup on the "id" column to the inherited BaseDaoImpl operations.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.model.City;

public class CityDAO extends BaseDaoImpl<City, Integer> {

    protected CityDAO(ConnectionSource connectionSource, Class<City> dataClass)
            throws SQLException {

        super(connectionSource, dataClass);
    }

    public List<City> getAllCityes() throws SQLException {
        return queryForAll();
    }

    public City getCityById(Integer id) throws SQLException {

        QueryBuilder<City, Integer> queryBuilder = this.queryBuilder();
        queryBuilder.where().eq("id", id);
        PreparedQuery<City> preparedQuery = queryBuilder.prepare();

        ArrayList<City> data = (ArrayList<City>) this.query(preparedQuery);

        // An id with no row makes get(0) throw IndexOutOfBoundsException instead of returning
        // null; if several rows match, the first is used.
        return data.get(0);

    }

}
