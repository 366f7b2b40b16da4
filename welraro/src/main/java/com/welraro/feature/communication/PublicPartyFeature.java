package com.welraro.feature.communication;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.feature.PartyFeature;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.service.Services;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.WelraroUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;

/**
 * While the toggle is on, a direct message asking for a party invite is answered with a party
 * invitation to its sender. The toggle is the party's public state, switched here or by the
 * public party command.
 */
public class PublicPartyFeature extends Feature {
    private static final Pattern DM_PATTERN = Pattern.compile("");
    /**
     * Starting at -1 lets the very first message through, since client ticks are not below -1.
     */
    private long nextAllowedTick = -1;

    public PublicPartyFeature() {
        super("Public Party", "Toggles public party\n" +
                "If enabled, automatic invitations will be sent when receiving direct messages \"!pme\"\n" +
                "\u26a0 Make sure you're the party leader!\n\n" +
                "\"!pme\" works on nicknamed players!", false, ConfigCategories.COMMUNICATION);
        addAuthors("AuthorOne");
        // Listens while off too, so a request can be answered with the reason no invite was sent.
        this.alwaysListen();
    }

    @EventHandler(phase = Phase.POST)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        if (!WelraroUtils.shouldFunction()) return;
        class_2561 text = event.getText();
        Matcher matcher = DM_PATTERN.matcher(text.getString());
        // The line must match the whole pattern, and the pattern must define a group named
        // "message". The group check keeps group("message") below from throwing
        // IllegalArgumentException.
        if (!matcher.matches() || !matcher.namedGroups().containsKey("message")) return;

        String senderName = findSenderName(text);
        // Without a name part in the expected place there is no one to invite, so the message is
        // dropped.
        if (senderName == null) return;

        // At most one answer per client tick, so a message delivered twice invites once.
        long currentTick = Services.tickCounter.getCurrentTick();
        if (currentTick < nextAllowedTick) return;
        // The tick is claimed before the request text is checked, so any matched direct message
        // blocks a request arriving later in the same tick.
        nextAllowedTick = currentTick + 1;

        String message = matcher.group("message");
        if (!(message.startsWith("") || message.startsWith("!partyme") || message.startsWith("!party me"))) return;
        // The player's own requests are ignored, compared without case, so the player never
        // invites themselves.
        if (McUtils.getPlayerName().equalsIgnoreCase(senderName)) return;
        if (this.isEnabled()) {
            McUtils.sendFeedback("\u00a72Sent party invitation to \u00a7a" + senderName);
            McUtils.sendCommand("party %s", senderName);
        } else {
            McUtils.sendError("\u00a7cYour party is not public \u00a7f(\u00a7b/public_party\u00a7f)");
        }
    }

    /**
     * The sender's name part sits two parts before the separator part of the message.
     */
    private static String findSenderName(class_2561 message) {
        List<class_2561> siblings = message.method_10855();
        // Starting at 2 keeps i - 2 a valid index; a message with fewer than three parts yields
        // null.
        for (int i = 2; i < siblings.size(); ++i) {
            if (siblings.get(i).getString().equals("")) {
                return PartyFeature.getRealNameFromTextComponent(siblings.get(i - 2));
            }
        }
        return null;
    }
}
