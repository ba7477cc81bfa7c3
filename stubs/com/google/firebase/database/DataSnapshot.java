// Stand-in for the Firebase Realtime Database client: the data at one path of the JSON tree.
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public String getKey() {
        return key;
    }

    /** Walks down a path such as "a/b"; a child that isn't there is an empty snapshot. */
    public DataSnapshot child(String path) {
        Object child = value;
        String childKey = key;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                child = child instanceof JSONObject ? ((JSONObject) child).opt(part) : null;
                childKey = part;
            }
        }
        return new DataSnapshot(childKey, child);
    }

    /** Children in Firebase's key order: whole-number keys first by value, then the rest as strings. */
    public Iterable<DataSnapshot> getChildren() {
        List<String> keys = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
        }
        keys.sort((a, b) -> {
            Long x = asInt(a), y = asInt(b);
            if (x != null && y != null) return Long.compare(x, y);
            if (x != null || y != null) return x != null ? -1 : 1;
            return a.compareTo(b);
        });
        List<DataSnapshot> children = new ArrayList<>();
        for (String k : keys) {
            children.add(child(k));
        }
        return children;
    }

    public <T> T getValue(Class<T> type) {
        return type.cast(value);
    }

    private static Long asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? n : null;
    }
}
