/*
 * Holds one stored balance row, which ORMLite maps to the table named by Constants.BALANCE_TABLE,
 * with the franchise id kept as text rather than as a number.
 */
package pro.jalbevik.radmirclub.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import pro.jalbevik.radmirclub.Constants;

@DatabaseTable(tableName = Constants.BALANCE_TABLE)
public class Balance {
    /**
     * The primary key must be set by the caller, because ORMLite does not generate a value for an
     * id = true field.
     */
    @DatabaseField(id = true, dataType = DataType.INTEGER)
    private int id;
    /**
     * FranchiseListAdapter matches this text, ignoring case, against a franchise's integer id
     * converted to a string, so "7" pairs with franchise 7.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String franchise_id;
    @DatabaseField(dataType = DataType.INTEGER)
    private int balance;

    @DatabaseField(dataType = DataType.INTEGER)
    private int user_id;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFranchise_id() {
        return franchise_id;
    }

    public void setFranchise_id(String franchise_id) {
        this.franchise_id = franchise_id;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
