// Stand-in for Minecraft's class_309 (client.Keyboard): only what the mod uses.
// The clipboard is a stored string (getClipboard() for the host).
package net.minecraft;

public class class_309 {
    private String clipboard = "";

    public void method_1455(String text) { clipboard = text == null ? "" : text; }

    public String getClipboard() { return clipboard; }
}
