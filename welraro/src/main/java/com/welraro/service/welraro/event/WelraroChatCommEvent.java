package com.welraro.service.welraro.event;

import com.welraro.core.event.Event;
import com.welraro.service.welraro.CommunicationService;

import java.util.Map;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * A decrypted welraro message read from party chat. Listeners may hide the chat line or replace
 * the encrypted part of it with their own text.
 */
public class WelraroChatCommEvent extends Event {
    private final CommunicationService.CommunicationType type;
    private final Map<String, Object> map;
    private final String encryptedString;
    private final String senderName;
    private final class_2561 originalText;

    /**
     * Starts false; any listener may set or clear it, so the last listener to run decides.
     */
    private boolean cancelMessage = false;
    /**
     * Stays null unless a listener supplies replacement text.
     */
    @Nullable private class_2561 replaceText = null;

    public WelraroChatCommEvent(CommunicationService.CommunicationType type, Map<String, Object> map, String encryptedString, String senderName, class_2561 originalText) {
        this.type = type;
        // Stored as given, not copied, so listeners share the caller's map instance.
        this.map = map;
        this.encryptedString = encryptedString;
        this.senderName = senderName;
        this.originalText = originalText;
    }

    public CommunicationService.CommunicationType getType() {
        return type;
    }

    /**
     * The decrypted key-value pairs, e.g. function and context.
     */
    public Map<String, Object> getMap() {
        return map;
    }

    /**
     * The text between the markers as it arrived, before whitespace was stripped for decryption.
     */
    public String getEncryptedString() {
        return encryptedString;
    }

    public String getSenderName() {
        return senderName;
    }

    public class_2561 getOriginalText() {
        return originalText;
    }

    public boolean isCancelMessage() {
        return cancelMessage;
    }

    public void setCancelMessage(boolean cancelMessage) {
        this.cancelMessage = cancelMessage;
    }

    @Nullable
    public class_2561 getReplaceText() {
        return replaceText;
    }

    /**
     * Setting null again withdraws an earlier listener's replacement.
     */
    public void setReplaceText(@Nullable class_2561 replaceText) {
        this.replaceText = replaceText;
    }
}
