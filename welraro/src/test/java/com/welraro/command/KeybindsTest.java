/*
 * Presses the mod's bindings through the host's text commands ("key", "bind", "keydown", "keyup")
 * and checks what reaches the server or the screen, with the gates opened through
 * HostSession.permitted001 and permitted002. Tests that change part 001's stored fields read the
 * old values first and set them back in a finally block, so later tests start from the same
 * settings. Two presses of one key inside its cooldown are expected to send only once, so tests
 * sleep 600 ms between presses that must each go through.
 */
package com.welraro.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;
import com.welraro.config.ConfigScreen;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.keybind.Keybinds;
import com.welraro.service.welraro.WelraroService;
import com.welraro.util.welraro.Cipher;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** The mod's key bindings, pressed through the host's key input: part 002's (category "Welraro") and part 001's hotkeys and ping. */
class KeybindsTest {
    @Test
    void configKeyOpensTheConfigScreen() throws Exception {
        HostSession.permitted002(session -> {
            try {
                session.run("key Open Config");
                String shown = "";
                // Polls every 20 ms for up to 10 s, running a tick each time, because the screen
                // opens on a later tick; a timeout ends the loop quietly and the assertion below
                // then prints the last output.
                for (long end = System.currentTimeMillis() + 10_000; !shown.contains("ConfigScreen") && System.currentTimeMillis() < end; Thread.sleep(20))
                    shown = session.run("tick", "screen");
                assertTrue(shown.contains("[screen] ConfigScreen"), shown);
            } finally {
                // Closing the screen and clearing currentScreen keeps a later test from starting
                // with this screen open.
                session.run("close");
                ConfigScreen.currentScreen = null;
            }
        });
    }

    @Test
    void scanPartyKeyScansTheParty() throws Exception {
        HostSession.permitted002(session -> {
            assertTrue(session.await("[server] /party list", "key Scan Party").contains("[server] /party list"));
            // Feeding the server's no-party reply answers the /party list the key sent, and the
            // mod reports it as "You are not in a party."
            assertTrue(session.await("You are not in a party.", "chat You must be in a party to use this.").contains("You are not in a party."));
        });
    }

    /** A field of part 001's config as the program stores it ("<feature id>_<name>"). */
    @SuppressWarnings("unchecked")
    private static <T> GenericDataField<T> config(String key) {
        // An unknown key fails the test through orElseThrow; the cast is unchecked, so the
        // caller's T must match the stored field's type.
        return (GenericDataField<T>) DataManagers.CONFIG.getFromKey(key).orElseThrow();
    }

    @Test
    void hotkeysSendTheirChatLineOrCommandOncePerCooldown() throws Exception {
        GenericDataField<Boolean> enabled = config("hotkey_Feature");
        GenericDataField<String> one = config("hotkey_chatHotkey1"), two = config("hotkey_chatHotkey2");
        boolean wasEnabled = enabled.get();
        String oldOne = one.get(), oldTwo = two.get();
        enabled.set(true);
        one.set("gg wp");
        two.set("/party list");
        try {
            HostSession.permitted001(session -> {
                // Two quick presses of Hotkey 1 send "gg wp" once; splitting with limit -1 keeps a
                // trailing empty piece, so one match gives two pieces and a count of 1.
                String shown = session.run("key Hotkey 1", "key Hotkey 1", "key Hotkey 2");
                assertEquals(1, shown.split("\\[server] gg wp", -1).length - 1, shown);
                assertTrue(shown.contains("[server] /party list"), shown);
            });
        } finally {
            one.set(oldOne);
            two.set(oldTwo);
            enabled.set(wasEnabled);
        }
    }

    /** A key bound to Hotkey 1 presses part 001's binding, the one part 002's config screen shows: with both gates open part
     *  001 sends its line, or part 002 its own where part 001's is blank; with only its gate open part 002 sends its own; a
     *  press made behind part 002's closed gate is dropped, not sent once the gate opens. */
    @Test
    void keyBoundToAHotkeySendsTheLineOfThePartThatIsOn() throws Exception {
        HostSession session = HostSession.get();
        GenericDataField<String> one = config("hotkey_chatHotkey1");
        String oldOne = one.get(), oldLegacy = com.welraro.config.Config.chatHotkey1;
        one.set("gg wp");
        com.welraro.config.Config.chatHotkey1 = "hi from 002";
        // Binds key code 72 to Hotkey 1, presses and releases it around one tick, then unbinds it
        // with -1 so the binding doesn't outlast the run.
        String[] press = {"bind 72 Hotkey 1", "keydown 72", "tick", "keyup 72", "bind -1 Hotkey 1"};
        try {
            HostSession.permitted001(outer -> HostSession.permitted002(inner -> {
                String shown = session.run(press);
                assertTrue(shown.contains("[server] gg wp") && !shown.contains("hi from 002"), shown);
                assertEquals("Hotkey 1", Keybinds.keyBindingMap.get("keybindHotkey1").method_1431());
            }));
            Thread.sleep(600); // past the key's cooldown
            HostSession.permitted002(inner -> {
                String shown = session.run(press);
                assertTrue(shown.contains("[server] hi from 002") && !shown.contains("gg wp"), shown);
            });
            Thread.sleep(600);
            // With part 001's line blank, part 002's line is sent instead, and only once.
            one.set("");
            HostSession.permitted001(outer -> HostSession.permitted002(inner -> {
                String shown = session.run(press);
                assertEquals(1, shown.split("\\[server] hi from 002", -1).length - 1, shown);
            }));
            Thread.sleep(600);
            // With both gates closed the press sends nothing, and after part 002's gate opens and
            // a tick runs, the dropped press still isn't sent.
            assertFalse(session.run(press).contains("hi from 002"));
            WelraroClient.permitted = true;
            String shown = session.run("join play.wynncraft.com", "tick");
            assertFalse(shown.contains("hi from 002"), shown);
        } finally {
            // Closing the gate and re-joining drops the gated commands before both hotkey lines
            // are put back.
            WelraroClient.permitted = false;
            session.run("join play.wynncraft.com");
            one.set(oldOne);
            com.welraro.config.Config.chatHotkey1 = oldLegacy;
        }
    }

    @Test
    void pingKeySendsAnEncryptedPingToThePartyOrSaysItIsOff() throws Exception {
        GenericDataField<Boolean> enabled = config("partyPing_Feature");
        boolean wasEnabled = enabled.get();
        enabled.set(true);
        try {
            HostSession.permitted001(session -> {
                String shown = session.run("key Ping World");
                Matcher sent = Pattern.compile("\\[server] /p wmcom'(\\S+) wmeoc'").matcher(shown);
                assertTrue(sent.find(), shown);
                // The captured token must decrypt with the service's key to a ping whose context
                // is three signed decimals joined by "|", such as 12.5|-3.0|40.0.
                String ping = Cipher.decrypt(sent.group(1), WelraroService.ENCRYPT_KEY);
                assertTrue(ping.matches("\\{wmcomms=true, function=ping, context=-?[0-9.]+\\|-?[0-9.]+\\|-?[0-9.]+}"), ping);
                Thread.sleep(600); // past the key's cooldown
                enabled.set(false);
                shown = session.run("key Ping World");
                assertTrue(shown.contains("Party Ping §cis §4disabled") && !shown.contains("[server] /p "), shown);
            });
        } finally {
            enabled.set(wasEnabled);
        }
    }
}
