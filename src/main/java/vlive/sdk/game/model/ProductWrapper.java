/*
 * Gson fills the four fields of a server product from snake_case keys, and the getters only read
 * them. Its price and currency are the server's, unlike ProductInfo's, which come from the store.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * One in-app product the server sells (hub payment/GetIapProduct). productId is the store's product id; price is the
 * server's price as text, in currency.
 */
public class ProductWrapper {
    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("price")
    private String price;
    @SerializedName("currency")
    private String currency;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
