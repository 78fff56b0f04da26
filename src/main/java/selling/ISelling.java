/*
 * Two callbacks to the game: itemBuyed receives a product id, and setPrices receives the joined
 * price string.
 */
package selling;

/** What SellingManager reports back to the activity, which passes it on to the game. */
public interface ISelling {

    void itemBuyed(String itemId);

    void setPrices(String prices);
}
