/*
 * Runs in-app purchases in two stages. After a login, checkListProductFromServer fills
 * serverProducts from the hub, connects the billing client, and queryProductDetails keeps only the
 * ids the store also returns, in storeProducts and listProduct. A purchase then goes from
 * createPurchase to the payment screen, createTransaction, launchBillingFlow, onPurchasesUpdated,
 * confirmPurchase and consumePurchase. Every failure along that path goes to finishError. The
 * product, character, server, order code and isPurchasing are the state of the one running
 * purchase. Both finish methods post to the main thread, check isPurchasing and clear the state,
 * so only the first ending is reported.
 */
package vlive.sdk.game.infrastructure;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.IValidationHandle;
import vlive.sdk.game.callback.PaymentListener;
import vlive.sdk.game.constant.EventTracking;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.repository.hub.HubRepository;
import vlive.sdk.game.domain.repository.payment.PaymentRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.model.CreateOrderWrapper;
import vlive.sdk.game.model.ProductInfo;
import vlive.sdk.game.model.ProductWrapper;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.UtilsExt;

/**
 * In-app purchases through the store's billing client. The products are those the server lists and the store knows.
 * A purchase runs on the payment screen: server order, store purchase, server confirmation with the purchase token,
 * consumption; then the screen is closed and the host is told through the PaymentListener.
 */
public class InAppPurchaseAdapter implements IValidationHandle, PurchasesUpdatedListener {
    private static final String TAG = "InAppPurchaseAdapter";
    private static InAppPurchaseAdapter instance;

    /**
     * Both finish methods post through this handler, so the ending, tracking, toasts and listener
     * calls run on the main thread whichever thread the repository or billing callback used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created when the products are loaded after a login; endConnection drops it, since a closed client can't be
     * reused.
     */
    private BillingClient billingClient;
    /**
     * Products from the hub, keyed by product id; priceVnd and the product names in listProduct
     * are taken from these entries.
     */
    private final Map<String, ProductWrapper> serverProducts = new HashMap<>();
    /**
     * Store details keyed by product id, kept only for ids that serverProducts also holds and that
     * have a one-time offer; launchBillingFlow needs the entry for the product being bought.
     */
    private final Map<String, ProductDetails> storeProducts = new HashMap<>();
    /**
     * Replaced as a whole rather than changed in place, and getListProduct returns a copy, so
     * callers get a snapshot.
     */
    private List<ProductInfo> listProduct = new ArrayList<>();

    /**
     * The purchase asked for by createPurchase, kept until it ends.
     */
    private String productId;
    private String characterId;
    private String serverId;
    /**
     * Set only once the server has created the order; onPurchasesUpdated ignores store answers
     * while it is empty.
     */
    private String orderCode;
    /**
     * True from createTransaction until the purchase ends, so a recreated payment screen doesn't start a second one.
     */
    private boolean isPurchasing = false;

    /**
     * Creates nothing else, so it is safe at any time (also from onActivityDestroyed).
     */
    public static InAppPurchaseAdapter getInstance() {
        if (instance == null) {
            instance = new InAppPurchaseAdapter();
        }
        return instance;
    }

    private InAppPurchaseAdapter() {
    }

    /**
     * Runs after every login: loads the server's products, then keeps those the store knows.
     */
    public void checkListProductFromServer() {
        // An ERROR returns before anything is cleared, so the products from the last successful
        // call stay; other non-final statuses are ignored.
        HubRepository.getInstance().getListProducts(resource -> {
            if (resource.getStatus() == Status.ERROR) {
                LogExt.logE(TAG, "List products: " + resource.getMessageError());
                return;
            }
            if (resource.getStatus() != Status.SUCCESS) return;
            // Entries without a product id are dropped, and a repeated id keeps the last entry.
            serverProducts.clear();
            if (resource.getData() != null) {
                for (ProductWrapper product : resource.getData()) {
                    if (product != null && !TextUtils.isEmpty(product.getProductId()))
                        serverProducts.put(product.getProductId(), product);
                }
            }
            // The details query needs a ready client, so it runs from connect's ready callback. If
            // setup fails, that callback never runs and storeProducts keeps what the previous
            // query gave.
            connect(this::queryProductDetails);
        });
    }

    public List<ProductInfo> getListProduct() {
        return new ArrayList<>(listProduct);
    }

