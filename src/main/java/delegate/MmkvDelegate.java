package delegate;

import app.model.NamedValue;

import com.tencent.mmkv.MMKV;

/**
 * A property kept in MMKV under the property's name; the default value's type (String or
 * Integer) picks how it is stored. Without a store the default MMKV holds it.
 */
public final class MmkvDelegate<T> {
    public final T defaultValue;
    public final MMKV mmkv;

    public MmkvDelegate(T defaultValue) {
        this(defaultValue, null);
    }

    public MmkvDelegate(T defaultValue, MMKV mmkv) {
        this.defaultValue = defaultValue;
        this.mmkv = mmkv;
    }

    /**
     * The store is resolved on every call, so a null mmkv always means whatever defaultMMKV()
     * returns at that moment.
     */
    private MMKV store() {
        return mmkv != null ? mmkv : MMKV.defaultMMKV();
    }

    @SuppressWarnings("unchecked")
    public T getValue(Object thisRef, NamedValue<?> property) {
        // Only an Integer default selects the int encoding. Any other default, null included, is
        // read through decodeString, so a non-String default throws ClassCastException on read.
        if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(store().decodeInt(property.getName(), (Integer) defaultValue));
        }
        return (T) store().decodeString(property.getName(), (String) defaultValue);
    }

    public void setValue(Object thisRef, NamedValue<?> property, T value) {
        // The type comes from the value written, not from the default. Anything that is not an
        // Integer is cast to String, and any other type throws ClassCastException.
        if (value instanceof Integer) {
            store().encode(property.getName(), (Integer) value);
        } else {
            store().encode(property.getName(), (String) value);
        }
    }
}
