/*
 * ORMLite data-access object for ComboCategory records keyed by an Integer id. It reads the table,
 * splits it in memory into bar and kitchen lists by the isbar() flag, and looks up one category by
 * its "id" column.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.combocategories.ComboCategory;

public class ComboMenuDAO extends BaseDaoImpl<ComboCategory, Integer> {

    protected ComboMenuDAO(ConnectionSource connectionSource, Class<ComboCategory> dataClass)
            throws SQLException {

        super(connectionSource, dataClass);
    }


    public List<ComboCategory> getAllCategory() throws SQLException {
        return queryForAll();
    }

    public List<ComboCategory> getAllBar() throws SQLException {
        ArrayList<ComboCategory> categories = new ArrayList<>();
        // Reads every row and filters in Java; getAllKitchen takes exactly the rows rejected here,
        // so the two lists never overlap and together hold every category.
        List<ComboCategory> categoriesFull = queryForAll();
        for (ComboCategory category : categoriesFull) {
            if(category.isbar()){
                categories.add(category);
            }
        }
        return categories;
    }
    public List<ComboCategory> getAllKitchen() throws SQLException {
        ArrayList<ComboCategory> categories = new ArrayList<>();

        List<ComboCategory> categoriesFull = queryForAll();
        for (ComboCategory category : categoriesFull) {
            if(!category.isbar()){
                categories.add(category);
            }
        }
        return categories;
    }
    public ComboCategory getCategoryById(Integer id) throws SQLException {

        QueryBuilder<ComboCategory, Integer> queryBuilder = this.queryBuilder();
        queryBuilder.where().eq("id", id);
        PreparedQuery<ComboCategory> preparedQuery = queryBuilder.prepare();

        ArrayList<ComboCategory> data = (ArrayList<ComboCategory>) this.query(preparedQuery);

        // No matching row makes get(0) throw IndexOutOfBoundsException; unlike the cart lookup,
        // this method never returns null.
        return data.get(0);

    }

}
