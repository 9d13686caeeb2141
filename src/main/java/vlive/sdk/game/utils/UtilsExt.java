/*
 * Stateless helpers for images, device identity and naming, random codes and decoding of
 * space-separated character codes. They also convert Gson JSON trees into Android Bundles and
 * convert Bundles into maps. toBundle and toList call each other, so nested objects become nested
 * Bundles and arrays become ArrayLists at any depth.
 */
package vlive.sdk.game.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UtilsExt {
    private static final int LENGTH = 4;
    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final String TAG = "UtilsExt";

    /**
     * Glide loads the URL asynchronously and sets the image on the view when it is ready.
     */
    public static void setImageUrl(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .into(imageView);
    }

    /**
     * Get id Device
     **/

    @SuppressLint("HardwareIds")
    public static String getDeviceIdAllVersion() {

        // Each branch marks its source with a suffix. A normal ANDROID_ID is returned unchanged,
        // and the listed fixed value is replaced by a random UUID plus "-002". A missing ID falls
        // back to Build.SERIAL plus "-03", and with no serial the result is a random UUID plus
        // "-04". The UUID branches produce a different ID on each call.
        String deviceId;
        String androidId = Settings.Secure.getString(ActivityRetriever.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            if (androidId.equals("9774d56d682e549c")) {
                androidId = UUID.randomUUID().toString();
                LogExt.logI(TAG, "androidId: " + androidId);
                deviceId = String.format("%s-002", androidId);
            } else {
                LogExt.logI(TAG, "androidId2: " + androidId);
                deviceId = String.format("%s", androidId);
            }
        } else {
            String serial = Build.SERIAL;
            LogExt.logI(TAG, "serial: " + serial);
            if (serial != null) {
                deviceId = String.format("%s-03", serial);
            } else {
                LogExt.logI(TAG, "devices : " + UUID.randomUUID().toString());
                deviceId = String.format("%s-04", UUID.randomUUID().toString());
            }
        }
        return deviceId;
    }


    /**
     * The three parts are joined with single spaces, and each token is parsed as a decimal
     * character code: "72", "105", "33" give the characters 72, 105 and 33. A null part becomes
     * the text "null", and an empty middle part leaves an empty token; both fail parsing and give
     * "".
     */
    public static String getString(String response1, String response2, String response3) {
        try {
            String input = "" + response1 + " " + response2 + " " + response3 + "";
            input = input.trim();
            String[] strArr = input.split(" ");
            StringBuilder ans = new StringBuilder();
            int a;
            for (String s : strArr) {
                a = Integer.parseInt(s);
                ans.append((char) a);
            }
            return ans.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Applies the same decoding to one string: "65 66" gives "AB". Any non-numeric token,
     * including the empty one left by two adjacent spaces, makes the result "".
     */
    public static String getStringConvert(String resCode) {
        try {
            resCode = resCode.trim();
            String[] strArr = resCode.split(" ");
            StringBuilder ans = new StringBuilder();
            int a;
            for (String s : strArr) {
                a = Integer.parseInt(s);
                ans.append((char) a);
            }
            return ans.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Bundle toBundle(JsonObject jsonObject) {
        Bundle bundle = new Bundle();
        try {
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                String key = entry.getKey();
                JsonElement value = entry.getValue();
                if (value == null || value.isJsonNull()) {
                    // A JSON null is kept as the "__NULL__" marker string, so the key stays
                    // present in the bundle.
                    bundle.putString(key, "__NULL__");
                } else if (value.isJsonObject()) {
                    bundle.putBundle(key, toBundle(value.getAsJsonObject()));
                } else if (value.isJsonArray()) {
                    bundle.putSerializable(key, toList(value.getAsJsonArray()));
                } else if (value.isJsonPrimitive()) {
                    JsonPrimitive primitive = value.getAsJsonPrimitive();
                    if (primitive.isBoolean()) {
                        bundle.putBoolean(key, primitive.getAsBoolean());
                    } else if (primitive.isNumber()) {
                        Number number = primitive.getAsNumber();
                        double doubleValue = number.doubleValue();
                        long longValue = number.longValue();
                        // Whole numbers go to the narrowest type that fits: 3.0 gives int 3,
                        // 5000000000 gives a long, and 2.5 gives the double 2.5.
                        if (doubleValue == longValue) {
                            if (longValue < Integer.MIN_VALUE || longValue > Integer.MAX_VALUE) {
                                bundle.putLong(key, longValue);
                            } else {
                                bundle.putInt(key, (int) longValue);
                            }
                        } else {
                            bundle.putDouble(key, doubleValue);
                        }
                    } else if (primitive.isString()) {
                        bundle.putString(key, primitive.getAsString());
                    }
                } else {
                    bundle.putString(key, value.toString());
                }
            }

        } catch (Exception e) {
            // An exception ends the loop, so the returned bundle holds only the entries converted
            // before it.
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Unlike toBundle, nulls stay as null elements and every whole number becomes a Long, never an
     * Integer.
     */
    private static ArrayList<Object> toList(JsonArray array) {
        ArrayList<Object> list = new ArrayList<>();
        for (JsonElement elem : array) {
            if (elem == null || elem.isJsonNull()) {
                list.add(null);
            } else if (elem.isJsonObject()) {
                list.add(toBundle(elem.getAsJsonObject()));
            } else if (elem.isJsonArray()) {
                list.add(toList(elem.getAsJsonArray()));
            } else if (elem.isJsonPrimitive()) {
                JsonPrimitive primitive = elem.getAsJsonPrimitive();
                if (primitive.isBoolean()) {
                    list.add(primitive.getAsBoolean());
                } else if (primitive.isNumber()) {
                    Number number = primitive.getAsNumber();
                    double doubleValue = number.doubleValue();
                    long longValue = number.longValue();
                    if (doubleValue == longValue) {
                        list.add(longValue);
                    } else {
                        list.add(doubleValue);
                    }
                } else if (primitive.isString()) {
                    list.add(primitive.getAsString());
                }
            } else {
                list.add(elem.toString());
            }
        }
        return list;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already starts with the manufacturer, only the model is used; otherwise,
        // for example, manufacturer "abc" and model "M1" give "Abc M1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String s) {
        // Null or empty input gives ""; only the first character is ever changed.
        if (TextUtils.isEmpty(s)) return "";
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        }
        return Character.toUpperCase(first) + s.substring(1);
    }

    @NonNull
    public static Map<String, Object> bundleToMap(Bundle extras) {
        Map<String, Object> map = new HashMap<>();
        // extras must be non-null; each value object is put into the map as it is, with no type
        // conversion.
        for (String key : extras.keySet()) {
            map.put(key, extras.get(key));
        }
        return map;
    }

    /**
     * Produces four characters from a 62-symbol alphabet, giving 62^4 = 14,776,336 possible
     * strings; SecureRandom picks each index independently.
     */
    public static String generateRandomString() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(LENGTH);
        for (int i = 0; i < LENGTH; i++) {
            int index = random.nextInt(CHARACTERS.length());
            char randomChar = CHARACTERS.charAt(index);
            sb.append(randomChar);
        }
        return sb.toString();
    }
}
