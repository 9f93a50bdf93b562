/*
 * ORMLite row that links a good to a menu cart entry by menuCartID, with goodId defaulting to 1
 * and a table-generated id. It only holds and exposes these values and runs no database code
 * itself.
 */
package pro.jalbevik.radmirclub.cart.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import pro.jalbevik.radmirclub.Constants;

@DatabaseTable(tableName = Constants.MENU_ITEM_CART_TABLE)
public class MenuItemCart {
	@DatabaseField(dataType = DataType.INTEGER, generatedId = true)
	private int id;
	@DatabaseField(dataType = DataType.INTEGER)
	private int menuCartID;
	@DatabaseField(dataType = DataType.INTEGER)
	private int goodId = 1;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMenuCartID() {
		return menuCartID;
	}

	public void setMenuCartID(int menuCartID) {
		this.menuCartID = menuCartID;
	}

	public int getGoodId() {
		return goodId;
	}

	public void setGoodId(int goodId) {
		this.goodId = goodId;
	}
}
