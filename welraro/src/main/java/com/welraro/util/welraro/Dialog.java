/*
 * Builds chat menus from a title and a list of option lines, each tied to a ClickAction, and print
 * sends them as one block. Named dialogs are cached in a static map, so repeated of(name) calls
 * return and keep adding to the same instance, while the default name always gives a fresh one. An
 * option that opens another dialog wraps that dialog's print in a ClickAction, so menus can link
 * to each other. Each build of the options registers a new click UUID per option, so every printed
 * menu carries fresh commands that expire after their timeout.
 */
package com.welraro.util.welraro;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynnCharacter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

import org.apache.commons.lang3.tuple.Pair;

/**
 * A dialog box with clickable options
 * Returns a list of text that contain clickable button that will call the respective dialog's print() method
 * */
@Environment(EnvType.CLIENT)
public class Dialog {
    /**
     * Keyed by dialog name; entries are never removed, so options added to a named dialog build up
     * across later of(name) calls.
     */
    private static final HashMap<String, Dialog> dialogs = new HashMap<>();
    private static final String unnamed = "Unknown";

    private class_2561 separator = class_2561.method_43470("-----------------------------------").method_54663(ColorInteger.DARK_GRAY);

    private class_2561 title = class_2561.method_43473();
    private List<Pair<class_2561, ClickAction>> options = new ArrayList<>();
    private final String name;

    Dialog(String name) {
        this.name = name;
    }

    public static Dialog of() {
        return of(unnamed);
    }
    public static Dialog of(String name) {
        // The default name bypasses the cache, so unnamed dialogs never share options.
        if (!name.equals(unnamed)) {
            if (dialogs.containsKey(name)) {
                return dialogs.get(name);
            }
            Dialog dialog = new Dialog(name);
            dialogs.put(name, dialog);
            return dialog;
        }
        return new Dialog(name);
    }

    public Dialog title(String title) {
        return title(class_2561.method_43470(title).method_54663(ColorInteger.RED));
    }

    public Dialog title(class_2561 title) {
        this.title = title;
        return this;
    }

    public Dialog option(String optionText, Dialog option) {
        return option(
                class_2561.method_43470("➤ ").method_54663(ColorInteger.GREEN_2)
                        .method_10852(class_2561.method_43470(optionText).method_54663(ColorInteger.WELRARO)),
                option
        );
    }

    public Dialog option(class_2561 optionText, Dialog option) {
        // The target dialog is printed only when the option is clicked, so its options can still
        // be filled in after this call.
        return option(optionText, ClickAction.of(option::print));
    }

    public Dialog option(String optionText, ClickAction clickAction) {
        return option(
                class_2561.method_43470("➤ ").method_54663(ColorInteger.GREEN_2)
                        .method_10852(class_2561.method_43470(optionText).method_54663(ColorInteger.WELRARO)),
                clickAction
        );
    }

    public Dialog option(class_2561 optionText, ClickAction clickAction) {
        options.add(Pair.of(optionText, clickAction));
        return this;
    }

    public TextBlock buildOptions() {
        // With no options the block is empty, so print shows only a blank line and the title.
        if (options.isEmpty()) {
            return new TextBlock();
        }

        TextBlock block = new TextBlock()
                .addLine(separator)
                .addLine(WynnCharacter.basicWynnChar("Choose and click an option", ColorInteger.GRAY))
                .centralize();
        block.addLine();

        options.forEach(pair -> {
            final class_2561 optionText = pair.getLeft();
            final ClickAction action = pair.getRight();
            // getUUID registers the action under a new UUID on every build, so reprinting a dialog
            // gives new commands while older ones stay valid until their timeout or first use.
            final UUID uuid = action.getUUID();
            block.addLine(
                    optionText.method_27661().method_27694(
                            style -> style.method_10958(new class_2558(class_2558.class_2559.field_11750, "/wmclickaction " + uuid))
                    ).method_27694(
                            style -> style.method_10949(new class_2568(
                                    class_2568.class_5247.field_24342, class_2561.method_43473()
                                            .method_10852(Constants.LEFT_CLICK).method_10852(class_2561.method_43470(" Choose option").method_54663(ColorInteger.GREEN))
                            ))
                    )
            );
        });

        block.addLine(separator);
        return block;
    }

    public void print() {
        TextBlock block = new TextBlock();
        block.addLine();
        block.addLine(title);
        block.appendBlock(buildOptions());
        block.sendChat();
    }
}
