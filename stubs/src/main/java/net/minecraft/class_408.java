// Stand-in for Minecraft's class_408 (client.gui.screen.ChatScreen): only what the mod uses.
package net.minecraft;

import java.util.function.Consumer;

/**
 * The chat screen, opened with some text already typed. A left click on chat text runs the text's
 * click event, as the game's chat screen does: a command runs, a text goes to the clipboard, a link
 * goes to the system's browser (the static hook `browser`, if set: the console host prints it).
 */
public class class_408 extends class_437 {
    public static Consumer<String> browser;

    public class_408(String originalChatText) {
        // originalChatText is dropped, while the game's chat screen fills its input field with it.
        super(class_2561.method_43470("Chat"));
    }

    /** mouseClicked. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0 && handleTextClick(field_22787.field_1705.method_1743().method_1816(mouseX, mouseY))) return true;
        return super.method_25402(mouseX, mouseY, button);
    }

    private boolean handleTextClick(class_2583 style) {
        class_2558 event = style == null ? null : style.method_10970();
        if (event == null) return false;
        switch (event.getAction()) {
            case field_11750 -> field_22787.method_1562().method_45731(event.getValue().startsWith("/") ? event.getValue().substring(1) : event.getValue());
            case field_21462 -> field_22787.field_1774.method_1455(event.getValue());
            case OPEN_URL -> { if (browser != null) browser.accept(event.getValue()); }
        }
        return true;
    }
}
