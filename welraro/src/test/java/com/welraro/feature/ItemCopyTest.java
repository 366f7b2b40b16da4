/*
 * Checks the Copy Item NBT key over container slots. It opens the gate, binds the key to code 67
 * and opens a bank holding two items. Hovering a slot and pressing the key must post exactly one
 * chat confirmation per press, and must put that slot's item data on the clipboard. The key
 * binding, mouse position, screen and gate are all restored in `finally`.
 */
package com.welraro.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;

import org.junit.jupiter.api.Test;

class ItemCopyTest {
    @Test
    void copyKeyOverAContainerSlotCopiesTheItemOncePerPress() throws Exception {
        HostSession session = HostSession.get();
        WelraroClient.permitted = true;
        try {
            session.run("join play.wynncraft.com", "bind 67 Copy Item NBT", "open 3 Bank",
                    "slot 0 iron_shovel Test Sword | +12 walkSpeed", "slot 1 paper");
            // the slots are drawn at 133,55 and 151,55; the key is held over two frames
            String shown = session.run("mouse 140 60", "keydown 67", "render", "render");
            // The key stays down across two renders, yet exactly one confirmation is expected.
            // 140,60 lies inside the 16-pixel slot drawn at 133,55.
            assertEquals(1, shown.lines().filter(l -> l.startsWith("[chat]") && l.contains("Item copied to clipboard")).count(), shown);
            // Checks only the output from the clipboard marker onward, so the chat text cannot
            // satisfy the item assertions.
            String copied = shown.substring(shown.indexOf("[clipboard]"));
            assertTrue(copied.contains("minecraft:iron_shovel") && copied.contains("Test Sword") && copied.contains("walkSpeed"), shown);

            // released and pressed again over the other slot: that item is copied
            shown = session.run("keyup 67", "mouse 158 60", "keydown 67", "render");
            // A new press after a keyup counts again. 158,60 lies inside the slot drawn at 151,55.
            assertTrue(shown.contains("[chat]") && shown.contains("Item copied to clipboard"), shown);
            copied = shown.substring(shown.indexOf("[clipboard]"));
            // Expecting no "Test Sword" proves the clipboard now holds the second item rather than
            // the first one appended to it.
            assertTrue(copied.contains("minecraft:paper") && !copied.contains("Test Sword"), shown);
        } finally {
            // Releases the key, moves the mouse off the screen to -1,-1, closes the bank and
            // unbinds the key, so later tests see no hover and no binding.
            session.run("keyup 67", "mouse -1 -1", "close", "bind -1 Copy Item NBT");
            WelraroClient.permitted = false;
            // The rejoin happens after the gate is closed, so the client restarts on the server
            // with the feature shut.
            session.run("join play.wynncraft.com");
        }
    }
}
