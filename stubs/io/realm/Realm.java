package io.realm;

import android.os.Handler;
import android.os.Looper;
import io.realm.annotations.PrimaryKey;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Realm (Realm's native engine cannot load on the JVM): an object store kept in memory for the
 * life of the process, objects kept per class in the order they were first written, and replaced by their
 * {@link PrimaryKey}. Asynchronous transactions run on a background thread and report on the caller's looper.
 */
public class Realm {
    private static final Map<Class<?>, List<Object>> STORE = new LinkedHashMap<>();
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private Realm() {
    }

    /**
     * The configuration is ignored and every instance shares one static in-memory store, unlike
     * Realm, which opens the file the configuration names.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm();
    }

    @SuppressWarnings("unchecked")
    public <E> RealmQuery<E> where(Class<E> clazz) {
        synchronized (STORE) {
            return new RealmQuery<>(new ArrayList<>((List<E>) STORE.getOrDefault(clazz, new ArrayList<>())));
        }
    }

    /** Stores the object, replacing a stored one of the same class with the same primary key. */
    public <E> E copyToRealmOrUpdate(E object) {
        String key = null;
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) key = field.getName();
        }
        synchronized (STORE) {
            List<Object> objects = STORE.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
            for (int i = 0; key != null && i < objects.size(); i++) {
                if (RealmQuery.value(objects.get(i), key).equals(RealmQuery.value(object, key))) {
                    objects.set(i, object);
                    return object;
                }
            }
            objects.add(object);
        }
        return object;
    }

    /** Runs the transaction at once on the calling thread; the objects it changes are the stored ones. */
    public void executeTransaction(Transaction transaction) {
        synchronized (STORE) {
            transaction.execute(this);
        }
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        Handler caller = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        WRITER.execute(() -> {
            try {
                transaction.execute(new Realm());
                caller.post(onSuccess::onSuccess);
            } catch (RuntimeException e) {
                caller.post(() -> onError.onError(e));
            }
        });
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
