// Stand-in for com.tiktok.appevents.base.EventName of the TikTok Business SDK (not served by any registry).
// Only the constants this code uses; toString() gives the event name the SDK would report.
package com.tiktok.appevents.base;

public enum EventName {
    ACHIEVE_LEVEL("AchieveLevel"),
    ADD_PAYMENT_INFO("AddPaymentInfo"),
    COMPLETE_TUTORIAL("CompleteTutorial"),
    CREATE_ROLE("CreateRole"),
    LAUNCH_APP("LaunchAPP"),
    LOGIN("Login"),
    REGISTRATION("Registration"),
    SEARCH("Search"),
    START_TRIAL("StartTrial"),
    SUBSCRIBE("Subscribe"),
    UNLOCK_ACHIEVEMENT("UnlockAchievement");

    private final String eventName;

    EventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return eventName;
    }
}
