/*
 * Each constant maps an API string to three texture ids in the "welraro" namespace. The
 * constructor builds all three once, from the snake-cased API string plus "", "_pulse" or
 * "_active". Jackson reads the enum from a string through fromString, which matches
 * case-insensitively and falls back to WHITE. A standalone main fetches the three PNG variants of
 * every ultimate icon. It cuts each image to the bounding box of its visible pixels, pads it to a
 * square and writes it under the same snake-case names the texture ids use.
 */
package com.welraro.wynncraft.abilitytree.tree.data.node.type;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.welraro.util.general.GeneralUtils;

import java.awt.AlphaComposite;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.class_2960;

@JsonFormat(shape = JsonFormat.Shape.STRING)
public enum AbilityIcon {
    // Basic nodes
    WHITE("abilityTree.nodeWhite"),
    BLUE("abilityTree.nodeBlue"),
    YELLOW("abilityTree.nodeYellow"),
    PURPLE("abilityTree.nodePurple"),
    RED("abilityTree.nodeRed"),
    // Ultimate nodes
    // Assassin ultimates
    ASSASSIN("abilityTree.nodeAssassin"),
    SHADESTEPPER("abilityTree.ultimateShadestepper"),
    ACROBAT("abilityTree.ultimateAcrobat"),
    TRICKSTER("abilityTree.ultimateTrickster"),
    // Shaman ultimates
    SHAMAN("abilityTree.nodeShaman"),
    SUMMONER("abilityTree.ultimateSummoner"),
    ACOLYTE("abilityTree.ultimateAcolyte"),
    RITUALIST("abilityTree.ultimateRitualist"),
    // Mage ultimates
    MAGE("abilityTree.nodeMage"),
    LIGHT_BENDER("abilityTree.ultimateLightBender"),
    ARCANIST("abilityTree.ultimateArcanist"),
    RIFT_WALKER("abilityTree.ultimateRiftwalker"),
    // Warrior ultimates
    WARRIOR("abilityTree.nodeWarrior"),
    FALLEN("abilityTree.ultimateFallen"),
    PALADIN("abilityTree.ultimatePaladin"),
    BATTLE_MONK("abilityTree.ultimateBattleMonk"),
    // Archer ultimates
    ARCHER("abilityTree.nodeArcher"),
    BOLTSLINGER("abilityTree.ultimateBoltslinger"),
    SHARPSHOOTER("abilityTree.ultimateSharpshooter"),
    TRAPPER("abilityTree.ultimateTrapper");

    /**
     * Runs on its own, outside the game. For each constant whose API string contains "ultimate",
     * it downloads the base, pulse and active images into a fixed local directory. A network or
     * decode failure propagates as IOException and stops the whole loop.
     */
    public static void main(String[] args) throws IOException {
        Path path = Path.of("C:/Users/developer/IdeaProjects/wynn-mod/ult_temp/");

        for (AbilityIcon i:AbilityIcon.values()) {

            if (i.apiValue.contains("ultimate")) {
                String list_start =
                        "abilityTree.ultimate";
                // Stripping the prefix leaves the rest, e.g. "abilityTree.ultimateFallen" gives
                // "Fallen". The URL puts that back behind the same prefix, so the request uses the
                // API string unchanged.
                String name = i.apiValue.replace(list_start, "");

                String[] suf = {"", "_pulse", "_active"};
                for (String s : suf) {
                    String url =
                            "https://cdn.wynncraft.com/nextgen/abilities/2.1/nodes/" +
                                    "abilityTree.ultimate" + name +
                                    s + ".png";
                    // The file name is the snake-cased API string plus the suffix, the same stem
                    // the constructor uses for its texture ids.
                    String saveAs = GeneralUtils.toSnakeCase(i.apiValue) + s + ".png";
                    Path saveTo = path.resolve(saveAs);
                    download(url, saveTo);
                }
            }

        }
    }

    private static void download(String url, Path saveTo) throws IOException {
        // try-with-resources closes the network stream whether decoding succeeds or throws.
        try (InputStream in = new URL(url).openStream()) {
            Files.createDirectories(saveTo.getParent());

            BufferedImage original = ImageIO.read(in);
            // ImageIO.read returns null when no installed reader recognises the data, so an
            // undecodable response becomes an IOException instead of a later NullPointerException.
            if (original == null) {
                throw new IOException("Failed to decode image: " + url);
            }

            BufferedImage trimmed = trimTransparent(original);

            ImageIO.write(trimmed, "png", saveTo.toFile());
        }
    }

    private static void downloadAndTrim(String url, Path saveTo) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            Files.createDirectories(saveTo.getParent());

            BufferedImage original = ImageIO.read(in);
            if (original == null) throw new IOException("Failed to decode image: " + url);

            BufferedImage trimmed = trimTransparent(original);

