/*
 * Test helper that clears the static state of given classes by reflection, so each test starts
 * with fresh instances.
 */
package com.ralvevan.facerrel.lib;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Test setup: drops the process-wide instances (and empties the static maps and collections) of the
 * given classes, which would otherwise keep an earlier test's Context (and so its preferences and system services).
 */
public final class Singletons {

    private Singletons() {
    }

    /**
     * Looks only at each class's own declared static fields. Maps and collections are emptied in
     * place, even when final. Other non-final reference fields are set to null. Final fields,
     * primitives and Strings are left alone.
     */
    public static void reset(Class<?>... classes) throws Exception {
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Needed because the fields are usually private.
                field.setAccessible(true);
                if (Map.class.isAssignableFrom(field.getType())) {
                    ((Map<?, ?>) field.get(null)).clear();
                } else if (Collection.class.isAssignableFrom(field.getType())) {
                    ((Collection<?>) field.get(null)).clear();
                } else if (!Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive()
                        && !field.getType().equals(String.class)) {
                    field.set(null, null);
                }
            }
        }
    }
}
