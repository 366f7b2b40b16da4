// Stand-in for Fabric API's client command internals: the dispatcher made at each join, and a typed
// command run on the client before it would go to the server.
package net.fabricmc.fabric.impl.command.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandExceptionType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_7157;

public final class ClientCommandInternals {
    private static CommandDispatcher<FabricClientCommandSource> activeDispatcher;

    private ClientCommandInternals() {}

    /** What the game's join does for client commands: a new dispatcher, filled by the registration callback. */
    public static void registerCommands() {
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        activeDispatcher = dispatcher;
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157());
    }

    /** Runs a command (without its slash) on the client; false when it isn't a client command, so it goes to the server. */
    public static boolean executeCommand(String command) {
        if (activeDispatcher == null) return false;
        class_310 client = class_310.method_1551();
        FabricClientCommandSource source = () -> client;
        try {
            activeDispatcher.execute(command, source);
            return true;
        } catch (CommandSyntaxException e) {
            if (isIgnored(e.getType())) return false;
            error(class_2561.method_43470(e.getMessage()));
            return true;
        } catch (RuntimeException e) {
            error(class_2561.method_43470("Error executing command: " + e));
            return true;
        }
    }

    private static boolean isIgnored(CommandExceptionType type) {
        return type == CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand()
                || type == CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument();
    }

    private static void error(class_2561 message) {
        class_310 client = class_310.method_1551();
        client.field_1705.method_1743().method_1812(message.method_27661().method_54663(0xFF5555));
    }
}
