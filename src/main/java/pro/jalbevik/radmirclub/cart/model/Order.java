/*
 * Empty class with no fields or methods.
 */
package pro.jalbevik.radmirclub.cart.model;

public class Order {
}
