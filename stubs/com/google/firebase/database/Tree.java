// Stand-in for the realtime-database client's local cache: the in-memory tree shared by the whole
// process, and the conversions between app values and tree values. Package-private helper.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/** A tree value is null, a String, Boolean, Long, Double, or a non-empty Map of child values. */
final class Tree {
    static final Object LOCK = new Object();
    private static Object root;
    private static final Pattern INT_KEY = Pattern.compile("-?[1-9][0-9]{0,9}|0");

    private Tree() {
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                parts.add(s);
            }
        }
        return parts.toArray(new String[0]);
    }

    static void write(String[] path, Object value) {
        Object converted = fromApp(value);
        synchronized (LOCK) {
            root = put(root, path, 0, converted);
        }
    }

    /** Deep copy of the value at path, taken under the lock. */
    static Object read(String[] path) {
        synchronized (LOCK) {
            return copy(get(root, path));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) {
            return value;
        }
        if (!(node instanceof Map)) {
            if (value == null) {
                return node; // nothing below a leaf or an empty node to delete
            }
            node = new HashMap<String, Object>();
        }
        Map<String, Object> map = (Map<String, Object>) node;
        Object child = put(map.get(path[i]), path, i + 1, value);
        if (child == null) {
            map.remove(path[i]);
        } else {
            map.put(path[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    static Object get(Object node, String[] path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            out.put((String) e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    /** Converts an app value (leaf, Map, List or bean) to a tree value. */
    static Object fromApp(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            double d = n.doubleValue();
            if (n instanceof Byte || n instanceof Short || n instanceof Integer || n instanceof Long) {
                return n.longValue();
            }
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 0x1p63) {
                return (long) d;
            }
            return d;
        }
        Map<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Keys go through String.valueOf, so non-String map keys are stored; the real
                // client rejects maps whose keys are not Strings.
                putChild(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                putChild(map, String.valueOf(i++), item);
            }
        } else {
            // Only public getters and is-methods are read, and exclusion annotations are not
            // looked at; the real client also serializes public fields and honours @Exclude.
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                String prop = null;
                if (name.startsWith("get") && name.length() > 3) {
                    prop = name.substring(3);
                } else if (name.startsWith("is") && name.length() > 2
                        && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                    prop = name.substring(2);
                }
                if (prop == null || name.equals("getClass") || m.getParameterCount() != 0
                        || Modifier.isStatic(m.getModifiers()) || m.getReturnType() == void.class) {
                    continue;
                }
                try {
                    putChild(map, Character.toLowerCase(prop.charAt(0)) + prop.substring(1), m.invoke(value));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("cannot read property " + name + " of " + value.getClass(), e);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        Object child = fromApp(value);
        if (child != null) {
            map.put(key, child);
        }
    }

    /** Converts a tree value to what getValue() returns: leaf, HashMap, or ArrayList for array-like nodes. */
    static Object toApp(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        long max = -1;
        boolean array = true;
        for (Object k : map.keySet()) {
            String key = (String) k;
            if (!INT_KEY.matcher(key).matches() || key.startsWith("-") || Long.parseLong(key) > Integer.MAX_VALUE) {
                array = false;
                break;
            }
            max = Math.max(max, Long.parseLong(key));
        }
        if (array && max < 2L * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toApp(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            out.put((String) e.getKey(), toApp(e.getValue()));
        }
        return out;
    }

    /**
     * Converts a tree value to the given type for getValue(Class): leaves to String, Boolean or
     * numbers (whole numbers to Long or Integer), and beans through a no-argument constructor and
     * their public setters (setX for key "x"); keys without a setter are ignored.
     */
    static Object toType(Object node, Class<?> raw) {
        if (node == null) {
            return null;
        }
        if (raw == Object.class) {
            return toApp(node);
        }
        if (raw == String.class || raw == Boolean.class || raw == boolean.class) {
            Class<?> want = raw == String.class ? String.class : Boolean.class;
            if (!want.isInstance(node)) {
                throw fail(node, raw);
            }
            return node;
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            return toNumber(node, raw);
        }
        if (!(node instanceof Map)) {
            throw fail(node, raw);
        }
        try {
            Object bean = raw.getConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                String key = (String) e.getKey();
                String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                // A key with no matching setter is skipped silently; the real client also fills
                // public fields and logs a warning when neither exists.
                for (Method m : raw.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) {
                        m.invoke(bean, toType(e.getValue(), m.getParameterTypes()[0]));
                        break;
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot convert to " + raw.getName(), e);
        }
    }

    private static Object toNumber(Object node, Class<?> raw) {
        if (!(node instanceof Number)) {
            throw fail(node, raw);
        }
        Number n = (Number) node;
        if (raw == Number.class) {
            return n;
        }
        if (raw == Double.class || raw == double.class) {
            return n.doubleValue();
        }
        if (!(n instanceof Long)) {
            throw fail(node, raw);
        }
        long v = n.longValue();
        if (raw == Long.class || raw == long.class) {
            return v;
        }
        if ((raw == Integer.class || raw == int.class) && v == (int) v) {
            return (int) v;
        }
        throw fail(node, raw);
    }

    /**
     * Conversion errors here are IllegalArgumentException; the real client throws
     * DatabaseException.
     */
    private static IllegalArgumentException fail(Object node, Class<?> raw) {
        return new IllegalArgumentException("cannot convert a value of type "
                + (node instanceof Map ? "node" : node.getClass().getName()) + " to " + raw.getName());
    }

    /** Key order: integer keys first in numeric order, then the other keys as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long ia = intKey(a);
        Long ib = intKey(b);
        if (ia != null && ib != null) {
            return Long.compare(ia, ib);
        }
        if (ia != null || ib != null) {
            return ia != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private static Long intKey(String key) {
        if (!INT_KEY.matcher(key).matches()) {
            return null;
        }
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? v : null;
    }

    /** Value order for orderByChild: missing, booleans (false first), numbers, strings, nodes. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return 1;
        }
        if (v instanceof Number) {
            return 2;
        }
        return v instanceof String ? 3 : 4;
    }
}
