// Stand-in for the realtime-database client's Query: single-value reads of the in-memory tree
// (see Tree), delivered later on the main thread, optionally ordered by a child value.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class Query {
    final String[] path;
    private final String[] orderBy;

    Query(String[] path, String[] orderBy) {
        this.path = path;
        this.orderBy = orderBy;
    }

    /** Children of the read snapshot are ordered by the value at the relative path (may contain "/"). */
    public Query orderByChild(String path) {
        return new Query(this.path, Tree.split(path));
    }

    /** Posts the read to the main Looper; the snapshot is taken when it runs, so earlier writes are seen. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String key = path.length == 0 ? null : path[path.length - 1];
            listener.onDataChange(new DataSnapshot(key, Tree.read(path), orderBy));
        });
    }
}