    public boolean purchaseIsReady() {
        return billingClient != null && billingClient.isReady();
    }

    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Runs onReady at once when the client is ready. Otherwise it builds the client if there is
     * none, with this object as the purchase listener, and starts a connection that runs onReady
     * only when setup returns OK. Without a known application nothing happens and onReady is
     * dropped.
     */
    private void connect(Runnable onReady) {
        if (purchaseIsReady()) {
            onReady.run();
            return;
        }
        Application application = ActivityRetriever.getInstance().getApplication();
        if (application == null) return;
        if (billingClient == null) {
            // With pending purchases enabled, onPurchasesUpdated can receive a PENDING state,
            // which this class ends as an error.
            billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onReady.run();
                } else {
                    LogExt.logE(TAG, "Billing setup: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogExt.logE(TAG, "Billing service disconnected");
            }
        });
    }

    private void queryProductDetails() {
        // With no server products or no ready client, both store collections are emptied, so
        // createPurchase then refuses every product.
        if (serverProducts.isEmpty() || !purchaseIsReady()) {
            storeProducts.clear();
            listProduct = new ArrayList<>();
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : serverProducts.keySet()) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        // A failed query returns before any field is touched, so earlier results stay; on success
        // the new collections are built locally and swapped in together.
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                LogExt.logE(TAG, "Product details: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                return;
            }
            Map<String, ProductDetails> details = new HashMap<>();
            List<ProductInfo> list = new ArrayList<>();
            for (ProductDetails productDetails : productDetailsList) {
                ProductWrapper server = serverProducts.get(productDetails.getProductId());
                ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
                // A product the server doesn't list, or one without a one-time offer, is skipped.
                if (server == null || offer == null) continue;
                details.put(productDetails.getProductId(), productDetails);
                // The server's name is used when it has one, otherwise the store's; the price and
                // currency always come from the store offer.
                String name = TextUtils.isEmpty(server.getProductName()) ? productDetails.getName() : server.getProductName();
                list.add(new ProductInfo(productDetails.getProductId(), name, offer.getFormattedPrice(), offer.getPriceCurrencyCode()));
            }
            storeProducts.clear();
            storeProducts.putAll(details);
            listProduct = list;
        });
    }

    /**
     * Keeps the purchase and opens the payment screen, whose initView calls createTransaction. A product the server
     * doesn't list, or the store doesn't know, is refused.
     */
    public void createPurchase(String productId, String characterId, String serverId) {
        // While a purchase runs, a new request only gets a toast; the payment listener is not
        // called.
        if (isPurchasing) {
            ToastExt.showToastBottom(validationHandle.getString(R.string.text_error_payment_is_purchaseing));
            return;
        }
        if (!serverProducts.containsKey(productId)) {
            refuse(productId, R.string.text_error_can_not_find_product);
            return;
        }
        if (!storeProducts.containsKey(productId)) {
            refuse(productId, R.string.text_error_can_not_find_product_2);
            return;
        }
        // The base activity is checked only so that the request can be refused early; AppNavigator
        // opens the payment screen itself.
        Activity activity = ActivityRetriever.getInstance().getBaseActivity();
        if (activity == null || activity.isFinishing()) {
            refuse(productId, R.string.text_error_payment_not_ready);
            return;
        }
        this.productId = productId;
        this.characterId = characterId;
        this.serverId = serverId;
        // The order code is reset so that an old code can't make onPurchasesUpdated act before
        // this purchase's order exists.
        this.orderCode = null;
        TrackingFactory.getInstance().trackingEvent(EventTracking.EVENT_OPEN_PURCHASE_SCREEN);
        TrackingFactory.getInstance().trackingVLive(EventTracking.EVENT_OPEN_PURCHASE_SCREEN);
        AppNavigator.openPayment();
    }

    private void refuse(String productId, int message) {
        ToastExt.showToastBottom(validationHandle.getString(message));
        PaymentListener listener = VLiveSdkGame.getInstance().getPaymentListener();
        if (listener != null) listener.onPayProductError(productId);
    }

    /**
     * Called by the payment screen: creates the server order, then starts the store purchase. Without a purchase
     * asked for, the screen is closed.
     */
    public void createTransaction() {
        if (isPurchasing) return;
        // With no requested product, isPurchasing is still false, so the screen is closed and
        // nothing is tracked or reported.
        if (TextUtils.isEmpty(productId)) {
            AppNavigator.finishNavigationActivity();
            return;
        }
        // This flag must be set before the checks below, because finishError does nothing unless
        // isPurchasing is true; setting it later would leave these failures unreported and the
        // screen open.
        isPurchasing = true;
        if (!purchaseIsReady()) {
            finishError(validationHandle.getString(R.string.text_error_payment_not_ready), false);
            return;
        }
        // createPayment returns without calling back when there is no access token.
        if (TextUtils.isEmpty(TokenManager.getInstance().getAccessToken())) {
            finishError(validationHandle.getString(R.string.text_error_payment_create_oder), false);
            return;
        }
        // Statuses other than SUCCESS or ERROR are ignored, leaving the purchase running until a
        // later answer comes.
        PaymentRepository.getInstance().createPayment(productId, characterId, serverId, resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    CreateOrderWrapper order = resource.getData();
                    if (order == null || TextUtils.isEmpty(order.getOrderCode())) {
                        finishError(validationHandle.getString(R.string.text_error_payment_create_oder), false);
                        return;
                    }
                    // The order code has to be set before the store flow starts, because
                    // onPurchasesUpdated ignores answers while it is empty.
                    orderCode = order.getOrderCode();
                    launchBillingFlow();
                    break;
                case ERROR:
                    finishError(messageOr(resource.getMessageError(), R.string.text_error_payment_create_oder), false);
                    break;
                default:
                    break;
            }
        });
    }

    private void launchBillingFlow() {
        // Looked up again because the store details may have been replaced since createPurchase
        // checked them.
        ProductDetails productDetails = storeProducts.get(productId);
        if (productDetails == null) {
            finishError(validationHandle.getString(R.string.text_error_can_not_find_product_2), false);
            return;
        }
        if (!purchaseIsReady()) {
            finishError(validationHandle.getString(R.string.text_error_payment_service_disconnected), false);
            return;
        }
        // The payment screen hosts the store flow when it is alive; the base activity is the
        // fallback.
        Activity activity = ActivityRetriever.getInstance().getNavigationActivity();
        if (activity == null || activity.isFinishing()) activity = ActivityRetriever.getInstance().getBaseActivity();
        if (activity == null || activity.isFinishing()) {
            finishError(validationHandle.getString(R.string.text_error_payment_not_ready), false);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()))
                .build();
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        // An OK launch only means the store UI opened, and the result arrives later in
        // onPurchasesUpdated; a failed launch ends the purchase at once with its mapped message.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            finishBillingError(result.getResponseCode());
        }
    }

    /**
     * The end of the store purchase. Answers that come when no purchase is running are ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // This also drops answers that come before the server order exists.
        if (!isPurchasing || TextUtils.isEmpty(orderCode)) return;
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            finishBillingError(billingResult.getResponseCode());
            return;
        }
        Purchase purchase = null;
        if (purchases != null) {
            for (Purchase item : purchases) {
                // When several purchases contain this product id, the last one in the list is
                // used.
                if (item.getProducts().contains(productId)) purchase = item;
            }
        }
        if (purchase == null) {
            finishError(validationHandle.getString(R.string.text_error_payment_null_purchase), false);
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            finishError(validationHandle.getString(R.string.text_error_payment_pending), false);
        } else if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            finishError(validationHandle.getString(R.string.text_error_payment_default), false);
        } else {
            // Only the PURCHASED state goes on to the server confirmation.
            confirmPurchase(purchase);
        }
    }

    private void confirmPurchase(Purchase purchase) {
        // confirmPayment returns without calling back when there is no access token.
        if (TextUtils.isEmpty(TokenManager.getInstance().getAccessToken())) {
            finishError(validationHandle.getString(R.string.text_error_payment_confirm), false);
            return;
        }
        // The server gets the order code, the store purchase, and the character and server ids.
        // Only SUCCESS moves on to consumption; other non-error statuses leave the purchase
        // waiting.
        PaymentRepository.getInstance().confirmPayment(orderCode, purchase, characterId, serverId, resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    consumePurchase(purchase);
                    break;
                case ERROR:
                    finishError(messageOr(resource.getMessageError(), R.string.text_error_payment_confirm), false);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * The server has confirmed the order, so the purchase has succeeded whatever the consumption gives; a failed
     * consumption is only logged.
     */
    private void consumePurchase(Purchase purchase) {
        if (!purchaseIsReady()) {
            LogExt.logE(TAG, validationHandle.getString(R.string.text_error_payment_consume));
            finishSuccess();
            return;
        }
        // The purchase is consumed by its token; whatever the answer, finishSuccess follows.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                LogExt.logE(TAG, validationHandle.getString(R.string.text_error_payment_consume));
            }
            finishSuccess();
        });
    }

    private void finishBillingError(int responseCode) {
        int message;
        // Maps store response codes to messages; any code not listed gets the default message.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                message = R.string.text_error_payment_cancel;
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                message = R.string.text_error_payment_billing_unavailable;
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                message = R.string.text_error_payment_item_unavailable;
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                message = R.string.text_error_payment_item_already_owned;
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                message = R.string.text_error_payment_service_disconnected;
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                message = R.string.text_error_payment_error_network;
                break;
            default:
                message = R.string.text_error_payment_default;
                break;
        }
        // Only USER_CANCELED is tracked as a cancel; ITEM_ALREADY_OWNED, for example, is tracked
        // as an error.
        finishError(validationHandle.getString(message), responseCode == BillingClient.BillingResponseCode.USER_CANCELED);
    }

    private String messageOr(String message, int defaultMessage) {
        // A non-empty server message is shown as it is; a null or empty one falls back to the
        // resource string.
        return TextUtils.isEmpty(message) ? validationHandle.getString(defaultMessage) : message;
    }

    private void finishSuccess() {
        mainHandler.post(() -> {
            // The check runs on the main thread, so when a success and an error are both posted,
            // only the first to run is reported.
            if (!isPurchasing) return;
            // Product, order code and price are read before clearPurchase wipes them, so tracking
            // and the listener get the values of this purchase.
            String product = productId;
            String merchantOrderId = orderCode;
            Double price = priceVnd(product);
            clearPurchase();

            // One JSON object goes to both trackers, as a Bundle for trackingEvent and as JSON for
            // trackingVLive; both FINISH_PURCHASE and PAYMENT_SUCCESS are sent for each purchase.
            JsonObject json = purchaseJson(product, merchantOrderId, price);
            Bundle params = UtilsExt.toBundle(json);
            TrackingFactory.getInstance().trackingEvent(EventTracking.EVENT_FINISH_PURCHASE, params);
            TrackingFactory.getInstance().trackingVLive(EventTracking.EVENT_FINISH_PURCHASE, json);
            TrackingFactory.getInstance().trackingEvent(EventTracking.EVENT_PAYMENT_SUCCESS, params);
            TrackingFactory.getInstance().trackingVLive(EventTracking.EVENT_PAYMENT_SUCCESS, json);
            // The price may be null when the product is not priced in VND or its price doesn't
            // parse.
            TikTokAdapter.getInstance().trackingTTAFPurchase(product, price);

            ToastExt.showToastBottom(validationHandle.getString(R.string.text_payment_success));
            PaymentListener listener = VLiveSdkGame.getInstance().getPaymentListener();
            // The listener gets the server's order code as the merchant order id.
            if (listener != null) listener.onPayProductSuccess(merchantOrderId, product);
        });
    }

    /**
     * A cancel by the user is tracked as af_cancel_purchase, any other failure as af_error_purchase. Only the first
     * end of a purchase counts.
     */
    private void finishError(String message, boolean isCanceled) {
        mainHandler.post(() -> {
            if (!isPurchasing) return;
            String product = productId;
            String merchantOrderId = orderCode;
            // Read before clearPurchase, like product and order code, since clearPurchase nulls
            // them and priceVnd needs the product id.
            Double price = priceVnd(product);
            clearPurchase();

            String event = isCanceled ? EventTracking.EVENT_CANCEL_PURCHASE : EventTracking.EVENT_ERROR_PURCHASE;
            JsonObject json = purchaseJson(product, merchantOrderId, price);
            TrackingFactory.getInstance().trackingEvent(event, UtilsExt.toBundle(json));
            TrackingFactory.getInstance().trackingVLive(event, json);
            // A null price is passed on unchanged.
            TikTokAdapter.getInstance().trackingTTErrorPurchase(product, price);

            ToastExt.showToastBottom(message);
            PaymentListener listener = VLiveSdkGame.getInstance().getPaymentListener();
            if (listener != null) listener.onPayProductError(product);
        });
    }

    /**
     * Closes the payment screen itself (its back stack refuses to pop it) and forgets the purchase.
     */
    private void clearPurchase() {
        productId = null;
        characterId = null;
        serverId = null;
        orderCode = null;
        isPurchasing = false;
        AppNavigator.finishNavigationActivity();
    }

    /**
     * The server's price of the product when it is in VND (TikTok reports VND), else null.
     */
    private Double priceVnd(String product) {
        // Example: price "50000" with currency "vnd" or no currency gives 50000.0; currency "USD",
        // or price "50,000", which doesn't parse, gives null.
        ProductWrapper server = product != null ? serverProducts.get(product) : null;
        if (server == null || TextUtils.isEmpty(server.getPrice())) return null;
        if (!TextUtils.isEmpty(server.getCurrency()) && !"VND".equalsIgnoreCase(server.getCurrency())) return null;
        try {
            return Double.parseDouble(server.getPrice());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonObject purchaseJson(String product, String merchantOrderId, Double price) {
        JsonObject json = new JsonObject();
        // The order id is the server's order code, and revenue and currency are added together
        // only when a VND price is known.
        json.addProperty("af_content_id", product);
        json.addProperty("af_order_id", merchantOrderId);
        if (price != null) {
            json.addProperty("af_revenue", price);
            json.addProperty("af_currency", "VND");
        }
        return json;
    }
}
