/*
 * Gives every Robolectric test a fresh host and SDK, plus the helpers the tests share. setUpHost
 * installs the keystore, selects the Development environment, clears static state left by earlier
 * tests, grants permissions, reports a validated network, resets libraries' static state and
 * starts StubServer. tearDownHost closes tracking, stops the server and clears Firebase's apps.
 * Tests then call startGame, optionally registerAndLogin, and observe results through waitUntil,
 * which drains the main looper so callbacks posted there arrive. server, controller and activity
 * are the shared state; subclasses may replace server.
 */
package vlive.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.android.billingclient.api.BillingStandIn;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.recaptcha.RecaptchaStandIn;
import com.google.firebase.FirebaseApp;
import com.tiktok.TikTokStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubkeystore.AndroidKeyStoreStandIn;
import stubserver.StubServer;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.enumext.EnvironmentSdk;
import vlive.sdk.game.enumext.StateInitializeSdk;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.feature.gui.ui.NavigationActivity;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vn.brineza.thiethan3q.t028a.MainActivity;
import vn.seldalia.sdk.tracking.game.VLiveTracking;

/**
 * The host's part for every test: the device keystore stand-in, the stand-in server on the address
 * the Development setting names, the content providers a device would start, and a fresh SDK (its
 * singletons outlive Robolectric's per-test Application).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected StubServer server;
    /**
     * controller and activity stay null until startGame is called; tests that skip it must not
     * touch them.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void setUpHost() throws Exception {
        AndroidKeyStoreStandIn.install();
        // before anything reads the environment
        VLiveSdkGame.getInstance().setEnvironment(EnvironmentSdk.Development);
        resetSingletons();
        // resetSingletons can null the instance that took the first call, so the environment is
        // set again on whatever getInstance now returns.
        VLiveSdkGame.getInstance().setEnvironment(EnvironmentSdk.Development);
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so that the SDK's checks for networking, wake locks and notifications
        // pass.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.WAKE_LOCK", "android.permission.POST_NOTIFICATIONS");
        // the device is online: its active network has validated internet
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to the active network itself, so any code that looks up
        // the active network's capabilities sees internet and validated.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        resetGmsStatics();
        // Robolectric does not start manifest content providers on its own; this one is created by
        // hand under its manifest authority.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "vn.brineza.thiethan3q.t028a.FacebookInitProvider");
        BillingStandIn.reset();
        TikTokStandIn.reset();
        // These three keep static state across tests, so each one is reset before the SDK can
        // reach it.
        RecaptchaStandIn.reset();
        // the site key the app config names is the one registered with the reCAPTCHA service
        RecaptchaStandIn.acceptSiteKey("stub-recaptcha-site-key");
        // Started last, once every static has been reset, so no leftover client talks to it early.
        server = startServer();
    }

    /**
     * On the port that the Development config setting (dev_config_sdk_game) names. Another test run
     * on this machine may hold it for a while: wait for it.
     */
    private static StubServer startServer() throws Exception {
        int port = android.net.Uri.parse(string(R.string.dev_config_sdk_game)).getPort();
        long end = System.currentTimeMillis() + 180_000;
        // Retries every 200 ms while the port is busy. The BindException is rethrown once 180 000
        // ms (three minutes) have passed; any other exception ends the loop at once.
        while (true) {
            try {
                return StubServer.start(port);
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > end) throw busy;
                Thread.sleep(200);
            }
        }
    }

    @After
    public void tearDownHost() {
        VLiveTracking.getInstance().closeTracking();
        if (server != null) server.stop();
        // Drops the registered Firebase apps, so the next test's initialisation does not find a
        // default app already present.
        FirebaseApp.clearInstancesForTest();
    }

    /** Starts the host game's activity and waits until the SDK's initialisation has ended. */
    protected MainActivity startGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waits up to 15 s for the state to leave LOADING but asserts nothing, so later checks see
        // whatever state initialisation ended in, or LOADING if it timed out.
        waitUntil(() -> VLiveSdkGame.getInstance().getStateInitializationSdk() != StateInitializeSdk.LOADING, 15000);
        return activity;
    }

    /**
     * Registers an account at the stand-in server and logs it in, as the register screen does (the
     * session is stored and the post-login work runs). Call after startGame().
     */
    protected void registerAndLogin(String userName, String password) {
        List<Resource<String>> results = new ArrayList<>();
        // The callback may be given LOADING before a final status. The test waits for any
        // non-LOADING entry, then requires the last one to be SUCCESS.
        AuthUserCase.getInstance().register(true, userName, password, password, results::add);
        assertTrue("register " + userName, waitUntil(() -> results.stream().anyMatch(r -> r.getStatus() != Status.LOADING), 10000));
        assertEquals(Status.SUCCESS, results.get(results.size() - 1).getStatus());
    }

    /** Builds the NavigationActivity that the game's activity (or the given one) was asked to start. */
    protected NavigationActivity openStartedScreen(android.app.Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the
        // following start or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        NavigationActivity screen = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        // The 100 ms idle lets the new screen's fragment attach before the caller reads its views.
        waitUntil(() -> false, 100);
        return screen;
    }

    /** Polls while running the main looper's tasks, so the SDK's main-thread callbacks are delivered. */
    protected static boolean waitUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        // The loop sleeps in real time and never advances Robolectric's clock, so looper tasks
        // delayed into the future do not run here; TrackingTest.runClockUntil is for those.
        // Calling it with a condition that is always false makes a plain pause that keeps the
        // looper drained.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // The interrupt flag is restored, and the wait ends with false without checking
                // the condition again.
                return false;
            }
        }
        // One last idle and check, so a condition met during the final sleep, or right at the
        // deadline, is still reported as true.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The text of the latest toast: a plain one, or the SDK's own toast view (ToastExt). */
    protected static String lastToast() {
        String text = ShadowToast.getTextOfLatestToast();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // A plain toast's text comes back directly. Only when there is no text and the toast has a
        // custom view is R.id.txt_toast read; that gives null if the view lacks that id.
        if (text != null || toast == null || toast.getView() == null) return text;
        android.widget.TextView view = toast.getView().findViewById(R.id.txt_toast);
        return view == null ? null : view.getText().toString();
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * Drops every singleton of the SDK and the tracking module that a previous test created: the
     * static fields that hold one of the project's own service objects, an Application, a timer or
     * the fetched translations, and the navigation's back stack. Classes not yet initialised are left alone, so nothing is
     * initialised early.
     */
    private static void resetSingletons() throws Exception {
        // Unsafe.shouldBeInitialized returns true for a class whose static initialiser has not yet
        // run; such classes are skipped further down.
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        java.lang.reflect.Method shouldBeInitialized = unsafe.getClass().getMethod("shouldBeInitialized", Class.class);
        // Class names come from the compiled files under target/classes, so the reset only sees
        // classes built there, in the vlive and vn/seldalia trees.
        Path root = Paths.get("target/classes");
        List<Path> files;
        try (Stream<Path> walk = Stream.concat(Files.walk(root.resolve("vlive")), Files.walk(root.resolve("vn/seldalia")))) {
            files = walk.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : files) {
            // Turns a path into a binary class name: "vlive/sdk/game/A$B.class" becomes
            // "vlive.sdk.game.A$B", which Class.forName accepts for nested classes.
            String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
            if (name.endsWith(".R") || name.contains(".R$")) continue;
            // Passing false loads the class without initialising it, so its static initialiser
            // does not run here.
            Class<?> c = Class.forName(name, false, SdkTestBase.class.getClassLoader());
            if ((boolean) shouldBeInitialized.invoke(unsafe, c)) continue;
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && f.getName().equals("lastClickTime")) {
                    // the use cases' double-click window starts afresh
                    f.setAccessible(true);
                    f.setLong(null, 0);
                }
                // Only static fields that are not final and hold references are candidates to be
                // nulled.
                if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.getType().isPrimitive()) continue;
                String type = f.getType().getName();
                // A field counts as a service when its type lies in the project's packages, is not
                // an enum, and is not under a .model. package.
                boolean service = (type.startsWith("vlive.") || type.startsWith("vn.seldalia."))
                        && !f.getType().isEnum() && !type.contains(".model.");
                boolean cache = f.getName().equals("listTranslation");
                if (service || cache || f.getType() == Application.class || f.getType() == android.os.CountDownTimer.class) {
                    f.setAccessible(true);
                    // With these fields nulled, the next getInstance, or any other lazy creator,
                    // builds a fresh object for this test's Application.
                    f.set(null, null);
                }
            }
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // the navigation's static back stack of screen names
                if (Modifier.isStatic(m) && Modifier.isFinal(m) && f.getName().equals("fragmentBackStack")) {
                    f.setAccessible(true);
                    ((java.util.Collection<?>) f.get(null)).clear();
                }
            }
        }
    }

    /** GMS caches the first test's PackageManager in a static singleton (found by type: names are obfuscated). */
    private static void resetGmsStatics() throws Exception {
        // The singleton is found as the static field whose type is Wrappers itself. The
        // PackageManagerWrapper field on that instance is nulled, so it is built again from the
        // current Application.
        Class<?> w = com.google.android.gms.common.wrappers.Wrappers.class;
        for (Field sf : w.getDeclaredFields()) {
            if (Modifier.isStatic(sf.getModifiers()) && sf.getType() == w) {
                sf.setAccessible(true);
                Object inst = sf.get(null);
                for (Field f : w.getDeclaredFields()) {
                    if (f.getType() == com.google.android.gms.common.wrappers.PackageManagerWrapper.class) {
                        f.setAccessible(true);
                        f.set(inst, null);
                    }
                }
            }
        }
    }
}
