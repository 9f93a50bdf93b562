package pro.jalbevik.radmirclub.additional;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "caliany")
public class Additional {

    @DatabaseField(id = true, dataType = DataType.INTEGER)
    private int id;
}
