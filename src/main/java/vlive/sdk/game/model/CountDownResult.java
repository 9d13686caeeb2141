/*
 * An immutable holder for the four text parts of a countdown. The fields are final and public, so
 * readers take them directly and each instance stays as it was built.
 */
package vlive.sdk.game.model;

/**
 * The four padded parts of a remaining time, as AppDateTimeFormatter.convertToCountDown builds
 * them, e.g. "01", "01", "01", "01" for 90061000 ms.
 */
public class CountDownResult {
    public final String days;
    public final String hours;
    public final String minutes;
    public final String seconds;

    public CountDownResult(String days, String hours, String minutes, String seconds) {
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }
}
