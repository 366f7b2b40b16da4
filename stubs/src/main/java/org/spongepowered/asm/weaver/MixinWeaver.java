// Stands in for the Mixin runtime: reads the mixin configs and weaves their mixins into target classes.
package org.spongepowered.asm.weaver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/**
 * One weaver per class loader. At first use it reads every {@code fabric.mod.json} the loader
 * sees, the mixin configs named in their {@code "mixins"} arrays, each config's refmap, and the
 * {@code @Mixin} annotation of each listed mixin class (as bytes, never loading it). Then
 * {@link #transform(ClassLoader, String, byte[])} merges the mixins into each target class as its
 * bytes come by. System properties: {@code mixin.weaver.configs} (extra config names, comma
 * separated), {@code mixin.weaver.debug=true} (prints what is woven), {@code mixin.weaver.dump=dir}
 * (writes the woven classes there).
 */
public final class MixinWeaver {
    static final boolean DEBUG = Boolean.getBoolean("mixin.weaver.debug");
    private static final String DUMP = System.getProperty("mixin.weaver.dump");
    private static final Map<ClassLoader, MixinWeaver> WEAVERS = Collections.synchronizedMap(new WeakHashMap<>());

    /** A mixin class listed in a config; {@code refmap} maps annotation strings to intermediary ones. */
    record MixinEntry(String name, int priority, int order, Map<String, String> refmap, byte[] bytes) { }

    private final ClassLoader loader;
    private final Map<String, List<MixinEntry>> byTarget = new HashMap<>();
    private final Set<String> mixinClasses = new HashSet<>();
    private final Map<String, String[]> hierarchy = new ConcurrentHashMap<>();
    private int order;

    private MixinWeaver(ClassLoader loader) {
        this.loader = loader;
        loadConfigs();
    }

    /**
     * Weaves the mixins that target {@code className} (internal or dotted name) into
     * {@code bytes}, reading configs and mixins through {@code loader}. Returns the new bytes, or
     * null when no mixin targets the class (or weaving failed, which is reported on stderr).
     */
    public static byte[] transform(ClassLoader loader, String className, byte[] bytes) {
        if (loader == null) loader = ClassLoader.getSystemClassLoader();
        String name = className.replace('.', '/');
        if (name.startsWith("java/") || name.startsWith("jdk/") || name.startsWith("sun/")
                || name.startsWith("org/objectweb/asm/") || name.startsWith("com/google/gson/")) return null;
        return forLoader(loader).weave(name, bytes);
    }

    /** The weaver for {@code loader}, reading its configs on first use. */
    public static MixinWeaver forLoader(ClassLoader loader) {
        synchronized (WEAVERS) {
            return WEAVERS.computeIfAbsent(loader, MixinWeaver::new);
        }
    }

    private byte[] weave(String name, byte[] bytes) {
        // In this stub a mixin class that reaches the weaver only gives a warning and still loads
        // unchanged. The Mixin library instead refuses to load a mixin class directly and raises
        // an error.
        if (mixinClasses.contains(name)) warn("mixin class " + name.replace('/', '.') + " is loaded as a class; mixins only weave into their targets");
        List<MixinEntry> mixins = byTarget.get(name);
        if (mixins == null) return null;
        ClassNode target = new ClassNode();
        new ClassReader(bytes).accept(target, ClassReader.SKIP_FRAMES);
        MixinApplier.TargetState state = new MixinApplier.TargetState(target);
        for (MixinEntry mixin : mixins) {
            try {
                new MixinApplier(this, state, mixin).apply();
                if (DEBUG) System.err.println("[mixin-weaver] applied " + mixin.name() + " to " + name);
            } catch (RuntimeException e) {
                warn(mixin.name() + ": could not be applied to " + name + ": " + e);
                if (DEBUG) e.printStackTrace();
            }
        }
        byte[] out;
        try {
            ClassWriter writer = new Writer();
            target.accept(writer);
            out = writer.toByteArray();
        } catch (RuntimeException e) {
            warn("writing woven class " + name + " failed, it loads unwoven: " + e);
            if (DEBUG) e.printStackTrace();
            return null;
        }
        if (DUMP != null) {
            try {
                Path file = Path.of(DUMP, name + ".class");
                Files.createDirectories(file.getParent());
                Files.write(file, out);
            } catch (IOException e) {
                warn("dump of " + name + " failed: " + e);
            }
        }
        return out;
    }

    static void warn(String message) {
        System.err.println("[mixin-weaver] WARN " + message);
    }

    // ---- configs ----

