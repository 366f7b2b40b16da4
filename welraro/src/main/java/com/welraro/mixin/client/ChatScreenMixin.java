/*
 * Copies chat text to the clipboard on a right click when Config.copyChat is on. The click
 * position is mapped through chatHud to an index in field_2064. With copyOriginalMessage set, it
 * gathers that entry and the entries after it. Otherwise it takes the single entry from
 * method_44725. Non-blank text is optionally filtered, put on the clipboard and confirmed with a
 * feedback line, and the click is cancelled.
 */
package com.welraro.mixin.client;

import com.welraro.config.Config;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.TextNode;
import com.welraro.util.text.render.HybridTextLine;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_408;
import net.minecraft.class_5250;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(value = EnvType.CLIENT)
@Mixin(class_408.class)
public abstract class ChatScreenMixin {
	@Inject(at = @At("HEAD"), method = "mouseClicked", cancellable = true)
	public void mouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
		if (button != 1) return; // right click
		class_338 chatHud = McUtils.getMinecraft().field_1705.method_1743();

		if (!Config.copyChat) return;

		class_5250 text = class_2561.method_43473();

		if (Config.copyOriginalMessage) {
			// collect every visible line of the clicked message up to its first line
			int lastIndex = chatHud.method_45588(chatHud.method_44722(mouseX), chatHud.method_44724(mouseY));
			List<class_2561> lines = new ArrayList<>();
			// Walks upward from the clicked index and stops at the next entry whose comp_898() is
			// true, which is left out; the clicked entry is always kept. Example: a click at 3
			// with the flag at 6 collects 3, 4 and 5. A negative index collects nothing.
			for (int i = lastIndex; i >= 0 && i < chatHud.field_2064.size(); i++) {
				class_303.class_7590 visible = chatHud.field_2064.get(i);
				if (visible.comp_898() && lastIndex != i) break;
				lines.add(TextUtils.orderedTextToText(visible.comp_896()));
			}

			// reversed() turns that 3, 4, 5 into 5, 4, 3 before each line is appended.
			lines.reversed().forEach(text::method_10852);
		} else {
			int i = chatHud.method_44725(chatHud.method_44722(mouseX), chatHud.method_44724(mouseY));
			if (i >= 0 && i < chatHud.field_2064.size()) {
				class_303.class_7590 visible = chatHud.field_2064.get(i);
				text.method_10852(TextUtils.orderedTextToText(visible.comp_896()));
			}
		}

		if (!text.getString().isBlank()) {
			String copyString = text.getString();

			if (Config.avoidSpecialChar) {
				// After colour prefixes go, only letters, digits, punctuation, space separators
				// and marks are kept, so a symbol such as ★ or a control character is dropped.
				copyString = GeneralUtils.removeColorPrefix(copyString)
						.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Zs}\\p{M}]", "");
			}

			class_310.method_1551().field_1774.method_1455(copyString);
			McUtils.sendFeedback(
					HybridTextLine.newLine()
							.addNode(Constants.SUCCESS_FLASH_NODE.get())
							.addSpace()
							.addNode(TextNode.of(class_2561.method_43470("Chat " + (Config.copyOriginalMessage ? "message" : "line") + " copied to clipboard!").method_54663(ColorInteger.GREEN_2)))
							.register()
			);
			// Cancelling only after a copy lets a right click that copies blank text fall through
			// to the screen's own mouseClicked.
			cir.cancel();
		}
	}
}
