package com.welraro.wynncraft.item.visualizer;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.item.parser.parsers.ItemReqs;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

/**
 * Requirement lines rebuilt from the parsed lore.
 */
public final class ItemReqsDecorator {

    private ItemReqsDecorator() {}

    /**
     * One text line per requirement ("Requirement: value"), then one per skill ("Skill Min:
     * value"), each behind a check or a cross when the lore told whether it is met.
     */
    public static TextBlock makeLegacy(ItemReqs reqs) {
        TextBlock block = new TextBlock();
        // Requirement lines always come first and skill lines after them, each group in the order
        // the parser gives, whatever order the lore had.
        for (ItemReqs.ReqLine req : reqs.getReqLines()) {
            block.addLine(makeLine(req.getMetReq(), req.getRequirement() + ": " + req.getValue()));
        }
        for (ItemReqs.SkillReq skill : reqs.getSkillReqs()) {
            block.addLine(makeLine(skill.getMetReq(), skill.getSkill().getDisplayName() + " Min: " + skill.getValue()));
        }
        return block;
    }

    /**
     * A null met means the lore did not say whether the requirement is met; the line then starts
     * with the text and carries no mark.
     */
    private static class_2561 makeLine(@Nullable Boolean met, String text) {
        class_5250 line = class_2561.method_43473();
        // A copy of the shared check or cross text is added, so the line never holds the constant
        // instance itself.
        if (met != null) line.method_10852((met ? Constants.CHECK_MARK_TEXT : Constants.CROSS_TEXT).method_27661()).method_27693(" ");
        return line.method_10852(class_2561.method_43470(text).method_54663(ColorInteger.GRAY));
    }
}
