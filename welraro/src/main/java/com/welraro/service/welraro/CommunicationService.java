package com.welraro.service.welraro;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.service.Service;
import com.welraro.service.welraro.event.WelraroChatCommEvent;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.welraro.Cipher;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.slf4j.Logger;

/**
 * Reads welraro messages hidden in party chat: a line carrying {@code wmcom'<encrypted> wmeoc'}
 * is decrypted with the welraro key, and a map marked {@code wmcomms=true} is posted as a
 * WelraroChatCommEvent. Listeners may then hide the line or replace the encrypted part.
 */
public class CommunicationService extends Service {
    private static final Logger LOGGER = LogUtils.getLogger("Communication Service");
    private static final String START = "wmcom'";
    private static final String END = "wmeoc'";
    /**
     * The last player name before the start marker is taken as the sender.
     */
    private static final Pattern SENDER = Pattern.compile("(\\w{1,16})\\W*$");

    @EventHandler(phase = Phase.PRE)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        class_2561 text = event.getText();
        String content = text.getString();
        int start = content.indexOf(START);
        // The end marker is looked for only after the start marker; end is -1 when either is
        // missing.
        int end = start < 0 ? -1 : content.indexOf(END, start + START.length());
        if (end < 0) return;

        String encrypted = content.substring(start + START.length(), end);
        if (encrypted.isBlank()) return;

        Map<String, Object> map;
        try {
            // Senders may break or decorate the cipher text; only its ASCII characters count.
            map = GeneralUtils.parseStringToHashMap(Cipher.decrypt(encrypted.replaceAll("\\s|[^\\x00-\\x7F]", ""), WelraroService.ENCRYPT_KEY));
        } catch (Exception e) {
            // Any decrypt or parse failure is treated as ordinary chat and logged only at debug
            // level.
            LOGGER.debug("Not a welraro message: {}", content, e);
            return;
        }
        // String.valueOf turns a missing key into "null", so absent or non-true flags stop here.
        if (!"true".equals(String.valueOf(map.get("wmcomms")))) return;
        Optional<CommunicationType> type = CommunicationType.of(String.valueOf(map.get("function")));
        if (type.isEmpty()) return;

        // For a prefix "[Party] Player1: " the sender is "Player1"; a prefix without word
        // characters gives an empty sender.
        Matcher sender = SENDER.matcher(content.substring(0, start));
        WelraroChatCommEvent comm = new WelraroChatCommEvent(type.get(), map, encrypted, sender.find() ? sender.group(1) : "", text);
        EventBus.postEvent(comm);

        // Listener choices are read right after posting; cancelling wins over replacing the text.
        if (comm.isCancelMessage()) {
            event.cancel();
        } else if (comm.getReplaceText() != null) {
            // end + END.length() makes the replaced range cover the end marker as well.
            event.setText(replace(text, start, end + END.length(), comm.getReplaceText()));
        }
    }

    /**
     * The line with the characters from start to end (the markers and what lies between) replaced
     * by the given text. Parts wholly outside keep their style; a part cut by a marker keeps the
     * text outside it.
     */
    private static class_2561 replace(class_2561 line, int start, int end, class_2561 replacement) {
        List<class_2561> parts = line.method_10855().isEmpty() ? List.of(line) : line.method_10855();
        class_5250 out = line.method_10855().isEmpty() ? class_2561.method_43473() : class_2561.method_43473().method_27696(line.method_10866());
        // E.g. a line string of 12 characters whose parts total 9 gives offset 3: the line's own
        // text.
        int offset = line.method_10855().isEmpty() ? 0 : line.getString().length() - parts.stream().mapToInt(p -> p.getString().length()).sum();
        // Text of the line itself, before its parts, is kept when it lies before the markers.
        if (offset > 0 && offset <= start) out.method_10852(class_2561.method_43470(line.getString().substring(0, offset)).method_27696(line.method_10866()));
        boolean replaced = false;
        for (class_2561 part : parts) {
            String s = part.getString();
            int from = offset;
            int to = offset + s.length();
            offset = to;
            if (to <= start || from >= end) {
                out.method_10852(part);
                continue;
            }
            // E.g. start 5 and a part spanning 3 to 8: its first 2 characters are kept before the
            // replacement.
            if (from < start) out.method_10852(class_2561.method_43470(s.substring(0, start - from)).method_27696(part.method_10866()));
            // The replacement is added once, at the first part overlapping the range.
            if (!replaced) {
                out.method_10852(replacement);
                replaced = true;
            }
            if (to > end) out.method_10852(class_2561.method_43470(s.substring(end - from)).method_27696(part.method_10866()));
        }
        return out;
    }

    public enum CommunicationType {
        PING("ping");

        private final String function;

        CommunicationType(String function) {
            this.function = function;
        }

        public static Optional<CommunicationType> of(String function) {
            for (CommunicationType type : values()) {
                if (type.function.equalsIgnoreCase(function)) return Optional.of(type);
            }
            return Optional.empty();
        }
    }
}
