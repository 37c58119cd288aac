// Stand-in for the Firebase Realtime Database DataSnapshot: a copy of the value at one path, taken when it was sent.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    /** The value itself for a matching type; otherwise a new T filled through its setters named after the keys. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        Object v = getValue();
        if (v == null || type.isInstance(v) || !(v instanceof Map)) {
            return type.cast(v);
        }
        try {
            T object = type.getConstructor().newInstance();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) v).entrySet()) {
                String name = entry.getKey();
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                // Only public one-argument setters are matched, and values are passed unconverted.
                // Firebase's mapper also fills public fields and converts numbers and nested maps
                // to the target type.
                for (Method method : type.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                        method.invoke(object, entry.getValue());
                        break;
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Cannot convert the value at " + key + " to " + type.getName() + ": " + e);
        }
    }

    public DataSnapshot child(String path) {
        List<String> keys = FirebaseDatabase.append(new ArrayList<String>(), path);
        return new DataSnapshot(keys.get(keys.size() - 1), FirebaseDatabase.get(value, keys));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
