// Stand-in for Minecraft's class_408 (client.gui.screen.ChatScreen): only what the mod uses.
package net.minecraft;

/** The chat screen, opened with some text already typed. */
public class class_408 extends class_437 {
    private final String originalChatText;

    public class_408(String originalChatText) {
        super(class_2561.method_43470("Chat"));
        this.originalChatText = originalChatText;
    }

    public String getOriginalChatText() { return originalChatText; }

    /** mouseClicked. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return super.method_25402(mouseX, mouseY, button);
    }
}
