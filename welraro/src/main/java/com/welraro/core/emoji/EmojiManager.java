/*
 * Keeps named emojis, each mapped to a code point in a texture font, and turns them into styled
 * text. When resource loading finishes, bundled textures are registered at once and remote twemoji
 * images are queued on a background task. Both go through the same register path. A name enters
 * the code point map immediately, while its hint line and hover description are built later on the
 * render thread. Callers look names up with emojiOf or codepointOf and page through hints with
 * getListSize and getList.
 */
package com.welraro.core.emoji;

import com.mojang.blaze3d.systems.RenderSystem;
import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.manager.Manager;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;
import com.welraro.service.Services;
import com.welraro.service.resource.font.TextureFontRegistry;
import com.welraro.service.resource.font.TextureFontService;
import com.welraro.util.general.LogUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;

public class EmojiManager extends Manager {
    private static final Logger LOGGER = LogUtils.getLogger("Emojis");
    /**
     * Twemoji URLs are this prefix plus the lowercased, hyphen-joined code string and .png.
     */
    private static final String TWEMOJI_BASE_URL = "https://cdn.jsdelivr.net/gh/jdecked/twemoji@latest/assets/72x72/";

    /**
     * One line per emoji registered with hint enabled, in the order the render thread runs the
     * queued tasks; registering a name again appends another line.
     */
    public final TextBlock hint = new TextBlock();
    /**
     * Name to texture font code point, filled synchronously by register, so a lookup succeeds
     * before that name's text exists.
     */
    private final Map<String, Integer> emojis = new HashMap<>();
    /**
     * Name to hover tooltip text, written only on the render thread and absent until that thread
     * has run the task for the name.
     */
    private final Map<String, class_2561> descriptions = new HashMap<>();

    public void register(String name, int codePoint) {
        register(name, codePoint, true);
    }

    /**
     * With hint false the name is still usable and described but stays out of the hint list.
     */
    public void register(String name, int codePoint, boolean hint) {
        register(name, codePoint, hint, false);
    }

    public void registerTwemoji(String name, int codePoint) {
        register(name, codePoint, true, true);
    }

    /**
     * Shared path for every overload; tw marks a twemoji so the hint and the description name the
     * image's source.
     */
    private void register(String name, int codePoint, boolean hint, boolean tw) {
        // Stored before queuing, so registering a name again replaces its code point at once.
        emojis.put(name, codePoint);
        // Text components are built on the render thread
        class_310.method_1551().execute(() -> registerHintAndDescription(name, codePoint, hint, tw));
    }

