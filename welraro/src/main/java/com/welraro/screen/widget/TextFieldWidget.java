/*
 * Text field that, while unfocused, draws field_2092 as centered styled text with
 * TextUtils.drawScrollableText, and uses the normal rendering while focused. Gaining focus turns
 * each '§' into '&' so the user edits '&' codes. Losing focus turns valid '&' codes back into '§'
 * and runs the onUnfocus chain. Pressing Enter while focused drops focus, so it follows the same
 * unfocus path.
 */
package com.welraro.screen.widget;

import com.welraro.util.text.TextUtils;

import java.util.function.Consumer;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_7919;

import org.lwjgl.glfw.GLFW;

public class TextFieldWidget extends class_342 {
    private Consumer<TextFieldWidget> onUnfocus;

    public TextFieldWidget(class_327 textRenderer, int width, int height, class_2561 text) {
        super(textRenderer, width, height, class_2561.method_43473());
        this.method_47400(class_7919.method_47407(class_2561.method_30163("Click to edit & Press enter or unfocus to update")));
        this.method_1852(text.getString());
        this.method_1858(false);
        this.method_71502(true);
    }

    @Override
    public boolean method_25404(class_11908 keyEvent) {
        // Only when method_37303 and method_25370 are both true and the key is GLFW_KEY_ENTER. The
        // event is then consumed and super never sees it.
        if (this.method_37303() && this.method_25370() && keyEvent.method_74228() == GLFW.GLFW_KEY_ENTER) {
            this.method_25365(false);
            return true;
        }
        return super.method_25404(keyEvent);
    }

    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        if (!this.method_25370()) {
            TextUtils.drawScrollableText(context, field_2105,
                class_2561.method_43470(field_2092).method_54663(field_2100), method_46426() + method_25368() / 2,
                method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), -1);
        } else {
            super.method_48579(context, mouseX, mouseY, delta);
        }
    }

    @Override
    public void method_25365(boolean focused) {
        // Computed before super changes state, so the callback fires only on a
        // focused-to-unfocused change and not on repeated unfocus calls.
        boolean changed = this.method_25370() != focused;
        if (focused) {
            this.field_2092 = this.field_2092.replace("§", "&");
        } else {
            // Only a '&' followed by one listed code character is converted. Example: "&aHi &z"
            // becomes "§aHi &z".
            this.field_2092 = this.field_2092.replaceAll("&([0-9a-fA-Fk-oK-OrR])", "§$1");
            if (changed && onUnfocus != null) onUnfocus.accept(this);
        }
        super.method_25365(focused);
    }

    public void addOnUnfocus(Consumer<TextFieldWidget> onUnfocus) {
        if (this.onUnfocus == null) {
            this.onUnfocus = onUnfocus;
            return;
        }
        // addOnUnfocus appends to the chain, while setOnUnfocus replaces the whole chain,
        // including null.
        this.onUnfocus = this.onUnfocus.andThen(onUnfocus);
    }

    public TextFieldWidget setOnUnfocus(Consumer<TextFieldWidget> onUnfocus) {
        this.onUnfocus = onUnfocus;
        return this;
    }
}
