// Part of the TikTok Business SDK stand-in (not in the real SDK): what TikTokBusinessSdk was given, for tests to read.
// Replaces nothing; the real SDK would send these to TikTok, the stand-in only keeps them in memory.
package com.tiktok;

import com.tiktok.appevents.base.TTBaseEvent;

import java.util.ArrayList;
import java.util.List;

public final class TikTokStandIn {
    private static TikTokBusinessSdk.TTConfig config;
    private static boolean trackStarted;
    private static final List<TTBaseEvent> events = new ArrayList<>();

    private TikTokStandIn() {
    }

    static synchronized void recordConfig(TikTokBusinessSdk.TTConfig ttConfig) {
        config = ttConfig;
    }

    static synchronized void recordStartTrack() {
        trackStarted = true;
    }

    static synchronized void recordEvent(TTBaseEvent event) {
        events.add(event);
    }

    /** The config given to initializeSdk, or null when it was never called. */
    public static synchronized TikTokBusinessSdk.TTConfig getConfig() {
        return config;
    }

    public static synchronized boolean isInitialized() {
        return config != null;
    }

    public static synchronized boolean isTrackStarted() {
        return trackStarted;
    }

    /** Every event given to trackTTEvent, oldest first (a copy). */
    public static synchronized List<TTBaseEvent> getTrackedEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized void reset() {
        config = null;
        trackStarted = false;
        events.clear();
    }
}
