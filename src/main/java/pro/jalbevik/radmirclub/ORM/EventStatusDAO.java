/*
 * Reads EventStatus rows through ORMLite: the whole table, or the first row whose id or event_id
 * column equals a given value. A lookup with no match returns null.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import pro.jalbevik.radmirclub.events.EventStatus;

public class EventStatusDAO extends BaseDaoImpl<EventStatus, Integer> {
    protected EventStatusDAO(ConnectionSource connectionSource, Class<EventStatus> dataClass) throws SQLException {
        super(connectionSource, dataClass);

    }

    public List<EventStatus> getAllEventStatus() throws SQLException {
        return queryForAll();
    }

    public EventStatus getEventStatusById(Integer itemId) throws SQLException {
        QueryBuilder<EventStatus, Integer> qb = queryBuilder();
        Where<EventStatus, Integer> where = qb.where();
        where.eq("id", itemId);
        List<EventStatus> data = query(qb.prepare());
        // With no match this returns null instead of throwing. If more than one row matches, the
        // first row of the query result is used.
        if (data.size() >= 1)
            return data.get(0);
        else
            return null;
    }

    /**
     * Same lookup as getEventStatusById but on the event_id column. If several statuses share one
     * event, only the first row returned is used.
     */
    public EventStatus getEventStatusByEventId(Integer itemId) throws SQLException {
        QueryBuilder<EventStatus, Integer> qb = queryBuilder();
        Where<EventStatus, Integer> where = qb.where();
        where.eq("event_id", itemId);
        List<EventStatus> data = query(qb.prepare());
        if (data.size() >= 1)
            return data.get(0);
        else
            return null;
    }
}
