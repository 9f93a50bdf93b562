/*
 * Declares an empty cell class with no fields or methods.
 */
package pro.jalbevik.radmirclub.cart.cell;

public class ItemKidsCell {
}
