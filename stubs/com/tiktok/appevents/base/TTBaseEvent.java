// Stand-in for com.tiktok.appevents.base.TTBaseEvent of the TikTok Business SDK (not served by any registry).
// An event name with its properties; TikTokStandIn keeps the events tracked.
package com.tiktok.appevents.base;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TTBaseEvent {
    private final String eventName;
    private final Map<String, Object> properties;

    protected TTBaseEvent(String eventName, Map<String, Object> properties) {
        this.eventName = eventName;
        this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
    }

    public static Builder newBuilder(String eventName) {
        return new Builder(eventName);
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public static class Builder {
        protected final String eventName;
        protected final Map<String, Object> properties = new LinkedHashMap<>();

        protected Builder(String eventName) {
            this.eventName = eventName;
        }

        public TTBaseEvent build() {
            return new TTBaseEvent(eventName, properties);
        }
    }
}
