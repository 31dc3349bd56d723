/* A replacement for Realm's model base class on this host: see io.realm.Realm. */
package io.realm;

import java.io.Serializable;

/** A row of a Realm. Objects that a query returns are the stored rows themselves. */
public abstract class RealmObject implements Serializable {
    transient Realm.Store store;

    /** Removes this row from the store that it came from; the next commit writes that. */
    public void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("This object is not stored in a Realm");
        }
        store.rows.remove(this);
        store = null;
    }
}
