/*
 * Reads Present rows, either the whole table or a single present picked by its id column.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.present.Present;

public class PresentDAO extends BaseDaoImpl<Present, Integer> {
	protected PresentDAO(ConnectionSource connectionSource, Class<Present> dataClass) throws SQLException {
		super(connectionSource, dataClass);

	}

	public List<Present> getAllPresents() throws SQLException {
		return queryForAll();
	}

	public Present getPresentById(Integer itemId) throws SQLException {
		QueryBuilder<Present, Integer> qb = queryBuilder();
		Where<Present, Integer> where = qb.where();
		where.eq("id", itemId);
        ArrayList<Present> data = (ArrayList<Present>) query(qb.prepare());
        // With no matching id the list is empty and get(0) throws IndexOutOfBoundsException
        // instead of returning null.
        return data.get(0);
	}
}
