/*
 * Runs in-app purchases from the host's payProduct through the store, the payment screen and the
 * server's orders. logInWithStore registers four store products, of which the server lists three,
 * starts the game if needed, logs a player in and waits for a list of three. The SDK's product
 * list is therefore only what both sides know. Results are read from the host's onPayProduct log
 * lines, the SDK's toast, the server's orders, the store's consumed tokens and the tracked events.
 */
package vlive.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingStandIn;
import com.tiktok.TikTokStandIn;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;
import vlive.sdk.game.enumext.StateInitializeSdk;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.feature.gui.ui.payment.PaymentFragment;
import vlive.sdk.game.model.ProductInfo;

public class PaymentTest extends SdkTestBase {

    /** The host's payment listener lines. */
    private static List<String> payLog() {
        // Reuses the MainActivity log and keeps only the payment listener's lines, success or
        // error.
        return InitialiseTest.hostLog().stream().filter(line -> line.startsWith("onPayProduct")).collect(Collectors.toList());
    }

    /** The text of the SDK's last toast (its own toast view). */
    private static String lastSdkToast() {
        Toast toast = ShadowToast.getLatestToast();
        // This assumes the SDK's own toast layout; a toast without a custom view would fail here.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txt_toast)).getText().toString();
    }

    /**
     * The store knows the server's three products and one more the server doesn't list; a player logs in and the
     * product list is loaded (the game is started unless it already is).
     */
    private void logInWithStore(String userName) {
        BillingStandIn.registerProduct("t028a_gem_60", "60 Gems", 22000000000L, "VND");
        BillingStandIn.registerProduct("t028a_gem_300", "300 Gems", 109000000000L, "VND");
        BillingStandIn.registerProduct("t028a_monthly_card", "Monthly Card", 49000000000L, "VND");
        BillingStandIn.registerProduct("t028a_gem_5000", "5000 Gems", 990000000000L, "VND");
        // A test that already started the game, even into ERROR, reuses that game.
        if (activity == null) startGame();
        // Before any login the product list is empty.
        assertTrue(VLiveSdkGame.getInstance().getListProduct().isEmpty());
        registerAndLogin(userName, "secret123");
        // The fourth store product is not in the server's list, so exactly three remain; the wait
        // is up to 10 seconds.
        assertTrue(waitUntil(() -> VLiveSdkGame.getInstance().getListProduct().size() == 3, 10000));
        // the login's click window (500 ms) would drop the first payProduct
        waitUntil(() -> false, 600);
        // Drains the intents the login started, so the next one is the payment screen.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens the login opened
        }
    }

    private NavigationActivity openPaymentScreen() {
        NavigationActivity screen = openStartedScreen(activity);
        // The fragment in the container must be the payment fragment.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PaymentFragment);
        return screen;
    }

    @Test
    public void listsTheServersProductsAtTheStoresPrices() {
        logInWithStore("lister_one");
        List<String> products = VLiveSdkGame.getInstance().getListProduct().stream()
                .map(p -> p.getProductId() + " " + p.getProductName() + " " + p.getPrice() + " " + p.getCurrency())
                .sorted().collect(Collectors.toList());
        // Store prices are in millionths, so 22000000000 becomes 22000. By this expectation
        // getPrice already ends with the currency code, which is why the code appears twice.
        assertEquals(Arrays.asList("t028a_gem_300 300 Gems 109000 VND VND", "t028a_gem_60 60 Gems 22000 VND VND",
                "t028a_monthly_card Monthly Card 49000 VND VND"), products);
    }

    @Test
    public void aPaidPurchaseIsConfirmedAndReachesTheHost() {
        logInWithStore("payer_one");
        // Makes the store complete the next purchase of this product as paid.
        BillingStandIn.payNextPurchase("t028a_gem_60");
        VLiveSdkGame.getInstance().payProduct("t028a_gem_60", "char-7", "server-2");
        NavigationActivity screen = openPaymentScreen();
        // The first payment line in the host log marks the end of the flow.
        assertTrue(waitUntil(() -> !payLog().isEmpty(), 10000));

        // Exactly one order, confirmed and carrying the character and server ids passed to
        // payProduct.
        assertEquals(1, server.orders().size());
        StubServer.Order order = server.orders().get(0);
        assertTrue(order.confirmed);
        assertEquals("char-7", order.characterId);
        assertEquals("server-2", order.serverId);
        assertEquals(Collections.singletonList("onPayProductSuccess " + order.orderCode + " t028a_gem_60"), payLog());
        // The purchase token of the confirmed order is the one consumed at the store.
        assertEquals(Collections.singletonList(order.purchaseToken), BillingStandIn.getConsumedTokens());
        assertTrue(TikTokStandIn.getTrackedEvents().stream().anyMatch(e -> e.getEventName().equals("Purchase")));
        assertEquals(string(R.string.text_payment_success), lastSdkToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnpaidOrUnlistedOrIncompletePurchaseFails() {
        logInWithStore("payer_two");

        // An empty character id is refused before any screen opens and before any host log line,
        // as the later two-line log shows.
        VLiveSdkGame.getInstance().payProduct("t028a_gem_60", "", "server-2");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Each payProduct is spaced past the click window; otherwise the next call would be
        // dropped.
        waitUntil(() -> false, 600);

        // the store sells it, the server doesn't list it
        VLiveSdkGame.getInstance().payProduct("t028a_gem_5000", "char-7", "server-2");
        // The unlisted product is refused without a screen but reported to the host as an error.
        assertTrue(waitUntil(() -> !payLog().isEmpty(), 5000));
        assertEquals(string(R.string.text_error_can_not_find_product), lastSdkToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitUntil(() -> false, 600);

        // the store is not paid
        VLiveSdkGame.getInstance().payProduct("t028a_gem_60", "char-7", "server-2");
        // Without payNextPurchase the store does not pay, so the screen opens and the purchase
        // ends as a cancel.
        NavigationActivity screen = openPaymentScreen();
        assertTrue(waitUntil(() -> payLog().size() == 2, 10000));
        assertEquals(Arrays.asList("onPayProductError t028a_gem_5000", "onPayProductError t028a_gem_60"), payLog());
        assertEquals(string(R.string.text_error_payment_cancel), lastSdkToast());
        assertTrue(screen.isFinishing());
        // An order was created on the server but never confirmed, and nothing was consumed at the
        // store.
        assertEquals(1, server.orders().size());
        assertFalse(server.orders().get(0).confirmed);
        assertTrue(BillingStandIn.getConsumedTokens().isEmpty());
    }

    @Test
    public void nothingIsSoldWhenTheSdkFailedToStart() {
        // offline at start: ERROR; then a session and the store are ready all the same
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current capabilities are kept so the network can be restored after the offline
        // start.
        NetworkCapabilities online = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        startGame();
        assertEquals(StateInitializeSdk.ERROR, VLiveSdkGame.getInstance().getStateInitializationSdk());
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // Back online, logInWithStore skips startGame because the activity exists, and the session
        // and product list still come up.
        logInWithStore("payer_three");

        VLiveSdkGame.getInstance().payProduct("t028a_gem_60", "char-7", "server-2");
        waitUntil(() -> false, 300);
        // In the ERROR state payProduct does nothing visible: no screen, no host line and no
        // order.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(payLog().isEmpty());
        assertTrue(server.orders().isEmpty());
    }
}
