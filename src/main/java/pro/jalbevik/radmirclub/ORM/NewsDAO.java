/*
 * Reads News rows, either the whole table or a single item picked by its id column.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.news.News;

public class NewsDAO extends BaseDaoImpl<News, Integer> {
	protected NewsDAO(ConnectionSource connectionSource, Class<News> dataClass) throws SQLException {
		super(connectionSource, dataClass);

	}

	public List<News> getAllNews() throws SQLException {
		return queryForAll();
	}

	public News getNewsById(Integer itemId) throws SQLException {
		QueryBuilder<News, Integer> qb = queryBuilder();
		Where<News, Integer> where = qb.where();
		where.eq("id", itemId);
        ArrayList<News> data = (ArrayList<News>) query(qb.prepare());
        // With no matching id the list is empty and get(0) throws IndexOutOfBoundsException rather
        // than returning null.
        return data.get(0);
	}
}
