// Stand-in for Minecraft's class_2960 (util.Identifier): only what the mod uses.
// namespace:path; "minecraft" when no namespace is given. getPath() for hosts.
package net.minecraft;

// It is a class_11719 here only so that class_2583.method_27704(null) (part 001 clearing a font)
// picks the identifier overload rather than being ambiguous; both clear the font.
public final class class_2960 implements Comparable<class_2960>, class_11719 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        if (namespace == null || path == null) throw new IllegalArgumentException("null identifier part");
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }

    /** "ns:path", or "path" for the minecraft namespace. */
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        // No character check here; the game's Identifier throws on characters outside its allowed
        // set, such as capitals.
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
    }

    public static class_2960 method_60656(String path) { return new class_2960("minecraft", path); }

    public String getPath() { return path; }

    @Override public boolean equals(Object o) { return o instanceof class_2960 i && namespace.equals(i.namespace) && path.equals(i.path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public int compareTo(class_2960 o) { return toString().compareTo(o.toString()); }
}
