/*
 * Adapts a pair of int getter and setter methods into an Android Property of Integer, so
 * subclasses only write setIntValue and getIntValue. Boxed set calls are unboxed into setIntValue.
 * toIntProperty can return a wrapper that passes the primitive through directly.
 */
package com.transitionseverywhere.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.IntProperty;
import android.util.Property;

import androidx.annotation.NonNull;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public abstract class IntValueProperty<T> extends Property<T, Integer> {
    abstract public void setIntValue(@NonNull T view, int intValue);

    @NonNull
    abstract public Integer getIntValue(T view);

    public IntValueProperty() {
        // The property is created with an Integer value type and no name.
        super(Integer.class, null);
    }

    @Override
    public final void set(@NonNull T object, @NonNull Integer value) {
        setIntValue(object, value.intValue());
    }

    @SuppressLint("NewApi")
    @NonNull
    public Property<T, Integer> toIntProperty() {
        // On SDK_INT 19 and above, returns an IntProperty whose setValue takes a primitive int and
        // delegates to setIntValue. On older versions it returns this property itself.
        if (Build.VERSION.SDK_INT > 18) {
            return new IntProperty<T>(null) {
                @Override
                public void setValue(@NonNull T object, int value) {
                    setIntValue(object, value);
                }

                @Override
                @NonNull
                public Integer get(@NonNull T object) {
                    return getIntValue(object);
                }
            };
        }
        return this;
    }
}
