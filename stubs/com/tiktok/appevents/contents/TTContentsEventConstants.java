// Stand-in for com.tiktok.appevents.contents.TTContentsEventConstants of the TikTok Business SDK (not served by any
// registry). Only the currency this code uses.
package com.tiktok.appevents.contents;

public interface TTContentsEventConstants {
    enum Currency {
        VND
    }
}
