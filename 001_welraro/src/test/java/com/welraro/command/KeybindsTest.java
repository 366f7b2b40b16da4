package com.welraro.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;
import com.welraro.config.Config;
import com.welraro.config.ConfigScreen;
import com.welraro.util.welraro.Cipher;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** Part 002's key bindings (category "Welraro"), pressed through the host's key input. */
class KeybindsTest {
    private interface Steps { void run(HostSession session) throws Exception; }

    private static void permitted(Steps steps) throws Exception {
        HostSession session = HostSession.get();
        WelraroClient.permitted = true;
        try {
            session.run("join play.wynncraft.com");
            steps.run(session);
        } finally {
            WelraroClient.permitted = false;
            session.run("join play.wynncraft.com");
        }
    }

    @Test
    void configKeyOpensTheConfigScreen() throws Exception {
        permitted(session -> {
            try {
                session.run("key Open Config");
                String shown = "";
                for (long end = System.currentTimeMillis() + 10_000; !shown.contains("ConfigScreen") && System.currentTimeMillis() < end; Thread.sleep(20))
                    shown = session.run("tick", "screen");
                assertTrue(shown.contains("[screen] ConfigScreen"), shown);
            } finally {
                session.run("close");
                ConfigScreen.currentScreen = null;
            }
        });
    }

    @Test
    void scanPartyKeyScansTheParty() throws Exception {
        permitted(session -> {
            assertTrue(session.await("[server] /party list", "key Scan Party").contains("[server] /party list"));
            assertTrue(session.await("You are not in a party.", "chat You must be in a party to use this.").contains("You are not in a party."));
        });
    }

    @Test
    void hotkeysSendTheirChatLineOrCommandOncePerCooldown() throws Exception {
        String one = Config.chatHotkey1, two = Config.chatHotkey2;
        Config.chatHotkey1 = "gg wp";
        Config.chatHotkey2 = "/party list";
        try {
            permitted(session -> {
                String shown = session.run("key Hotkey 1", "key Hotkey 1", "key Hotkey 2");
                assertEquals(1, shown.split("\\[server] gg wp", -1).length - 1, shown);
                assertTrue(shown.contains("[server] /party list"), shown);
            });
        } finally {
            Config.chatHotkey1 = one;
            Config.chatHotkey2 = two;
        }
    }

    @Test
    void pingKeySendsAnEncryptedPingToThePartyOrSaysItIsOff() throws Exception {
        String key = WelraroClient.key;
        WelraroClient.key = "party-key";
        try {
            permitted(session -> {
                String shown = session.run("key Ping World");
                Matcher sent = Pattern.compile("\\[server] /p wmcom'(\\S+) wmeoc'").matcher(shown);
                assertTrue(sent.find(), shown);
                String ping = Cipher.decrypt(sent.group(1), "party-key");
                assertTrue(ping.matches("\\{wmcomms=true, function=ping, context=-?[0-9.]+\\|-?[0-9.]+\\|-?[0-9.]+}"), ping);
                Thread.sleep(600); // past the key's cooldown
                Config.receivePing = false;
                try {
                    shown = session.run("key Ping World");
                } finally {
                    Config.receivePing = true;
                }
                assertTrue(shown.contains("ping system is §4disabled"), shown);
            });
        } finally {
            WelraroClient.key = key;
        }
    }
}
