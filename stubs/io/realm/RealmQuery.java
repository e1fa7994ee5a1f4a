package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Realm's query (Realm's native engine cannot load on the JVM): filters the objects of one class
 * that the store holds, reading their fields by name.
 */
public class RealmQuery<E> {
    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    static Object value(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no field " + fieldName + " in " + object.getClass().getName(), e);
        }
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        List<E> matching = new ArrayList<>();
        for (E object : objects) {
            Object v = value(object, fieldName);
            if (v instanceof Number && value != null ? ((Number) v).longValue() == value.longValue() : Objects.equals(v, value)) {
                matching.add(object);
            }
        }
        // Builds a new query and leaves this one unfiltered, whereas Realm narrows and returns the
        // same query.
        return new RealmQuery<>(matching);
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    /**
     * A one-time copy, unlike Realm's live results, which follow later writes.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        results.addAll(objects);
        return results;
    }

    /** The largest value of a numeric field, or null when no object matches. */
    public Number max(String fieldName) {
        Number max = null;
        for (E object : objects) {
            Number v = (Number) value(object, fieldName);
            if (v != null && (max == null || v.doubleValue() > max.doubleValue())) {
                max = v;
            }
        }
        return max;
    }
}
