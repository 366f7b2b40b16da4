/*
 * Gathers the three parts needed to draw one character's ability tree in chat: the character's
 * unlocked nodes, the class's full map and the class's hover texts. The constructor validates the
 * character and starts all three loads in the background. The getters wait for those loads, and
 * buildPage combines them into one rendered page.
 */
package com.welraro.util.wynncraft.tree.tree;

import com.welraro.util.player.WynncraftPlayer;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.util.text.TextBlock;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class PlayerTree {

    private final String className;

    private final CompletableFuture<CharacterTree> characterTreeFuture;
    private final CompletableFuture<ClassTreeMap> classTreeMapFuture;
    private final CompletableFuture<ClassTreeDescription> classTreeDescriptionFuture;

    protected PlayerTree(WynncraftPlayer player, String characterUUID) {
        // check runs before the player info is read. If the info is missing or the character id is
        // unknown, an IllegalArgumentException is thrown and no load starts.
        player.check();

        WynncraftPlayerInfo info = player.getWynncraftPlayer().getInfo();
        if (info == null) throw new IllegalArgumentException("Invalid WynncraftPlayerInfo");

        WynncraftPlayerInfo.CharacterData data = info.getCharacterData(characterUUID);
        if (data == null) throw new IllegalArgumentException("Invalid character UUID");

        // The lowercased class type, so "Mage" becomes "mage", is the key for both class-wide
        // loads.
        this.className = data.getType().toLowerCase();

        // supplyAsync with no executor runs these on the common ForkJoinPool, so the three loads
        // can overlap.
        this.characterTreeFuture = CompletableFuture.supplyAsync(() -> CharacterTree.of(player, characterUUID));
        this.classTreeMapFuture = CompletableFuture.supplyAsync(() -> ClassTreeMap.of(className));
        this.classTreeDescriptionFuture = CompletableFuture.supplyAsync(() -> ClassTreeDescription.of(className));
    }

    public static PlayerTree of(WynncraftPlayer player, String characterUUID) {
        return new PlayerTree(player, characterUUID);
    }

    public CharacterTree getCharacterTree() {
        try {
            // Blocks until the load finishes. A failure or interruption is rethrown as an
            // unchecked exception with the original as its cause.
            return characterTreeFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    public ClassTreeMap getClassTreeMap() {
        try {
            return classTreeMapFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    public ClassTreeDescription getClassTreeDescription() {
        try {
            return classTreeDescriptionFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    public TextBlock buildPage(String page) {
        // Blocks on all three loads. A future completes only once, so later calls reuse the
        // finished results.
        return RenderChatTree.ofCharacter(getCharacterTree(), getClassTreeMap(), getClassTreeDescription(), page).build();
    }
}
