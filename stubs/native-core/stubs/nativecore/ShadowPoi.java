/* Stand-in for the SDK's native library "multiplatform": the natives of Poi (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.map.models.PTRPoiDaySchedule;
import com.brabevel.core.map.models.PTRPoiScheduleTime;
import com.brabevel.core.map.models.PTRPoiTimeSlot;
import com.brabevel.core.map.models.PoiDetailButton;
import com.brabevel.core.map.models.PoiDetailButtonAction;
import com.brabevel.core.positioning.model.PositioningTypes;
import com.brabevel.core.util.CppSharedPtr;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.nativecore.Content.NFeature;

/**
 * A POI of the content: its attributes in the JSON. "openHours" holds seven days from Monday, each
 * "HH:MM-HH:MM" slots split by commas ("" closed; local times, no UTC offset); "images" photo URLs;
 * "buttons" objects with "action" (tel, href, mailto), "target" and "name".
 */
@Implements(className = "com.brabevel.core.poi.models.Poi", isInAndroidSdk = false)
public class ShadowPoi extends ShadowFeature {

    @Implementation
    protected static boolean isPoi0(CppSharedPtr ptr) {
        Object object = NativeCore.get(ptr);
        return object instanceof NFeature && "poi".equals(((NFeature) object).kind);
    }

    // Named apart: a static method may not hide Feature's isEqual0 of the same signature.
    @Implementation(methodName = "isEqual0")
    protected static boolean isEqualPoi(CppSharedPtr ptr0, CppSharedPtr ptr1) {
        return NativeCore.get(ptr0) == NativeCore.get(ptr1);
    }

    @Implementation
    protected String getDescription0(CppSharedPtr ptr) {
        return (String) NativeCore.<NFeature>get(ptr).properties.get("description");
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected List<String> getKeywords0(CppSharedPtr ptr) {
        return (List<String>) NativeCore.<NFeature>get(ptr).properties.get("keywords");
    }

    @Implementation
    protected PTRPoiDaySchedule getOpenHours0(CppSharedPtr ptr) {
        List<String> days = strings(ptr, "openHours");
        if (days == null) {
            return null;
        }
        Map<Integer, List<PTRPoiTimeSlot>> week = new LinkedHashMap<>();
        for (int day = 0; day < days.size(); day++) {
            List<PTRPoiTimeSlot> slots = new ArrayList<>();
            for (String slot : days.get(day).isEmpty() ? new String[0] : days.get(day).split(",")) {
                String[] ends = slot.trim().split("-");
                slots.add(new PTRPoiTimeSlot(time(ends[0]), time(ends[1])));
            }
            week.put(day, slots);
        }
        return new PTRPoiDaySchedule(week);
    }

    private static PTRPoiScheduleTime time(String hhmm) {
        String[] parts = hhmm.split(":");
        return new PTRPoiScheduleTime(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), PositioningTypes.INVALID_INTEGER);
    }

    @Implementation
    protected List<String> getImages0(CppSharedPtr ptr) {
        return strings(ptr, "images");
    }

    @Implementation
    protected List<PoiDetailButton> getButtons0(CppSharedPtr ptr) throws JSONException {
        List<String> objects = strings(ptr, "buttons");
        if (objects == null) {
            return null;
        }
        List<PoiDetailButton> buttons = new ArrayList<>();
        for (String object : objects) {
            JSONObject button = new JSONObject(object);
            buttons.add(new PoiDetailButton(PoiDetailButtonAction.valueOf(button.getString("action")),
                    button.getString("target"), button.getString("name"), button.optString("icon", null)));
        }
        return buttons;
    }

    /** Ratings: none (INVALID_FLOAT) unless the POI has "rating", "maxRating" and "numberOfRatings". */
    @Implementation
    protected float getRating0(CppSharedPtr ptr) {
        return number(ptr, "rating", PositioningTypes.INVALID_FLOAT).floatValue();
    }

    @Implementation
    protected float getRatingMax0(CppSharedPtr ptr) {
        return number(ptr, "maxRating", PositioningTypes.INVALID_FLOAT).floatValue();
    }

    @Implementation
    protected long getNumberOfRatings0(CppSharedPtr ptr) {
        return number(ptr, "numberOfRatings", PositioningTypes.INVALID_INTEGER).longValue();
    }

    private static Number number(CppSharedPtr ptr, String key, Number none) {
        Object value = NativeCore.<NFeature>get(ptr).properties.get(key);
        return value instanceof Number ? (Number) value : none;
    }

    @SuppressWarnings("unchecked")
    private static List<String> strings(CppSharedPtr ptr, String key) {
        return (List<String>) NativeCore.<NFeature>get(ptr).properties.get(key);
    }

    @Implementation
    @Override
    protected String toString0(CppSharedPtr ptr) {
        return super.toString0(ptr);
    }
}
