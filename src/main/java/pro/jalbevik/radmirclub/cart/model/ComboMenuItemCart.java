/*
 * Persists one combo-menu line in the cart as an ORMLite row and, on every call, reads its
 * picture, titles and total through the shared database helper. Count changes made through
 * increaseCount or dicremtntCount are written back at once, while setCount only changes the field.
 */
package pro.jalbevik.radmirclub.cart.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.combogoods.ComboGood;

@DatabaseTable(tableName = Constants.COMBO_ITEM_CART_TABLE)
public class ComboMenuItemCart implements BaseItemCart {
	@DatabaseField(dataType = DataType.INTEGER, generatedId = true)
	private int id;
	@DatabaseField(dataType = DataType.INTEGER)
	private int menuGoodID;
	
	@DatabaseField(dataType = DataType.INTEGER)
	private int price;
	@DatabaseField(dataType = DataType.INTEGER)
	private int count = 1;

	@DatabaseField(dataType = DataType.INTEGER)
	private int menuID = 0;
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	@Override
	public int getMenuID() {
		return menuID;
	}

	public void setMenuID(int menuID) {
		this.menuID = menuID;
	}

	public String getImage() {
		try {
			// Looks up the combo menu by menuGoodID on each call, and an SQLException yields an
			// empty string.
			return HelperFactory.getHelper().getComboMenuDAO().getCategoryById(menuGoodID).getImagepath();
		} catch (SQLException e) {
			return "";
		}
	}
	public String getTitleEn() {
		try {
			return HelperFactory.getHelper().getComboMenuDAO().getCategoryById(menuGoodID).getName_en();
		} catch (SQLException e) {
			return "";
		}
	}
	public String getTitleRu() {
		try {
			return HelperFactory.getHelper().getComboMenuDAO().getCategoryById(menuGoodID).getName_ru();
		} catch (SQLException e) {
			return "";
		}
	}
	public int getMenuGoodID() {
		return menuGoodID;
	}

	public void setMenuGoodID(int menuid) {
		this.menuGoodID = menuid;
	}

	/**
	 * Sums the current price of every good linked to this combo menu and multiplies by count, so
	 * the stored price field plays no part here; goods priced 100 and 50 with count 2 give 300.
	 * Any SQLException makes the total 0.
	 */
	public int getTotal() {
		try {
			int price = 0;
			for (ComboGood good : HelperFactory.getHelper()
					.getComboGoodsDAO().getGoodsByMenuId(menuGoodID)) {
				price += HelperFactory.getHelper().getGoodsDAO()
						.getGoodById(good.getGoodId()).getPrice();
			}
			return count * price;
		} catch (SQLException e) {
			return 0;
		}

	}

	public void dicremtntCount() {
		count--;
		saveChanges();
	}

	/**
	 * Updates by the generated id, so it only takes effect for a line already in the table; on
	 * failure the error is printed and the changed count stays only in memory.
	 */
	private void saveChanges() {
		try {
			HelperFactory.getHelper().getComboItemCartDAO().update(this);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void increaseCount() {
		count++;
		saveChanges();
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getGoodID() {
		// A combo line has no single good, so this always returns 0.
		return 0;
	}
}
