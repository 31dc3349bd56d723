/* A replacement for Realm's query on this host: see io.realm.Realm. */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Selects the stored rows of one class whose fields equal the given values. */
public class RealmQuery<E extends RealmObject> {
    private final List<E> matches = new ArrayList<>();

    RealmQuery(Realm.Store store, Class<E> type) {
        for (RealmObject row : store.rows) {
            if (type.isInstance(row)) {
                matches.add(type.cast(row));
            }
        }
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        matches.removeIf(row -> !Objects.equals(Realm.valueOf(row, fieldName), value));
        return this;
    }

    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }

    public List<E> findAll() {
        return matches;
    }
}
