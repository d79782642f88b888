/*
 * Stand-in for Google Analytics' MapBuilder: builds the event's fields as a map.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> mMap = new HashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        // The library's MapBuilder uses its own field keys plus a hit type.
        builder.mMap.put("category", category);
        builder.mMap.put("action", action);
        builder.mMap.put("label", label);
        if (value != null) {
            builder.mMap.put("value", value.toString());
        }
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mMap);
    }
}
