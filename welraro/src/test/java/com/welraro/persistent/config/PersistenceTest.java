/*
 * Checks the persistence layer through a small data manager of its own and the shared CONFIG
 * manager. A Store writes its seven fields to a JSON file and a second Store reads them back. A
 * lone field loads an enum from its camel-case spelling, and a migration run with both gates open
 * copies part 002's settings without taking its file. A second field under a taken key is refused.
 * The test that edits a real file keeps its text and writes it back in a finally block.
 */
package com.welraro.persistent.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welraro.HostSession;
import com.welraro.Welraro;
import com.welraro.config.Config;
import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.field.list.ListDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.core.persistent.manager.StaticDataManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Data managers and their fields: the file they write under the game folder, and the rules on keys. */
class PersistenceTest {
    /**
     * Two constants, so the tests can tell a stored value from the default: DAILY_TIME is the one
     * set, written and read back.
     */
    enum Mode { MINECRAFT_SESSION, DAILY_TIME }

    record Entry(int count, String name) {}

    /** A data manager of its own file, as the mod's managers are. */
    static final class Store extends StaticDataManager {
        /**
         * Default 5, bounded to 0..10 in the constructor: the round-trip test sets 42 and expects
         * 10, and the duplicate-key test expects the 5 untouched.
         */
        final DataField<Integer> count = addField(new DataField<>("count", 5));
        final DataField<Double> scale = addField(new DataField<>("scale", 1.0));
        final DataField<String> name = addField(new DataField<>("name", "none"));
        final DataField<Duration> delay = addField(new DataField<>("delay", Duration.ofMinutes(5)));
        final DataField<Mode> mode = addField(new DataField<>("mode", Mode.MINECRAFT_SESSION));
        final ListDataField<String> names = addField(new ListDataField<>("names", List.of(), String.class));
        final DataField<Entry> entry = addField(new DataField<>("entry", new Entry(0, "")));

        /**
         * The field initializers run after super(file) returns, so every field is already added
         * when the bounds on count are set.
         */
        Store(Path file) {
            super(file);
            count.min(0).max(10);
        }

        @Override
        protected void onInitialize() {
            load();
        }

        void write() {
            save();
        }
    }

    @Test
    void valuesRoundTripThroughTheFile(@TempDir Path gameDir) throws Exception {
        HostSession.get();
        Path file = gameDir.resolve("welraro/test/store.json");
        Store store = new Store(file);
        store.count.set(42);
        store.scale.set(2.25);
        store.name.set("Vex");
        store.delay.set(Duration.ofSeconds(90));
        store.mode.set(Mode.DAILY_TIME);
        store.names.add("one");
        store.names.add("two");
        store.entry.set(new Entry(3, "three"));
        store.write();

        // Reads the raw file to check the stored forms: the clamped count, the Duration in
        // ISO-8601 (90 s is PT1M30S) and the enum by its constant name.
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(10, json.get("count").getAsInt(), "the maximum holds: " + json);
        assertEquals("PT1M30S", json.get("delay").getAsString());
        assertEquals("DAILY_TIME", json.get("mode").getAsString());

        Store loaded = new Store(file);
        loaded.load();
        // All seven values in one comparison; List.of refuses null, so a field that loads as null
        // throws instead of showing a mismatch.
        assertEquals(List.of(10, 2.25, "Vex", Duration.ofSeconds(90), Mode.DAILY_TIME, List.of("one", "two"), new Entry(3, "three")),
                List.of(loaded.count.get(), loaded.scale.get(), loaded.name.get(), loaded.delay.get(), loaded.mode.get(),
                        loaded.names.get(), loaded.entry.get()));
    }

    /** A camel-case enum value (an older form) in the config file loads as its constant. */
    @Test
    void configEnumValuesLoadFromCamelCase() throws Exception {
        HostSession.get();
        // A field in no manager: loadField reads it from the given object under its key, so
        // "dailyTime" must map to DAILY_TIME.
        DataField<Mode> mode = new DataField<>("mode", Mode.MINECRAFT_SESSION);
        JsonObject json = JsonParser.parseString("{\"mode\": \"dailyTime\"}").getAsJsonObject();
        DataManagers.CONFIG.loadField(mode, json);
        assertEquals(Mode.DAILY_TIME, mode.get());
    }

    /** Both gates open: the migration copies part 002's settings from welraro/wmcfg.json, announces it after the welcome, and leaves the file to part 002. */
    @Test
    void migrationLeavesPartTwosConfigFileInPlace() throws Exception {
        HostSession.get();
        // The real file, relative to the working directory; its text is kept in saved for the
        // finally block.
        Path file = Path.of("welraro", "wmcfg.json");
        String saved = Files.readString(file);
        @SuppressWarnings("unchecked")
        GenericDataField<Boolean> copyChat = (GenericDataField<Boolean>) DataManagers.CONFIG.getFromKey("chatCopy_Feature").orElseThrow();
        boolean copyChatBefore = copyChat.get();
        try {
            HostSession.permitted001(outer -> HostSession.permitted002(session -> {
                // Only the first copyChat value is changed, and only if one is present; the copied
                // setting must then read false.
                Files.writeString(file, saved.replaceFirst("\"copyChat\": \\w+", "\"copyChat\": false"));
                ConfigMigration.afterInitialized(Welraro.versionString(), "1.13.5");
                assertFalse(copyChat.get());
                assertTrue(session.await("migrate old config", "chat \u00a7lWelcome to Wynncraft!").contains("migrate old config"));
                // Part 002 reading its own file again still gets false, so the migration left the
                // edited file where it was.
                Config.loadConfig();
                assertFalse(Config.copyChat);
            }));
        } finally {
            // Restores the file first, then part 002's values loaded from it, then the CONFIG
            // field.
            Files.writeString(file, saved);
            Config.loadConfig();
            copyChat.set(copyChatBefore);
        }
    }

    @Test
    void duplicateKeyRefused(@TempDir Path gameDir) throws Exception {
        HostSession.get();
        Store store = new Store(gameDir.resolve("welraro/test/store.json"));
        // Passing store as the third argument adds the field to it; the key count is already taken
        // there, so the constructor throws.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new DataField<>("count", 1, store));
        assertTrue(e.getMessage().contains("Duplicated key"), e.getMessage());
        // The refused field leaves the first count field at its default of 5.
        assertEquals(5, store.count.get());
    }
}