            ImageIO.write(trimmed, "png", saveTo.toFile());
        }
    }

    /**
     * Finds the smallest rectangle holding every pixel with nonzero alpha and hands that crop to
     * makeSquare. E.g. a 32×32 image whose visible pixels span x 4–27 and y 6–25 yields a 24×20
     * crop. A fully transparent image is returned as is, neither cropped nor squared.
     */
    private static BufferedImage trimTransparent(BufferedImage img) {
        int w = img.getWidth();
        int h = img.getHeight();

        // Minimums start at the far edge and maximums at 0, so the first visible pixel sets all
        // four bounds.
        int minX = w;
        int minY = h;
        int maxX = 0;
        int maxY = 0;
        boolean found = false;

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = img.getRGB(x, y);
                // The top byte of the ARGB int is alpha.
                int a = (argb >> 24) & 0xFF;
                if (a != 0) { // any non-fully-transparent pixel
                    found = true;
                    if (x < minX) minX = x;
                    if (y < minY) minY = y;
                    if (x > maxX) maxX = x;
                    if (y > maxY) maxY = y;
                }
            }
        }

        // If image is fully transparent, return the original.
        if (!found) {
            return img;
        }

        // The bounds are inclusive, hence the +1.
        int newW = maxX - minX + 1;
        int newH = maxY - minY + 1;
        return makeSquare(img.getSubimage(minX, minY, newW, newH));
    }

    /**
     * Pads horizontally only when the image is taller than wide, giving each side at least one
     * column, and adds one bottom row when the height is odd. The result is centred on a square
     * canvas of the larger padded side. E.g. 23×24: diff 1, pads 1 and 1, giving 25×24 on a 25×25
     * canvas at (1, 0). A 24×20 image gets no padding and is drawn at (0, 2).
     */
    private static BufferedImage makeSquare(BufferedImage img) {
        int w = img.getWidth();
        int h = img.getHeight();
        int size = Math.max(w, h);

        int padLeft = 0, padRight = 0;
        int padTop = 0, padBottom = 0;

        if (h > w) {
            // HEIGHT is bigger → pad left/right
            int diff = h - w;
            padLeft = diff / 2;
            padRight = diff - padLeft;

            // Ensure BOTH sides get at least 1 pixel
            if (padLeft == 0) padLeft = 1;
            if (padRight == 0) padRight = 1;
        }

        // This applies whatever the width; e.g. 10×11 becomes 12×12 with the image at (1, 0) and
        // the last row empty.
        if (h % 2 != 0) {
            padBottom++;
        }

        int newW = w + padLeft + padRight;
        int newH = h + padTop + padBottom;
        size = Math.max(newW, newH);

        BufferedImage out = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);

        var g = out.createGraphics();
        // The Clear composite wipes the canvas to fully transparent; switching back to SrcOver
        // lets drawImage keep the source's alpha.
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(0, 0, size, size);
        g.setComposite(AlphaComposite.SrcOver);

        // Centres the padded box in the square, then shifts it right and down by the leading
        // padding.
        int x = (size - newW) / 2 + padLeft;
        int y = (size - newH) / 2 + padTop;

        g.drawImage(img, x, y, null);
        g.dispose();

        return out;
    }

    private final String apiValue;
    private final class_2960 baseTexture;
    private final class_2960 pulseTexture;
    private final class_2960 activeTexture;

    /**
     * Runs once per constant during class initialization; the three ids share one stem and differ
     * only by suffix.
     */
    AbilityIcon(String apiValue) {
        this.apiValue = apiValue;
        this.baseTexture = class_2960.method_60655(
                "welraro",
                DIRECTORY_PATH + GeneralUtils.toSnakeCase(getApiValue()) + ".png"
        );
        this.pulseTexture = class_2960.method_60655(
                "welraro",
                DIRECTORY_PATH + GeneralUtils.toSnakeCase(getApiValue()) + "_pulse.png"
        );
        this.activeTexture = class_2960.method_60655(
                "welraro",
                DIRECTORY_PATH + GeneralUtils.toSnakeCase(getApiValue()) + "_active.png"
        );
    }

    /**
     * A compile-time constant, so the enum constructor may read it even though it is declared
     * after the constants.
     */
    private static final String DIRECTORY_PATH = "textures/wynncraft/tree/ability/";
    private static final String ULT_PATH = "textures/wynncraft/tree/ultimate/";

    /**
     * An unknown or null value yields WHITE instead of failing deserialization.
     */
    @JsonCreator
    public static AbilityIcon fromString(String value) {
        for (AbilityIcon icon : AbilityIcon.values()) {
            if (icon.apiValue.equalsIgnoreCase(value)) {
                return icon;
            }
        }
        return WHITE; // Default fallback
    }

    public String getApiValue() {
        return apiValue;
    }

    public class_2960 getBaseTexture() {
        return baseTexture;
    }

    public class_2960 getPulseTexture() {
        return pulseTexture;
    }

    public class_2960 getActiveTexture() {
        return activeTexture;
    }
}
