// Stand-in for Minecraft's class_329 (client.gui.hud.InGameHud): only what the mod uses.
// Stores the title, subtitle, action-bar (overlay) message and boss bars; tick() counts them down;
// render (method_1753) draws them and the chat through the DrawContext. Plain-named members
// (getters, tick, handleBossBar) are for the host.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_329 {
    private final class_310 client;
    private final class_338 chatHud;
    private int ticks;
    private class_2561 field_2016;
    private class_2561 subtitle;
    private int titleFadeInTicks = 10, titleStayTicks = 70, titleFadeOutTicks = 20;
    private int titleRemainTicks;
    private class_2561 overlayMessage;
    private int overlayRemaining;
    private final Map<UUID, class_2629> bossBars = new LinkedHashMap<>();

    public class_329(class_310 client) {
        this.client = client;
        this.chatHud = new class_338(client);
    }

    public class_338 method_1743() { return chatHud; }

    public void method_34001(int fadeInTicks, int stayTicks, int fadeOutTicks) {
        if (fadeInTicks >= 0) titleFadeInTicks = fadeInTicks;
        if (stayTicks >= 0) titleStayTicks = stayTicks;
        if (fadeOutTicks >= 0) titleFadeOutTicks = fadeOutTicks;
        if (titleRemainTicks > 0) titleRemainTicks = titleFadeInTicks + titleStayTicks + titleFadeOutTicks;
    }

    public void method_34002(class_2561 subtitle) { this.subtitle = subtitle; }

    public void method_34004(class_2561 title) {
        this.field_2016 = title;
        this.titleRemainTicks = titleFadeInTicks + titleStayTicks + titleFadeOutTicks;
    }

    /**
     * tinted is ignored here; in the game it makes the message cycle through colours.
     */
    public void method_1758(class_2561 message, boolean tinted) {
        this.overlayMessage = message;
        this.overlayRemaining = 60;
    }

    public int getTicks() { return ticks; }

    /** A boss-bar packet: a null name removes the bar, else it is added or updated. */
    public void handleBossBar(class_2629 packet) {
        if (packet.getName() == null) bossBars.remove(packet.getUuid());
        else bossBars.put(packet.getUuid(), packet);
    }

    public void tick() {
        ticks++;
        if (overlayRemaining > 0 && --overlayRemaining == 0) overlayMessage = null;
        if (titleRemainTicks > 0 && --titleRemainTicks == 0) {
            field_2016 = null;
            subtitle = null;
        }
    }

    /** Hotbar, bars and the held-item name are not drawn here. */
    public void method_55805(class_332 context, class_9779 tickCounter) {
    }

    /** render: one HUD frame: main HUD, boss bars, action bar, title and subtitle, chat. */
    public void method_1753(class_332 context, class_9779 tickCounter) {
        class_327 tr = client.field_1772;
        int w = client.method_22683().method_4486(), h = client.method_22683().method_4502();
        method_55805(context, tickCounter);
        int y = 3;
        for (class_2629 bar : bossBars.values()) {
            context.method_51439(tr, bar.getName(), (w - tr.method_27525(bar.getName())) / 2, y, 0xFFFFFF, true);
            y += 19;
        }
        if (overlayMessage != null)
            context.method_51439(tr, overlayMessage, (w - tr.method_27525(overlayMessage)) / 2, h - 68, 0xFFFFFF, true);
        if (field_2016 != null) {
            // Title and subtitle are drawn at full opacity and normal size here, with no fade-in
            // or fade-out.
            context.method_51439(tr, field_2016, (w - tr.method_27525(field_2016)) / 2, h / 2 - 20, 0xFFFFFF, true);
            if (subtitle != null)
                context.method_51439(tr, subtitle, (w - tr.method_27525(subtitle)) / 2, h / 2 + 5, 0xFFFFFF, true);
        }
        chatHud.method_1805(context, ticks, 0, 0, client.field_1755 instanceof class_408);
    }
}
