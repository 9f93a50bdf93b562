/*
 * Common count, good ID and menu ID accessors for persisted cart lines.
 */
package pro.jalbevik.radmirclub.cart.model;

public interface BaseItemCart {
    public int getCount();
    public void setCount(int count);
    public int getGoodID();
    public int getMenuID();
}
