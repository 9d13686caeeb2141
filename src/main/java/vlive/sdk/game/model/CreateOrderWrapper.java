/*
 * Gson fills the order's code, product id and amount from the server's snake_case keys. The amount
 * stays as text. There are no setters, so an instance is only read after parsing.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * The order the server created for a purchase (initorder_oidc). orderCode is sent back as transId when the purchase
 * is confirmed.
 */
public class CreateOrderWrapper {
    @SerializedName("order_code")
    private String orderCode;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("amount")
    private String amount;

    public String getOrderCode() {
        return orderCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getAmount() {
        return amount;
    }
}
