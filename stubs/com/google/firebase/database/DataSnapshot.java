// Stand-in for the realtime-database client's DataSnapshot: an immutable copy of one node of the
// in-memory tree (see Tree).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object data;
    private final String[] orderBy;

    DataSnapshot(String key, Object data, String[] orderBy) {
        this.key = key;
        this.data = data;
        this.orderBy = orderBy;
    }

    /** Last path segment; null at the root. */
    public String getKey() {
        return key;
    }

    /** Long, Double, String, Boolean, HashMap, ArrayList (array-like node) or null if missing. */
    public Object getValue() {
        return Tree.toApp(data);
    }

    /** The value converted to valueType: a leaf type, or a bean filled through its setters. */
    public <T> T getValue(Class<T> valueType) {
        @SuppressWarnings("unchecked")
        T value = (T) Tree.toType(data, valueType);
        return value;
    }

    /** Accepts "a/b" paths. */
    public DataSnapshot child(String path) {
        String[] p = Tree.split(path);
        return new DataSnapshot(p.length == 0 ? key : p[p.length - 1], Tree.get(data, p), null);
    }

    /** In key order, or by the orderByChild value (ties by key) for an ordered query's snapshot. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue(), null));
            }
        }
        Comparator<DataSnapshot> byKey = (a, b) -> Tree.KEY_ORDER.compare(a.key, b.key);
        if (orderBy == null) {
            children.sort(byKey);
        } else {
            Comparator<DataSnapshot> byValue =
                    (a, b) -> Tree.compareValues(Tree.get(a.data, orderBy), Tree.get(b.data, orderBy));
            children.sort(byValue.thenComparing(byKey));
        }
        return children;
    }

    public long getChildrenCount() {
        return data instanceof Map ? ((Map<?, ?>) data).size() : 0;
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}
