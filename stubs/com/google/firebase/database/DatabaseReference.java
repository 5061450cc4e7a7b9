// Stand-in for the realtime-database client's DatabaseReference: a path into the in-memory tree
// (see Tree); writes apply at once.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.util.Arrays;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(String[] path) {
        super(path, null);
    }

    /** Accepts "a/b" paths. */
    public DatabaseReference child(String pathString) {
        String[] add = Tree.split(pathString);
        String[] p = Arrays.copyOf(path, path.length + add.length);
        System.arraycopy(add, 0, p, path.length, add.length);
        return new DatabaseReference(p);
    }

    /** Null at the root. */
    public DatabaseReference getParent() {
        return path.length == 0 ? null : new DatabaseReference(Arrays.copyOf(path, path.length - 1));
    }

    /** Last path segment; null at the root. */
    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /** Stores a converted copy of value (leaf, Map, List or bean); null deletes. */
    public void setValue(Object value) {
        Tree.write(path, value);
    }

    /** Writes at once, then posts listener.onComplete(null, this) to the main Looper. */
    public void setValue(Object value, CompletionListener listener) {
        Tree.write(path, value);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(null, this));
        }
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
