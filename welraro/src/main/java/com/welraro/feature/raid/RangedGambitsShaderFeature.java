/*
 * Tints mobs to show whether they can be damaged under the range gambits. For each entity tint
 * event, it works out a colour from which gambits are active and from the entity's distance to the
 * client player. It then sets that colour on the event, or null when no tint applies. Six toggles
 * decide whether each gambit combination tints the damageable case, the undamageable case, or
 * both. Two colour settings give the damageable and undamageable tints.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.service.entity.event.EntityShaderTintEvent;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.MinecraftPlayer;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;

public class RangedGambitsShaderFeature extends Feature {
    /**
     * Entities of these two types are never tinted.
     */
    private static final List<class_1299<?>> disallowedTypes = List.of(
            class_1299.field_6052,
            class_1299.field_42457
    );

    private final Config<Boolean> farsightedDamageable = this.createConfig("farsightedDamageable", true).setDisplayName("Farsighted Damageable Shader").setDescription("Renders damageable shader when Farsighted's Gambit is enabled");
    private final Config<Boolean> farsightedUndamageable = this.createConfig("farsightedUndamageable", true).setDisplayName("Farsighted Undamageable Shader").setDescription("Renders undamageable shader when Farsighted's Gambit is enabled");
    private final Config<Boolean> myopicDamageable = this.createConfig("myopicDamageable", true).setDisplayName("Myopic Damageable Shader").setDescription("Renders damageable shader when Myopic's Gambit is enabled");
    private final Config<Boolean> myopicUndamageable = this.createConfig("myopicUndamageable", true).setDisplayName("Myopic Undamageable Shader").setDescription("Renders undamageable shader when Myopic's Gambit is enabled");
    private final Config<Boolean> overlapDamageable = this.createConfig("overlapDamageable", true).setDisplayName("Overlap Damageable Shader").setDescription("Renders damageable shader when both range gambits are enabled");
    private final Config<Boolean> overlapUndamageable = this.createConfig("overlapUndamageable", true).setDisplayName("Overlap Undamageable Shader").setDescription("Renders undamageable shader when both range gambits are is enabled");

    private final ColorConfigImpl damageableColor = this.createColorConfig("damageableColor", ColorInteger.GREEN).setDisplayName("Damageable Shader Color");
    private final ColorConfigImpl undamageableColor = this.createColorConfig("undamageableColor", ColorInteger.RED).setDisplayName("Undamageable Shader Color");

    public RangedGambitsShaderFeature(Feature parent) {
        super("Mob Color Shader", "Render mobs with a color shader for ranged gambits", true, parent);
        this.addAuthors("RaidAuthor");
    }

    @EventHandler(phase = Phase.PRE)
    public void onTintEntity(EntityShaderTintEvent event) {
        // Runs in the PRE phase and always sets the shader, passing null when no tint applies.
        event.setShader(resolveShaderColor(event.getEntity()));
    }

    private @Nullable Integer resolveShaderColor(class_1297 entity) {
        boolean myopicActive = RangeGambitsFeature.inRaidMyopic();
        boolean farsightedActive = RangeGambitsFeature.inRaidFarsighted();
        class_746 self = McUtils.getPlayer();

        // No gambit in force, or no player to measure distance from, means no tint.
        if ((!myopicActive && !farsightedActive) || self == null) return null;
        if (!isValidEntity(entity)) return null;

        // Each flag is true when the entity is within that range of the player. The 3.5 range lies
        // inside the 12.5 range.
        boolean in3Blocks = McUtils.getPlayer().method_24516(entity, RangeGambitsFeature.FARSIGHTED_RANGE);
        boolean in12Blocks = McUtils.getPlayer().method_24516(entity, RangeGambitsFeature.MYOPIC_RANGE);
        Boolean damageable = null;
        // Both gambits together take priority over either one alone
        if (RangeGambitsFeature.inRaidFarsighted() && RangeGambitsFeature.inRaidMyopic()) {
            if (in12Blocks && !in3Blocks) {
                if (this.overlapDamageable.get()) damageable = true;
            } else if (this.overlapUndamageable.get()) damageable = false;
        } else if (RangeGambitsFeature.inRaidFarsighted()) {
            // Farsighted alone marks entities within 3.5 as undamageable and those beyond it as
            // damageable.
            if (in3Blocks) {
                if (this.farsightedUndamageable.get()) damageable = false;
            } else if (this.farsightedDamageable.get()) damageable = true;
        } else if (RangeGambitsFeature.inRaidMyopic()) {
            // Myopic alone marks entities within 12.5 as damageable and those beyond it as
            // undamageable. In every branch, a disabled toggle leaves damageable null, so that
            // case gets no tint.
            if (in12Blocks) {
                if (this.myopicDamageable.get()) damageable = true;
            } else if (this.myopicUndamageable.get()) damageable = false;
        }

        // ORs the chosen RGB with 0xFF000000 to set the top (alpha) byte to FF, so the tint is
        // fully opaque.
        return damageable != null ? 0xFF000000 | (damageable ? this.damageableColor : this.undamageableColor).getRGB() : null;
    }

    protected boolean isValidEntity(class_1297 entity) {
        var type = entity.method_5864();
        // Invisible entities are skipped unless they are of the one type that is exempt here.
        if (entity.method_5767() && type != class_1299.field_42456) return false;
        if (disallowedTypes.contains(type)) return false;
        if (entity instanceof class_1657 player) {
            // Player entities whose name passes MinecraftPlayer.isNameValid are excluded. The
            // client player is always excluded by the final check.
            if (MinecraftPlayer.isNameValid(player.method_5477().getString())) return false;
        }
        return !(entity instanceof class_746);
    }
}
