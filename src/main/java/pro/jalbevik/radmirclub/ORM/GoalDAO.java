/*
 * Reads Goal rows, either all of them or every goal whose name column equals a given string.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class GoalDAO extends BaseDaoImpl<Goal, String> {


protected GoalDAO(ConnectionSource connectionSource, Class<Goal> dataClass) throws SQLException {
    super(connectionSource, dataClass);
}

public List<Goal> getAllGoals() throws SQLException {
    return queryForAll();
}

public List<Goal> getGoalByName(String name) throws SQLException {
    QueryBuilder<Goal, String> queryBuilder = queryBuilder();
    Where<Goal, String> where = queryBuilder.where();
    where.eq(Goal.GOAL_NAME_FIELD_NAME, new SelectArg(name));
    // The name is wrapped in SelectArg, so it goes to the database as a bound argument instead of
    // being pasted into the SQL text, and quotes in it need no escaping. No match gives an empty
    // list.
    PreparedQuery<Goal> preparedQuery = queryBuilder.prepare();
    return query(preparedQuery);
}
}
