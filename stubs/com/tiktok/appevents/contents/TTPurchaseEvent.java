// Stand-in for com.tiktok.appevents.contents.TTPurchaseEvent of the TikTok Business SDK (not served by any registry).
// Builds a purchase event named "Purchase" with the TTContentsEvent setters.
package com.tiktok.appevents.contents;

import java.util.Map;

public class TTPurchaseEvent extends TTContentsEvent {

    TTPurchaseEvent(String eventName, Map<String, Object> properties) {
        super(eventName, properties);
    }

    public static TTContentsEvent.Builder newBuilder() {
        return new TTContentsEvent.Builder("Purchase");
    }
}
