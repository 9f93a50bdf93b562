/*
 * Persists one single-good line in the cart as an ORMLite row, and reads its picture, titles and
 * total from the goods table by goodID on each call. Count changes through increaseCount or
 * dicremtntCount are saved at once, and equality rests only on id, goodID and menuID.
 */
package pro.jalbevik.radmirclub.cart.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.ORM.HelperFactory;

@DatabaseTable(tableName = Constants.ITEM_CART_TABLE)
public class ItemCart implements BaseItemCart {
	@DatabaseField(dataType = DataType.INTEGER, generatedId = true)
	private int id;
	@DatabaseField(dataType = DataType.INTEGER)
	private int goodID;
	@DatabaseField(dataType = DataType.INTEGER)
	private int price;
	@DatabaseField(dataType = DataType.INTEGER)
	private int count = 1;
	@DatabaseField(dataType = DataType.INTEGER)
	private int menuID = 0;

	public int getPrice() {
		return price;
	}

	@Override
	public int getMenuID() {
		return menuID;
	}

	public String getImage() {
		try {
			// An SQLException from the lookup gives an empty string, as in both title getters.
			return HelperFactory.getHelper().getGoodsDAO()
					.getGoodById(goodID).getImagepath();
		} catch (SQLException e) {
			return "";
		}
	}
	public String getTitleEn() {
		try {
			return HelperFactory.getHelper().getGoodsDAO()
					.getGoodById(goodID).getTitle_en();
		} catch (SQLException e) {
			return "";
		}
	}
	public String getTitleRu() {
		try {
			return HelperFactory.getHelper().getGoodsDAO()
					.getGoodById(goodID).getTitle_ru();
		} catch (SQLException e) {
			return "";
		}
	}
	@Override
	public int getGoodID() {
		return goodID;
	}

	public void setGoodID(int goodid) {
		this.goodID = goodid;
	}

	public int getTotal() {
		try {
			// Uses the good's current price from the goods table rather than the stored price
			// field; price 120 with count 3 gives 360, and an SQLException gives 0.
			int price = HelperFactory.getHelper().getGoodsDAO()
					.getGoodById(goodID).getPrice();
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
	 * Updates by the generated id, so the line must already exist in the table; a failure is only
	 * printed and the new count stays in memory.
	 */
	private void saveChanges() {
		try {
			HelperFactory.getHelper().getItemCartDAO().update(this);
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
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ItemCart itemCart = (ItemCart) o;

		// Count and price are left out, so two objects for the same row stay equal after the count
		// changes.
		if (id != itemCart.id)
			return false;
		if (goodID != itemCart.goodID)
			return false;
		if (menuID != itemCart.menuID)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Mixes the same three fields as equals; id 2, goodID 7 and menuID 0 give 31*2+7 = 69,
		// then 31*69+0 = 2139.
		int result = id;
		result = 31 * result + goodID;
		result = 31 * result + menuID;
		return result;
	}
}
