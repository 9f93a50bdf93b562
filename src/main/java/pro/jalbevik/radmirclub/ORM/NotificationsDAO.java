/*
 * Reads Notification rows, either the whole table or one notification looked up by its id column.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.notifications.Notification;

public class NotificationsDAO extends BaseDaoImpl<Notification, Integer> {
    protected NotificationsDAO(ConnectionSource connectionSource, Class<Notification> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<Notification> getAllNotifications() throws SQLException {
        return queryForAll();
    }

    public Notification getNotificationById(Integer itemId) throws SQLException {
        QueryBuilder<Notification, Integer> qb = queryBuilder();
        Where<Notification, Integer> where = qb.where();
        where.eq("id", itemId);
        ArrayList<Notification> data = (ArrayList<Notification>) query(qb.prepare());
        // When no notification has this id, the list is empty and get(0) throws
        // IndexOutOfBoundsException, so callers never receive null here.
        return data.get(0);
    }
}
