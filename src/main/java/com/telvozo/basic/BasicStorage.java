/*
 * Process-wide static map from name to object, backed by a ConcurrentHashMap so any thread may use
 * it; a put replaces the earlier value, and null keys or values throw NullPointerException.
 */
package com.telvozo.basic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The program's shared store of named objects.
 */
public class BasicStorage {

    private static final Map<String, Object> m_objects = new ConcurrentHashMap<>();

    public static void putObject(String key, Object value) {
        m_objects.put(key, value);
    }

    public static boolean contains(String key) {
        return m_objects.containsKey(key);
    }

    public static Object getObject(String key) {
        return m_objects.get(key);
    }
}
