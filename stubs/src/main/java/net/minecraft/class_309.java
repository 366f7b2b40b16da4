// Stand-in for Minecraft's class_309 (client.Keyboard): only what the mod uses.
// Setting the clipboard calls the static hook `listener` (if set): the console host prints it.
package net.minecraft;

import java.util.function.Consumer;

public class class_309 {
    public static Consumer<String> listener;

    /**
     * Only the listener sees the text; the game puts it on the system clipboard.
     */
    public void method_1455(String text) { if (listener != null) listener.accept(text == null ? "" : text); }
}
