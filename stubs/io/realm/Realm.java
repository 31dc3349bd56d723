/*
 * A replacement for Realm on this host. Realm Java's engine is native code built for Android
 * devices and its model classes need its bytecode transformer, neither of which runs on the JVM
 * under Robolectric. This keeps the rows of each configuration in memory, shared by the open
 * instances, and writes them to a file named after the configuration in the files dir at each
 * commit. Only the members that the app calls are here.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static File directory;
    private static final Map<String, Store> stores = new HashMap<>();

    private final Store store;
    private boolean closed;
    private List<RealmObject> before;

    /** The rows of one file, shared by every open instance of its configuration. */
    static class Store {
        final String name;
        final File file;
        final List<RealmObject> rows = new ArrayList<>();
        int instances;

        Store(String name, File file) {
            this.name = name;
            this.file = file;
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Store store) {
        this.store = store;
    }

    /** Rows are read again from their files after this, as at a new start of the app. */
    public static synchronized void init(Context context) {
        directory = context.getFilesDir();
        stores.clear();
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (directory == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        Store store = stores.get(configuration.name);
        if (store == null) {
            store = new Store(configuration.name, new File(directory, configuration.name));
            read(store);
            stores.put(configuration.name, store);
        }
        store.instances++;
        return new Realm(store);
    }

    /** The last close of a configuration's instances lets its rows go; the file keeps them. */
    public void close() {
        synchronized (Realm.class) {
            check();
            closed = true;
            if (--store.instances == 0 && stores.get(store.name) == store) {
                stores.remove(store.name);
            }
        }
    }

    public void beginTransaction() {
        check();
        if (before != null) {
            throw new IllegalStateException("A transaction is already in progress");
        }
        before = new ArrayList<>(store.rows);
    }

    public void commitTransaction() {
        check();
        if (before == null) {
            throw new IllegalStateException("No transaction is in progress");
        }
        before = null;
        write(store);
    }

    /** Puts back the rows that the transaction added or removed; changed fields stay. */
    private void cancelTransaction() {
        store.rows.clear();
        store.rows.addAll(before);
        for (RealmObject row : before) {
            row.store = store;
        }
        before = null;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    /** Runs at once on the caller's thread, so the change is stored when this returns. */
    public void executeTransactionAsync(Transaction transaction) {
        executeTransaction(transaction);
    }

    /**
     * Stores the object, or copies its fields into the stored row of the same class whose
     * @PrimaryKey field holds the same value, and returns the stored row.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        check();
        for (RealmObject row : store.rows) {
            if (row.getClass() == object.getClass() && primaryKey(row).equals(primaryKey(object))) {
                for (Field field : fields(object.getClass())) {
                    try {
                        field.set(row, field.get(object));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
                @SuppressWarnings("unchecked") E stored = (E) row;
                return stored;
            }
        }
        object.store = store;
        store.rows.add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        check();
        return new RealmQuery<>(store, type);
    }

    private void check() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private static Object primaryKey(RealmObject row) {
        for (Field field : fields(row.getClass())) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return valueOf(row, field.getName());
            }
        }
        throw new IllegalArgumentException(row.getClass().getName() + " has no @PrimaryKey field");
    }

    static Object valueOf(RealmObject row, String fieldName) {
        for (Field field : fields(row.getClass())) {
            if (field.getName().equals(fieldName)) {
                try {
                    return field.get(row);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(row.getClass().getName() + " has no field " + fieldName);
    }

    /** The stored fields of a model class: not static, not transient. */
    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != RealmObject.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static void read(Store store) {
        if (!store.file.exists()) {
            return;
        }
        try (ObjectInputStream in = new ModelInputStream(new FileInputStream(store.file))) {
            for (Object row : (List<?>) in.readObject()) {
                ((RealmObject) row).store = store;
                store.rows.add((RealmObject) row);
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + store.file, e);
        }
    }

    private static void write(Store store) {
        File temporary = new File(store.file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temporary))) {
            out.writeObject(new ArrayList<>(store.rows));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + store.file, e);
        }
        if (!temporary.renameTo(store.file)) {
            throw new IllegalStateException("Cannot write " + store.file);
        }
    }

    /** Resolves the model classes through the loader that loaded the app. */
    private static class ModelInputStream extends ObjectInputStream {
        ModelInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass description) throws ClassNotFoundException {
            return Class.forName(description.getName(), false, Realm.class.getClassLoader());
        }
    }
}
