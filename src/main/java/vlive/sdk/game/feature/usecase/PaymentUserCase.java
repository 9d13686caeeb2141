/*
 * Exposes the product list and starts purchases through InAppPurchaseAdapter after a throttle and
 * input checks.
 */
package vlive.sdk.game.feature.usecase;

import android.text.TextUtils;

import java.util.List;

import vlive.sdk.game.infrastructure.InAppPurchaseAdapter;
import vlive.sdk.game.model.ProductInfo;
import vlive.sdk.game.utils.LogExt;

public class PaymentUserCase extends BaseUserCase {

    private static final String TAG = "PaymentUserCase";
    private static PaymentUserCase instance;

    public static PaymentUserCase getInstance() {
        if (instance == null) {
            instance = new PaymentUserCase();
        }
        return instance;
    }

    private PaymentUserCase() {

    }


    public List<ProductInfo> getListProduct() {
        return InAppPurchaseAdapter.getInstance().getListProduct();
    }

    public void payProduct(String productID, String characterId, String serverCode) {
        // Uses the throttle shared by all BaseUserCase subclasses, so a recent action in another
        // use case also drops the purchase.
        if (isFastAction()) return;

        LogExt.logI(TAG, "productId: " + productID + ", characterId: " + characterId + ", serverId:" + serverCode);

        // An empty id, or an adapter that reports it is not ready, ends the call silently, and no
        // result reaches the caller.
        if (TextUtils.isEmpty(productID)) return;
        if (TextUtils.isEmpty(characterId)) return;
        if (TextUtils.isEmpty(serverCode)) return;

        if (!InAppPurchaseAdapter.getInstance().purchaseIsReady()) {
            return;
        }
        InAppPurchaseAdapter.getInstance().createPurchase(productID, characterId, serverCode);

    }
}
