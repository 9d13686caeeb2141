// Stand-in for the TikTok Business SDK entry class (com.tiktok.TikTokBusinessSdk), which no reachable registry serves.
// Only the members TikTokAdapter calls. It sends nothing: the config and every event are kept in TikTokStandIn.
package com.tiktok;

import android.content.Context;

import com.tiktok.appevents.base.TTBaseEvent;

public class TikTokBusinessSdk {

    public interface TTInitCallback {
        void success();

        void fail(int code, String msg);
    }

    public enum LogLevel {
        DEBUG
    }

    public static class TTConfig {
        private final Context context;
        private final String accessToken;
        private String appId;
        private String ttAppId;
        private boolean autoIapTrack;
        private boolean debugMode;
        private LogLevel logLevel;

        public TTConfig(Context context, String accessToken) {
            this.context = context;
            this.accessToken = accessToken;
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }

        public TTConfig enableAutoIapTrack() {
            this.autoIapTrack = true;
            return this;
        }

        public TTConfig openDebugMode() {
            this.debugMode = true;
            return this;
        }

        public TTConfig setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getAppId() {
            return appId;
        }

        public String getTTAppId() {
            return ttAppId;
        }

        public boolean isAutoIapTrack() {
            return autoIapTrack;
        }

        public boolean isDebugMode() {
            return debugMode;
        }

        public LogLevel getLogLevel() {
            return logLevel;
        }
    }

    /**
     * Keeps the config and reports success at once: there is no service to reach.
     */
    public static void initializeSdk(TTConfig config, TTInitCallback callback) {
        TikTokStandIn.recordConfig(config);
        if (callback != null) callback.success();
    }

    public static void startTrack() {
        TikTokStandIn.recordStartTrack();
    }

    /**
     * Records the event, whether or not the SDK was initialised (TikTokStandIn tells which).
     */
    public static void trackTTEvent(TTBaseEvent event) {
        TikTokStandIn.recordEvent(event);
    }
}
