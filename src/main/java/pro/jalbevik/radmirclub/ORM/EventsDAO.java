/*
 * Gives access to Event rows: the whole table, or one event looked up by its id column.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.events.Event;

public class EventsDAO extends BaseDaoImpl<Event, Integer> {
    protected EventsDAO(ConnectionSource connectionSource, Class<Event> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
    public List<Event> getAllEvents() throws SQLException {
        return queryForAll();
    }

    public Event getEventById(Integer itemId) throws SQLException {
        QueryBuilder<Event, Integer> qb = queryBuilder();
        Where<Event, Integer> where = qb.where();
        where.eq("id", itemId);
        ArrayList<Event> data = (ArrayList<Event>) query(qb.prepare());
        // With no matching id the list is empty and get(0) throws IndexOutOfBoundsException, so
        // this method never returns null for a missing event.
        return data.get(0);
    }
}
