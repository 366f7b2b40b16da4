// Stand-in for Fabric Loader's FabricLoader: reads every fabric.mod.json on the classpath, answers
// mod queries and creates and runs the entry points the files list.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Consumer;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * Reads each fabric.mod.json the context class loader can see, answers mod-id queries from those
 * files and creates and runs the entry points they list, in file order.
 */
public final class FabricLoader {
    private static FabricLoader instance;

    private final ClassLoader classLoader;
    private final List<JsonObject> files = new ArrayList<>();
    private final Map<String, Mod> mods = new LinkedHashMap<>();

    private FabricLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
        try {
            Enumeration<URL> urls = classLoader.getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                try (Reader in = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                    files.add(json);
                    String id = string(json, "id", "");
                    // A second file with the same id is ignored and a missing id becomes the empty
                    // string, where Fabric Loader rejects both.
                    mods.putIfAbsent(id, new Mod(id, string(json, "name", id), string(json, "version", "")));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("reading fabric.mod.json", e);
        }
    }

    public static synchronized FabricLoader getInstance() {
        if (instance == null) {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            instance = new FabricLoader(cl != null ? cl : FabricLoader.class.getClassLoader());
        }
        return instance;
    }

    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

    public boolean isModLoaded(String id) { return mods.containsKey(id); }

    /** Creates and runs the "main" entry points (ModInitializer) in the order the files list them. */
    public void invokeMainEntrypoints() { invoke("main", ModInitializer.class, ModInitializer::onInitialize); }

    /** Creates and runs the "client" entry points (ClientModInitializer) in the order the files list them. */
    public void invokeClientEntrypoints() { invoke("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient); }

    private <T> void invoke(String key, Class<T> type, Consumer<T> run) {
        for (JsonObject json : files) {
            JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : null;
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement e : entrypoints.getAsJsonArray(key)) {
                String name = e.isJsonPrimitive() ? e.getAsString() : string(e.getAsJsonObject(), "value", "");
                T entry;
                try {
                    // Only a class name with a no-argument constructor works; the adapter key and
                    // the Class::member references that Fabric Loader accepts are not handled.
                    entry = type.cast(Class.forName(name, true, classLoader).getDeclaredConstructor().newInstance());
                } catch (ClassNotFoundException ex) {
                    // the host starts the entry points that are built (README: left out of the build)
                    System.err.println("[loader] " + key + " entry point " + name + " is not built; skipped");
                    continue;
                } catch (ReflectiveOperationException | ClassCastException ex) {
                    throw new RuntimeException("cannot create " + key + " entry point " + name, ex);
                }
                run.accept(entry);
            }
        }
    }

    private static String string(JsonObject json, String key, String fallback) {
        JsonElement e = json.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : fallback;
    }

    private record Mod(String id, String name, String version) implements ModContainer, ModMetadata {
        public ModMetadata getMetadata() { return this; }
        public String getId() { return id; }
        public String getName() { return name; }
        /**
         * The version stays the raw string from the file, without the version parsing Fabric
         * Loader does.
         */
        public Version getVersion() { return () -> version; }
    }
}
