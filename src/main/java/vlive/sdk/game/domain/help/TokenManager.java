/*
 * Holds the access, refresh and ID tokens in memory, backed by SharedPreferencesSdk, and
 * coordinates token refresh so that concurrent callers share one request. refreshAccessTokenIfNeed
 * blocks on a shared CompletableFuture from getOrCreateRefreshFuture, which starts
 * AuthRepository.refreshTokenAccount and schedules a 30-second timeout. Whichever of the two
 * finishes first completes the future and clears the slot. refreshLock guards the token fields,
 * the one-shot refreshed flag and that slot. The account id and name are stored directly in
 * preferences.
 */
package vlive.sdk.game.domain.help;

import android.text.TextUtils;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.model.AuthWrapper;
import vlive.sdk.game.utils.SharedPreferencesSdk;

public class TokenManager {
    private static TokenManager instance;

    /**
     * The instance is created lazily under a class lock; its constructor loads the stored tokens,
     * so the first call reads preferences.
     */
    public static TokenManager getInstance() {
        synchronized (TokenManager.class) {
            if (instance == null) {
                instance = new TokenManager();
            }
        }
        return instance;
    }

    private final SharedPreferencesSdk shared;
    /**
     * In-memory copies of the tokens; each getter falls back to the preference value when its copy
     * is null or empty.
     */
    private String accessToken;
    private String refreshToken;
    private String idToken;

    private TokenManager() {
        shared = SharedPreferencesSdk.getInstance();
        accessToken = shared.getAccessToken();
        refreshToken = shared.getRefreshToken();
        idToken = shared.getTokenId();
    }

    private final Object refreshLock = new Object();
    /**
     * Set by a successful refresh and reset by getIsRefreshed or clearToken, so each success is
     * reported at most once.
     */
    private boolean isRefreshedOneTime = false;
    private static final long REFRESH_TIMEOUT = 30000;
    /**
     * Slot for the refresh in progress; volatile so getOrCreateRefreshFuture can read it before
     * taking the lock.
     */
    private volatile CompletableFuture<Boolean> currentRefreshFuture = null;
    private final ScheduledExecutorService timeoutExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Preferences and memory are updated together under refreshLock, so no getter sees a partly
     * replaced set of tokens. A null wrapper is ignored.
     */
    public void bindToken(AuthWrapper authWrapper) {
        if (authWrapper == null) return;
        synchronized (refreshLock) {
            shared.saveTokenUser(authWrapper.getAccessToken(), authWrapper.getRefreshToken(), authWrapper.getIdToken());
            accessToken = authWrapper.getAccessToken();
            refreshToken = authWrapper.getRefreshToken();
            idToken = authWrapper.getIdToken();
        }
    }

    /**
     * Only the in-memory tokens and the stored user id are cleared. The stored tokens remain, so
     * the getters afterwards return the preference values.
     */
    public void clearToken() {
        synchronized (refreshLock) {
            accessToken = null;
            refreshToken = null;
            idToken = null;
            isRefreshedOneTime = false;
            clearUserId();
        }
    }

    public String getAccessToken() {
        synchronized (refreshLock) {
            return TextUtils.isEmpty(accessToken) ? shared.getAccessToken() : accessToken;
        }
    }

    public String getIdToken() {
        synchronized (refreshLock) {
            return TextUtils.isEmpty(idToken) ? shared.getTokenId() : idToken;
        }
    }

    public String getRefreshToken() {
        synchronized (refreshLock) {
            return TextUtils.isEmpty(refreshToken) ? shared.getRefreshToken() : refreshToken;
        }
    }

    /**
     * Read-and-reset: returns true once after a successful refresh, then false until the next
     * success.
     */
    public boolean getIsRefreshed() {
        synchronized (refreshLock) {
            boolean value = isRefreshedOneTime;
            isRefreshedOneTime = false;
            return value;
        }
    }

    /**
     * Synchronously refresh the access token if needed.
     *
     * This method blocks the calling thread until the token is refreshed successfully or fails.
     * Only one refresh operation is allowed at a time to prevent concurrent refresh race conditions.
     *
     * <p>The method has a timeout of 30 seconds to avoid indefinite blocking.</p>
     *
     * @return true if token is refreshed successfully, false otherwise.
     */
    public boolean refreshAccessTokenIfNeed() {
        boolean result = false;
        CompletableFuture<Boolean> future = getOrCreateRefreshFuture();
        try {
            // The scheduled timeout fires at about the same 30000 ms. If it completes the future
            // first, the wait ends in ExecutionException and the method returns false.
            result = future.get(REFRESH_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            handleRefreshTimeout(future);
            return false;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException ignored) {
        }
        return result;
    }

    /**
     * After REFRESH_TIMEOUT, fails the future if the refresh callback has not completed it yet and
     * frees the slot. The callback's isDone check then drops a late response.
     */
    private void scheduleTimeout(CompletableFuture<Boolean> future) {
        timeoutExecutor.schedule(() -> {
            synchronized (refreshLock) {
                if (!future.isDone()) {
                    future.completeExceptionally(new TimeoutException("Refresh token timeout"));
                    cleanup();
                }
            }
        }, REFRESH_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    /**
     * Completes the future this caller waited on with false, so the other waiters get false too,
     * and frees the slot only if a newer future has not taken it.
     */
    private void handleRefreshTimeout(CompletableFuture<Boolean> future) {
        synchronized (refreshLock) {
            future.complete(false);
            if (currentRefreshFuture == future) {
                cleanup();
            }
        }
    }

    /**
     * Takes refreshLock itself; callers already holding it re-enter, because Java monitors are
     * reentrant.
     */
    private void cleanup() {
        synchronized (refreshLock) {
            currentRefreshFuture = null;
        }
    }

    private CompletableFuture<Boolean> getOrCreateRefreshFuture() {
        // Fast path without the lock. The second check inside the lock stops two threads that both
        // saw null from each starting a refresh.
        if (currentRefreshFuture != null) {
            return currentRefreshFuture;
        }

        synchronized (refreshLock) {
            if (currentRefreshFuture != null) {
                return currentRefreshFuture;
            }

            // The future is published and its timeout scheduled before the request starts, so even
            // a callback that runs immediately finds them in place.
            CompletableFuture<Boolean> future = new CompletableFuture<>();
            currentRefreshFuture = future;
            scheduleTimeout(future);

            AuthRepository.getInstance().refreshTokenAccount(resource -> {
                synchronized (refreshLock) {
                    // A future already ended by the timeout keeps that result.
                    if (future.isDone()) return;
                    if (resource.getStatus() == Status.SUCCESS) {
                        isRefreshedOneTime = true;
                        future.complete(true);
                    } else {
                        future.complete(false);
                    }
                    cleanup();
                }
            });

            return future;
        }
    }

    public void saveUserId(long userId) {
        shared.saveData("PREF_ACCOUNT_ID", userId);
    }

    public void saveUserName(String userName) {
        shared.saveData("PREF_ACCOUNT_NAME", userName);
    }

    public Long getUserId() {
        // Returns 0 when no account id is stored.
        return shared.getLong("PREF_ACCOUNT_ID", 0L);
    }

    public String getUserName() {
        return shared.getString("PREF_ACCOUNT_NAME", "");
    }

    /**
     * Only the id is removed; the stored account name remains.
     */
    public void clearUserId() {
        shared.remove("PREF_ACCOUNT_ID");
    }
}