    private synchronized void registerHintAndDescription(String name, int codePoint, boolean hint, boolean tw) {
        // Fails fast if reached from another thread; only the task queued in register should call
        // this.
        RenderSystem.assertOnRenderThread();

        // For the name like this builds the glyph in the texture font, then " Usage - :like:" with
        // gray colons and an aqua name, then " (twemoji)" when tw is set.
        if (hint) {
            this.hint.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470(Character.toString(codePoint)).method_27694(s -> s.method_27704(TextureFontService.FONT)))
                    .method_10852(class_2561.method_43470(" Usage - ").method_54663(ColorInteger.WHITE))
                    .method_10852(class_2561.method_43470(":").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(name).method_54663(ColorInteger.AQUA))
                    .method_10852(class_2561.method_43470(":").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(tw ? " (twemoji)" : "").method_54663(ColorInteger.DARK_GRAY))
            );
        }
        // A titled block holds the glyph plus the name passed through snakeToTitle, a ":name:"
        // usage line and a source line. It is centred and flattened into one component, and put
        // overwrites any earlier description.
        descriptions.put(name, new TextBlock().addTitle(class_2561.method_43470("Welraro Emoji")
                        .method_54663(ColorInteger.GREEN))
                .addLine().addLine(class_2561.method_43473()
                        .method_10852(class_2561.method_43470(Character.toString(codePoint)).method_27694(s -> s.method_27704(TextureFontService.FONT)))
                        .method_10852(class_2561.method_43470(" " + TextUtils.snakeToTitle(name)).method_54663(ColorInteger.GRAY)))
                .addLine(class_2561.method_43470("Use Emoji - ").method_54663(ColorInteger.WHITE)
                        .method_10852(class_2561.method_43470(":").method_54663(ColorInteger.WHITE))
                        .method_10852(class_2561.method_43470(name).method_54663(ColorInteger.AQUA))
                        .method_10852(class_2561.method_43470(":").method_54663(ColorInteger.WHITE)))
                .addLine().addLine(class_2561.method_43470(tw ? "Twemoji" : "Native welraro emoji").method_54663(ColorInteger.DARK_GRAY))
                .centralize().toText()
        );
    }

    public Optional<class_2561> emojiOf(String emojiName) {
        return emojiOf(emojiName, false);
    }

    /**
     * With hoverDescription, a name whose description has not been built on the render thread yet
     * gets no hover event.
     */
    public Optional<class_2561> emojiOf(String emojiName, boolean hoverDescription) {
        // Empty for an unregistered name; otherwise a one-character component whose style selects
        // the texture font so the code point draws as the emoji.
        return codepointOf(emojiName).map(cpt -> {
            class_2583 style = class_2583.field_24360.method_27704(TextureFontService.FONT);
            class_2561 description = hoverDescription ? descriptions.get(emojiName) : null;
            if (description != null) {
                style = style.method_10949(new class_2568.class_10613(description));
            }
            return class_2561.method_43470(Character.toString(cpt)).method_27696(style);
        });
    }

    public Optional<Integer> codepointOf(String emojiName) {
        return Optional.ofNullable(emojis.get(emojiName));
    }

    public int getListSize() {
        return hint.size();
    }

    /**
     * Pages through the hint lines via TextBlock.subBlock, with getListSize giving the bound to
     * page against.
     */
    public TextBlock getList(int start, int end) {
        return hint.subBlock(start, end);
    }

    /**
     * Runs in the post phase of the resource-loading event; natives are stored before the twemoji
     * task starts.
     */
    @EventHandler(alwaysInvoke = true, phase = Phase.POST)
    public void onFinishLoading(FinishLoadingResourcesEvent event) {
        TextureFontRegistry registry = Services.font.registry;
        registerNatives(registry);
        tryRegisterTwemojis(registry);
        // This unregisters from Welraro.EVENT_BUS; natives and twemoji downloads are already
        // queued by now.
        Welraro.EVENT_BUS.unregister(this);
    }

    private void registerNatives(TextureFontRegistry registry) {
        // Wynncraft
        register("wynn", registry.register(class_2960.method_60655("welraro", "textures/wynncraft/wynncraft_icon.png")));
        register("wynncraft", registry.register(class_2960.method_60655("welraro", "textures/wynncraft/wynncraft_logo.png"), 23, 7));
        register("welraro", registry.register(class_2960.method_60655("welraro", "icon.png")));
        // Each name is also the file stem: eb loads textures/wynncraft/item/eb.png and is used as
        // :eb:.
        for (String emoji : List.of("emerald", "eb", "le", "stx", "mythic")) {
            register(emoji, registry.register(class_2960.method_60655("welraro", "textures/wynncraft/item/" + emoji + ".png")));
        }
        for (String e : List.of("greg", "saltroll", "colossal_rat", "hubert")) {
            register(e, registry.register(class_2960.method_60655("welraro", "textures/wynncraft/entity/" + e + ".png")));
        }
        // Minecraft
        register("cow", registry.register(class_2960.method_60655("welraro", "textures/minecraft/cow.png")));
        // Emojis
        List<String> emojis = List.of("sad_shrug", "like", "dislike", "erm", "steamhappy", "glape",
                "glorpe", "clueless", "weird", "true", "gold", "aga", "dawg", "angry", "eyeroll",
                "happy", "hmpf", "weep", "yummy");
        for (String emoji : emojis) {
            register(emoji, registry.register(class_2960.method_60655("welraro", "textures/emoji/" + emoji + ".png")));
        }
        // Sprite sheets go through registerSprite with two extra numbers passed as given.
        register("nerd", registry.registerSprite(class_2960.method_60655("welraro", "textures/emoji/nerd.png"), 23, 100));
        register("despair", registry.registerSprite(class_2960.method_60655("welraro", "textures/emoji/despair.png"), 48, 30));
        // Players, registered without a hint line
        register("sampleplayer", registry.registerSprite(class_2960.method_60655("welraro", "textures/player/sampleplayer_animation.png"), 8, 250), false);
        // Easter Eggs
        register("rainbow_sheep", registry.registerSprite(class_2960.method_60655("welraro", "textures/minecraft/rainbow_sheep.png"), 30, 33));
    }

    private void tryRegisterTwemojis(TextureFontRegistry registry) {
        // Runs on the common fork-join pool, so registerLazy and register are called off the
        // render thread; register hands text building back through execute.
        CompletableFuture.runAsync(() -> {
            Services.welraro.getEmojis().forEach((name, codePoint) -> {
                // A code string "AB CD" becomes the prefix plus "ab-cd.png".
                String url = TWEMOJI_BASE_URL + codePoint.toLowerCase().replace(" ", "-") + ".png";
                // The code point that registerLazy returns for the URL is registered with a hint
                // line and the twemoji marker.
                registerTwemoji(name, registry.registerLazy(url));
            });
            // Logged after the loop has queued every entry.
            LOGGER.info("Registered twemojis");
        });
    }
}
