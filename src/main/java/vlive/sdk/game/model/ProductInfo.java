/*
 * All four fields are final and set only by the constructor. Their SerializedName keys are the
 * same as ProductWrapper's, so both classes serialise with the same JSON keys.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * A product the host can sell: listed by the server and known to the store. price is the store's formatted price and
 * currency the store's currency code.
 */
public class ProductInfo {
    @SerializedName("product_id")
    private final String productId;
    @SerializedName("product_name")
    private final String productName;
    /**
     * Display text as the store formats it, not a number to compute with.
     */
    @SerializedName("price")
    private final String price;
    @SerializedName("currency")
    private final String currency;

    public ProductInfo(String productId, String productName, String price, String currency) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.currency = currency;
    }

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
