package com.alsavo.baseui.utils;

import android.view.View;

import java.lang.reflect.Field;

public class Injection {

    /**
     * Sets each @InjectByName field of target to the view under root whose id has the field's
     * name. A field whose view is not under root keeps its value, so one target can be filled from
     * several views in turn.
     */
    public static void init(Object target, View root) {
        String pkg = root.getContext().getPackageName();
        // Only fields declared by the target's own class are filled, not those of its
        // superclasses.
        for (Field field : target.getClass().getDeclaredFields()) {
            if (!field.isAnnotationPresent(InjectByName.class)) {
                continue;
            }
            // The id is looked up by field name in the app's package; 0 means there is no such id.
            int id = root.getResources().getIdentifier(field.getName(), "id", pkg);
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null) {
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
