// Stand-in for com.tiktok.appevents.contents.TTContentsEvent of the TikTok Business SDK (not served by any registry).
// The builder setters TikTokAdapter calls; each value is kept as a property under the SDK's key.
package com.tiktok.appevents.contents;

import com.tiktok.appevents.base.TTBaseEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TTContentsEvent extends TTBaseEvent {

    TTContentsEvent(String eventName, Map<String, Object> properties) {
        super(eventName, properties);
    }

    public static class Builder extends TTBaseEvent.Builder {

        Builder(String eventName) {
            super(eventName);
        }

        public Builder setDescription(String description) {
            if (description != null && !description.isEmpty()) properties.put("description", description);
            return this;
        }

        public Builder setCurrency(TTContentsEventConstants.Currency currency) {
            if (currency != null) properties.put("currency", currency.name());
            return this;
        }

        public Builder setValue(double value) {
            properties.put("value", value);
            return this;
        }

        public Builder setContentType(String contentType) {
            if (contentType != null && !contentType.isEmpty()) properties.put("content_type", contentType);
            return this;
        }

        public Builder setContentId(String contentId) {
            if (contentId != null && !contentId.isEmpty()) properties.put("content_id", contentId);
            return this;
        }

        public Builder setContents(TTContentParams... contents) {
            List<TTContentParams> list = new ArrayList<>();
            if (contents != null) {
                for (TTContentParams content : contents) {
                    if (content != null) list.add(content);
                }
            }
            properties.put("contents", list);
            return this;
        }

        @Override
        public TTContentsEvent build() {
            return new TTContentsEvent(eventName, properties);
        }
    }
}
