/*
 * Maps an ORMLite table row whose only column is an integer id, which is also the primary key.
 */
package pro.jalbevik.radmirclub.additional;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import pro.jalbevik.radmirclub.Constants;

@DatabaseTable(tableName = Constants.CALIANY_TABLE)
public class Additional {

    @DatabaseField(id = true, dataType = DataType.INTEGER)
    private int id;
}
