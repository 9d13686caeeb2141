// Stand-in for com.tiktok.appevents.contents.TTCheckoutEvent of the TikTok Business SDK (not served by any registry).
// Builds a checkout event named "Checkout" with the TTContentsEvent setters.
package com.tiktok.appevents.contents;

import java.util.Map;

public class TTCheckoutEvent extends TTContentsEvent {

    TTCheckoutEvent(String eventName, Map<String, Object> properties) {
        super(eventName, properties);
    }

    public static TTContentsEvent.Builder newBuilder() {
        return new TTContentsEvent.Builder("Checkout");
    }
}
