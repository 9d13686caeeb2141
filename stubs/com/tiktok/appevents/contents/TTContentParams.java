// Stand-in for com.tiktok.appevents.contents.TTContentParams of the TikTok Business SDK (not served by any registry).
// One content item of a contents event; only the quantity is set by this code.
package com.tiktok.appevents.contents;

public class TTContentParams {
    private final int quantity;

    private TTContentParams(int quantity) {
        this.quantity = quantity;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getQuantity() {
        return quantity;
    }

    public static class Builder {
        private int quantity;

        public Builder setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        public TTContentParams build() {
            return new TTContentParams(quantity);
        }
    }
}
