/*
 * ORMLite data-access object for Attribute records keyed by an Integer id; it adds a
 * load-everything helper and a lookup by the "id" column to the create, update and query
 * operations inherited from BaseDaoImpl.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.model.Attribute;

public class AttributeDAO extends BaseDaoImpl<Attribute, Integer> {

    protected AttributeDAO(ConnectionSource connectionSource, Class<Attribute> dataClass)
            throws SQLException {

        super(connectionSource, dataClass);
    }

    public List<Attribute> getAllAttributes() throws SQLException {
        return queryForAll();
    }

    public Attribute getAttributeById(Integer id) throws SQLException {

        QueryBuilder<Attribute, Integer> queryBuilder = this.queryBuilder();
        queryBuilder.where().eq("id", id);
        PreparedQuery<Attribute> preparedQuery = queryBuilder.prepare();

        ArrayList<Attribute> data = (ArrayList<Attribute>) this.query(preparedQuery);

        // When no row matches, get(0) throws IndexOutOfBoundsException instead of returning null.
        return data.get(0);

    }

}
