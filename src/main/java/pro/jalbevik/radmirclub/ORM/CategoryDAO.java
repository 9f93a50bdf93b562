/*
 * ORMLite data-access object for Category records. It reads the table and splits it in memory by
 * the isbar() flag into bar and kitchen lists, and it can also look up one record by its "id"
 * column.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.categories.Category;

public class CategoryDAO extends BaseDaoImpl<Category, Integer> {

    protected CategoryDAO(ConnectionSource connectionSource, Class<Category> dataClass)
            throws SQLException {

        super(connectionSource, dataClass);
    }

    public List<Category> getAllCategory() throws SQLException {
        return queryForAll();
    }

    public List<Category> getAllBar() throws SQLException {
        ArrayList<Category> categories = new ArrayList<>();

        // The filter runs in Java over the full table, so each call reads every row; getAllKitchen
        // keeps exactly the rows rejected here, so together the two lists hold every category
        // once.
        List<Category> categoriesFull = queryForAll();
        for (Category category : categoriesFull) {
            if(category.isbar()){
                categories.add(category);
            }
        }
        return categories;
    }
    public List<Category> getAllKitchen() throws SQLException {
        ArrayList<Category> categories = new ArrayList<>();

        List<Category> categoriesFull = queryForAll();
        for (Category category : categoriesFull) {
            if(!category.isbar()){
                categories.add(category);
            }
        }
        return categories;
    }
    public Category getCategoryById(Integer id) throws SQLException {

        QueryBuilder<Category, Integer> queryBuilder = this.queryBuilder();
        queryBuilder.where().eq("id", id);
        PreparedQuery<Category> preparedQuery = queryBuilder.prepare();

        ArrayList<Category> data = (ArrayList<Category>) this.query(preparedQuery);

        // Throws IndexOutOfBoundsException when no row has the id; callers never get a null
        // result.
        return data.get(0);

    }

}
