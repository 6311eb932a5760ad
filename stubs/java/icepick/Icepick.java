// Stand-in for frankiesardo's icepick (icepick.Icepick), not served by Maven Central: saves the
// @State fields of an object (and of its superclasses) into a Bundle and restores them from it.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class Icepick {

    private static String key(Field field) {
        return "icepick:" + field.getDeclaringClass().getName() + "." + field.getName();
    }

    public static void saveInstanceState(Object target, Bundle state) {
        if (target == null || state == null) {
            return;
        }
        // Unlike icepick, which generates a helper class for each class with @State fields when
        // the app compiles, this stub finds those fields by reflection at run time, private ones
        // included.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(State.class) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(target);
                    String key = key(field);
                    if (value == null) {
                        state.remove(key);
                    } else if (value instanceof Parcelable) {
                        state.putParcelable(key, (Parcelable) value);
                    } else if (value instanceof Serializable) {
                        state.putSerializable(key, (Serializable) value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static void restoreInstanceState(Object target, Bundle state) {
        if (target == null || state == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String key = key(field);
                if (!field.isAnnotationPresent(State.class) || !state.containsKey(key)) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(target, state.get(key));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
