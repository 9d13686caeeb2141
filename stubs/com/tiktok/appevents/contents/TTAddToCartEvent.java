// Stand-in for com.tiktok.appevents.contents.TTAddToCartEvent of the TikTok Business SDK (not served by any registry).
// Builds an event named "AddToCart".
package com.tiktok.appevents.contents;

import java.util.Map;

public class TTAddToCartEvent extends TTContentsEvent {

    TTAddToCartEvent(String eventName, Map<String, Object> properties) {
        super(eventName, properties);
    }

    public static TTContentsEvent.Builder newBuilder() {
        return new TTContentsEvent.Builder("AddToCart");
    }
}
