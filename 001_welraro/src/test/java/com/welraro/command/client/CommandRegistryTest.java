package com.welraro.command.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.welraro.WelraroClient;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_642;

import org.junit.jupiter.api.Test;

class CommandRegistryTest {
    @Test
    void helpCommandPrintsItsPageWhileTheGateIsClosed() throws Exception {
        class_310 client = class_310.method_1551();
        client.join(new class_642("Wynncraft", "play.wynncraft.com"));
        List<String> chat = new ArrayList<>();
        class_338.listener = text -> chat.add(text.getString());

        WynnCommand.dispatcher = new CommandDispatcher<>();
        CommandRegistry.register();
        FabricClientCommandSource source = () -> client;

        assertEquals(1, WynnCommand.dispatcher.execute("wmhelp 1", source));
        String shown = String.join("\n", chat);
        assertTrue(shown.contains("Welraro Commands"), shown);
        assertTrue(shown.contains("Page §71"), shown);
        // Behind the closed gate only the help command itself is registered.
        assertEquals(List.of("wmhelp"), WynnCommand.dispatcher.getRoot().getChildren().stream().map(c -> c.getName()).toList());
        assertFalse(WelraroClient.permitted);
    }
}
