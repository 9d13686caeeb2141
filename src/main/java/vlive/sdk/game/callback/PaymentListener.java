/*
 * Callbacks for a product purchase: order and product ids on success, and the product id on error.
 */
package vlive.sdk.game.callback;

public interface PaymentListener {
    void onPayProductSuccess(String merchantOrderId, String productId);
    void onPayProductError(String productId);
}
