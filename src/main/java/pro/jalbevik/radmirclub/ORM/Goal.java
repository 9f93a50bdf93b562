/*
 * Maps the goals table: a caller-supplied int key, an optional edit date, a required name in
 * column "name", and free-text notes.
 */
package pro.jalbevik.radmirclub.ORM;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "goals")
public class Goal {

	/**
	 * GoalDAO filters on this constant, so the query and the column mapping name the same column.
	 */
	public static final String GOAL_NAME_FIELD_NAME = "name";

	@DatabaseField(id = true)
	private int id;

	@DatabaseField(dataType = DataType.DATE)
	private Date lastEditDate;
	@DatabaseField(canBeNull = false, columnName = GOAL_NAME_FIELD_NAME, dataType = DataType.STRING)
	private String name;
    @DatabaseField
    private String notes;

}
