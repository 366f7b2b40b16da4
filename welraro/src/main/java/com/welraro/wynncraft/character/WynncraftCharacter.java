package com.welraro.wynncraft.character;

import com.welraro.core.persistent.component.PersistableKey;
import com.welraro.util.player.WynncraftPlayerInfo;

import org.jetbrains.annotations.Nullable;

/**
 * The character the player is on: the short id read from the character compass, and, when the
 * Wynncraft API listed it, the full character uuid and its data.
 */
public class WynncraftCharacter {
    private final String shortId;
    @Nullable
    private final String realId;
    @Nullable
    private final CharacterType characterType;
    @Nullable
    private final WynncraftPlayerInfo.CharacterData data;

    public WynncraftCharacter(String shortId, @Nullable String realId, @Nullable CharacterType characterType, @Nullable WynncraftPlayerInfo.CharacterData data) {
        this.shortId = shortId;
        this.realId = realId;
        this.characterType = characterType;
        this.data = data;
    }

    /**
     * The short id of a character uuid: the uuid up to its first dash, which the compass shows and
     * which prefixes the uuid (CharacterState matches long ids by startsWith).
     */
    public static String realToShortId(String realId) {
        int dash = realId.indexOf('-');
        // realId must not be null. A uuid without a dash is its own short id; "ab12-cd34" gives
        // "ab12".
        return dash < 0 ? realId : realId.substring(0, dash);
    }

    public String getShortId() {
        return shortId;
    }

    /**
     * The key of this character in the per-character stores (character cache, gathering sessions).
     */
    public ShortId shortId() {
        // A new key on every call; records compare by id, so equal short ids give equal keys.
        return new ShortId(shortId);
    }

    /**
     * The type given when the character was found, else the one the API data names, else UNKNOWN.
     */
    public CharacterType getCharacterType() {
        // An explicit UNKNOWN is treated like null, so the API data still gets a chance to name
        // the type.
        if (characterType != null && characterType != CharacterType.UNKNOWN) return characterType;
        if (data != null && data.getType() != null) return CharacterType.fromName(data.getType());
        return CharacterType.UNKNOWN;
    }

    @Override
    public String toString() {
        // Shows the resolved type, which can differ from the one the constructor was given.
        return "WynncraftCharacter{shortId=" + shortId + ", realId=" + realId + ", type=" + getCharacterType() + "}";
    }

    /**
     * Stored under the short id itself, as CharacterCacheManager.onApiRefresh stores entries by
     * realToShortId.
     */
    public record ShortId(String id) implements PersistableKey {
        @Override
        public String persistKey() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }
}
