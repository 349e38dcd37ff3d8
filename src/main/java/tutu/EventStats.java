/*
 * Static wrappers over Umeng's MobclickAgent event calls, each using the application context from
 * RecorderApplication. The one- and two-parameter variants build a string map and hand it to
 * trackEventWithMap.
 */
package tutu;

import com.lanvelor.recorder.app.RecorderApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventStats {
    public static void trackEvent(String eventId) {
        MobclickAgent.onEvent(RecorderApplication.getContext(), eventId);
    }

    public static void trackEventWithParam(String eventId, String key, String value) {
        Map<String, String> placeMap = new HashMap<>();
        placeMap.put(key, value);
        trackEventWithMap(eventId, placeMap);
    }

    public static void trackEventWithParams(String eventId, String key1, String value1, String key2, String
            value2) {
        // If key2 equals key1, value2 overwrites value1 and only one attribute is sent.
        Map<String, String> placeMap = new HashMap<>();
        placeMap.put(key1, value1);
        placeMap.put(key2, value2);
        trackEventWithMap(eventId, placeMap);
    }

    public static void trackEventWithMap(String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(RecorderApplication.getContext(), eventId, map);
    }
}
