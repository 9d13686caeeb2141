/*
 * Names game-flow tracking events, from character creation and server choice through tutorials,
 * first-gift payments, game entry, resource loading and extraction.
 */
package vlive.sdk.game.constant;

// Define game event_type
public class EventGameTracking {

    /**
     * Every value uses the lowercase af_ prefix as EventTracking does, and none repeats a value
     * defined there, so the two sets stay distinguishable.
     */
    public static final String EVENT_CHARACTER_CREATION_STARTED = "af_character_creation_started";
    public static final String EVENT_CHARACTER_CREATION_COMPLETE = "af_character_creation_complete";

    public static final String EVENT_CHARACTER_SELECTED = "af_character_selected";
    public static final String EVENT_SERVER_SELECT = "af_server_select";

    public static final String EVENT_START_TUTORIAL = "af_start_tutorial";
    public static final String EVENT_COMPLETE_TUTORIAL = "af_complete_tutorial";
    /**
     * The trailing numbers are part of the event names and must match exactly.
     */
    public static final String EVENT_PAY_FIRST_GIFT_1 = "af_pay_firstgift_1";
    public static final String EVENT_PAY_FIRST_GIFT_980 = "af_pay_firstgift_980";

    public static final String EVENT_GAME_ENTER = "af_enter_gameplay";
    public static final String EVENT_RESOURCE_STARTED = "af_resource_started";
    public static final String EVENT_RESOURCE_FINISHED = "af_resource_finished";
    public static final String EVENT_SHOW_START_GAME = "af_show_start_game";

    public static final String EVENT_EXTRACT_STARTED = "af_extract_started";
    public static final String EVENT_EXTRACT_FINISHED = "af_extract_finished";

}