    private void loadConfigs() {
        Set<String> configs = new LinkedHashSet<>();
        try {
            Enumeration<URL> mods = loader.getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                URL url = mods.nextElement();
                try (InputStream in = url.openStream()) {
                    JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (!mod.has("mixins")) continue;
                    for (JsonElement e : mod.getAsJsonArray("mixins")) {
                        if (e.isJsonPrimitive()) configs.add(e.getAsString());
                        else if (e.isJsonObject() && e.getAsJsonObject().has("config"))
                            configs.add(e.getAsJsonObject().get("config").getAsString());
                    }
                } catch (RuntimeException e) {
                    warn("unreadable " + url + ": " + e);
                }
            }
        } catch (IOException e) {
            warn("cannot list fabric.mod.json resources: " + e);
        }
        String extra = System.getProperty("mixin.weaver.configs");
        if (extra != null) for (String c : extra.split(",")) if (!c.isBlank()) configs.add(c.trim());
        for (String config : configs) loadConfig(config);
        for (List<MixinEntry> list : byTarget.values())
            list.sort(Comparator.comparingInt(MixinEntry::priority).thenComparingInt(MixinEntry::order));
        if (DEBUG) System.err.println("[mixin-weaver] configs " + configs + ", targets " + byTarget.keySet());
    }

    private void loadConfig(String config) {
        JsonObject json = readJson(config);
        if (json == null) {
            warn("mixin config " + config + " not found on the classpath");
            return;
        }
        String pkg = json.has("package") ? json.get("package").getAsString() : "";
        Map<String, Map<String, String>> refmap = new HashMap<>();
        if (json.has("refmap")) {
            JsonObject rm = readJson(json.get("refmap").getAsString());
            if (rm == null) warn("refmap " + json.get("refmap").getAsString() + " of " + config + " not found");
            else if (rm.has("mappings")) {
                for (Map.Entry<String, JsonElement> cls : rm.getAsJsonObject("mappings").entrySet()) {
                    Map<String, String> m = new HashMap<>();
                    for (Map.Entry<String, JsonElement> e : cls.getValue().getAsJsonObject().entrySet())
                        m.put(e.getKey(), e.getValue().getAsString());
                    refmap.put(cls.getKey(), m);
                }
            }
        }
        // This stub always weaves both the "mixins" and "client" lists and never reads a "server"
        // list. Mixin instead applies the "client" and "server" lists only in the matching
        // environment.
        for (String section : new String[] {"mixins", "client"}) {
            if (!json.has(section)) continue;
            JsonArray names = json.getAsJsonArray(section);
            for (JsonElement e : names) {
                String name = (pkg.isEmpty() ? "" : pkg + ".") + e.getAsString();
                addMixin(config, name.replace('.', '/'), refmap);
            }
        }
    }

    private void addMixin(String config, String name, Map<String, Map<String, String>> refmaps) {
        byte[] bytes = resource(name + ".class");
        if (bytes == null) {
            warn("mixin " + name.replace('/', '.') + " of " + config + " not found on the classpath");
            return;
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
        AnnotationNode mixin = MixinApplier.annotation(node.visibleAnnotations, node.invisibleAnnotations, MixinApplier.MIXIN);
        if (mixin == null) {
            warn(name.replace('/', '.') + " of " + config + " has no @Mixin annotation");
            return;
        }
        Map<String, String> refmap = refmaps.getOrDefault(name, Map.of());
        Map<String, Object> values = MixinApplier.values(mixin);
        List<String> targets = new ArrayList<>();
        for (Object t : MixinApplier.list(values.get("value"))) targets.add(((Type) t).getInternalName());
        for (Object t : MixinApplier.list(values.get("targets")))
            targets.add(refmap.getOrDefault((String) t, (String) t).replace('.', '/'));
        int priority = values.get("priority") instanceof Integer p ? p : 1000;
        MixinEntry entry = new MixinEntry(name, priority, order++, refmap, bytes);
        mixinClasses.add(name);
        for (String target : targets) byTarget.computeIfAbsent(target, k -> new ArrayList<>()).add(entry);
        if (targets.isEmpty()) warn(name.replace('/', '.') + " names no target class");
    }

    private JsonObject readJson(String resource) {
        byte[] bytes = resource(resource);
        if (bytes == null) return null;
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    byte[] resource(String name) {
        try (InputStream in = loader.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    // ---- class hierarchy from class files, for frame computation ----

    /** {superName, access} of a class, read from its class file; null if it can't be found. */
    private String[] info(String internalName) {
        String[] cached = hierarchy.get(internalName);
        if (cached != null) return cached.length == 0 ? null : cached;
        byte[] bytes = resource(internalName + ".class");
        String[] result = new String[0];
        if (bytes != null) {
            ClassReader reader = new ClassReader(bytes);
            result = new String[] {reader.getSuperName(), Integer.toString(reader.getAccess())};
        }
        hierarchy.put(internalName, result);
        return result.length == 0 ? null : result;
    }

    private boolean isInterface(String internalName) {
        String[] i = info(internalName);
        return i != null && (Integer.parseInt(i[1]) & Opcodes.ACC_INTERFACE) != 0;
    }

    private final class Writer extends ClassWriter {
        Writer() {
            super(ClassWriter.COMPUTE_FRAMES);
        }

        @Override
        protected String getCommonSuperClass(String a, String b) {
            if (a.equals(b)) return a;
            if (isInterface(a) || isInterface(b)) return "java/lang/Object";
            Set<String> supersOfA = new HashSet<>();
            for (String c = a; c != null; c = superOf(c)) supersOfA.add(c);
            for (String c = b; c != null; c = superOf(c)) if (supersOfA.contains(c)) return c;
            return "java/lang/Object";
        }

        private String superOf(String c) {
            String[] i = info(c);
            return i == null ? null : i[0];
        }

        @Override
        protected ClassLoader getClassLoader() {
            return loader;
        }
    }
}
