/*
 * Wraps a Brigadier literal builder with aliases, a description and a help flag, registers it
 * under its main name and under each alias into the client command dispatcher, and renders a
 * hoverable help listing from the built tree. A command is set up through the chained calls (of,
 * aliases, description, executes, then, hide) before register is called; the no-argument register
 * needs the static dispatcher to be set first. The help text, the list of visible commands and the
 * description map are static and shared by every command, and the first two are reset whenever a
 * different dispatcher arrives. When rendering help, a branch whose children are all arguments is
 * folded into one line with colored required and optional placeholders.
 */
package com.welraro.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.welraro.constant.ColorInteger;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynnCharacter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_640;

@Environment(EnvType.CLIENT)
public class WynnCommand {
  public static final ExecutorService executor = Executors.newCachedThreadPool();

  /**
   * Set from outside before register() is called; while it is null, register() registers nothing.
   */
  public static CommandDispatcher<FabricClientCommandSource> dispatcher;
  /** The dispatcher the help text and command list were built for; each join brings a new one. */
  private static CommandDispatcher<FabricClientCommandSource> helpDispatcher;

  /**
   * Guarded by contains, which compares by identity since equals is not overridden, so the same
   * instance registered twice into one dispatcher is listed once.
   */
  private static final List<WynnCommand> nonHiddenList = new ArrayList<>();
  /**
   * Keys are space-joined literal paths from the main name, such as "party invite", never from
   * aliases. Later registrations overwrite a key, and the map is not cleared when the dispatcher
   * changes.
   */
  private static final Map<String, String> commandDescriptions = new HashMap<>();
  /**
   * Holds the main configuration; it is never registered itself, only the copies built by
   * getBuilderFor.
   */
  private final WynnLiteralArgumentBuilder builder;
  private final List<String> aliases = new ArrayList<>();
  /**
   * When false, register() adds nothing to the help text or the visible list.
   */
  private boolean helpVisible = true;
  public static TextBlock helpText = new TextBlock();
  public static class_2561 aliasText = WynnCharacter.basicWynnChar("ALIAS", ColorInteger.GREEN);
  public static class_2561 descriptionText = WynnCharacter.basicWynnChar("DESCRIPTION", ColorInteger.YELLOW);
  /**
   * Formatting codes picked by argument position modulo 4, so a fifth argument reuses the first
   * color.
   */
  private static List<String> argumentColor = List.of(
      "b", // AQUA
      "e", // YELLOW
      "a", // GREEN
      "d"  // LIGHT_PURPLE
  );
  /**
   * Extra names merged into every result of getPlayerList.
   */
  public static Set<String> suggestPlayerList = new HashSet<>();

  private WynnCommand(String command) {
    builder = WynnLiteralArgumentBuilder.literal(command);
  }

  public static WynnCommand of(String name) {
    return new WynnCommand(name);
  }

  /**
   * Appended in order with no check for duplicates; each alias later gets its own root node.
   */
  public WynnCommand aliases(String... aliases) {
    this.aliases.addAll(Arrays.asList(aliases));
    return this;
  }

  public WynnCommand description(String description) {
    builder.description(description);
    return this;
  }

  public WynnCommand executes(Command<FabricClientCommandSource> command) {
    builder.executes(command);
    return this;
  }

  public WynnCommand then(ArgumentBuilder<FabricClientCommandSource, ?> argument) {
    builder.then(argument);
    return this;
  }

  public WynnCommand hide() {
    // Marks the built root node hidden as well, which makes printExecutableNodes skip it and its
    // whole subtree.
    builder.hide();
    helpVisible = false;
    return this;
  }

  /**
   * Builds a separate copy per name so the main literal and each alias get their own root node
   * with the same description, executor and children; the children are copied too, since a
   * dispatcher merges a command of the same name into the nodes it holds.
   */
  private WynnLiteralArgumentBuilder getBuilderFor(String name) {
    WynnLiteralArgumentBuilder newBuilder = WynnLiteralArgumentBuilder.literal(name).description(builder.getDescription());
    // The executor is copied only when one is set, so an alias has no executor exactly when the
    // main literal has none.
    if (builder.getCommand() != null) {
      newBuilder.executes(builder.getCommand());
    }
    for (CommandNode<FabricClientCommandSource> child : builder.getArguments()) {
      newBuilder.then(copyOf(child));
    }
    return newBuilder;
  }

  /**
   * createBuilder carries a node's own settings but not its children, so the children are rebuilt
   * by recursion. Descriptions and hidden flags reach the help through builder.build(), not
   * through these copies.
   */
  private static ArgumentBuilder<FabricClientCommandSource, ?> copyOf(CommandNode<FabricClientCommandSource> node) {
    ArgumentBuilder<FabricClientCommandSource, ?> copy = node.createBuilder();
    node.getChildren().forEach(child -> copy.then(copyOf(child)));
    return copy;
  }

  public void register() {
    if (dispatcher != null) {
      register(dispatcher);
    }
  }

  /**
   * Registers the command and its aliases into the dispatcher. A new dispatcher starts the help
   * text and command list afresh; a command both registries add to one dispatcher is listed once.
   */
  public void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
    // Compared by reference, because each join supplies a new dispatcher object.
    if (dispatcher != helpDispatcher) {
      helpDispatcher = dispatcher;
      helpText.clear();
      nonHiddenList.clear();
    }
    dispatcher.register(getBuilderFor(builder.getLiteral()));
    for (String alias : aliases) {
      dispatcher.register(getBuilderFor(alias));
    }
    // Its children are the same argument nodes the builder holds, so this tree is used only for
    // reading.
    CommandNode<FabricClientCommandSource> root = builder.build();
    // Must run before printing, since printExecutableNodes looks up descriptions in the map filled
    // here.
    collectDescriptionsFromBuilt(root, "");
    if (helpVisible && !nonHiddenList.contains(this)) {
      nonHiddenList.add(this);
      String basePrefix = builder.getLiteral();
      List<String> parentAliases = new ArrayList<>();
      // The main name comes first, so hover text lists it above the aliases.
      parentAliases.add(builder.getLiteral());
      parentAliases.addAll(aliases);
      helpText.appendBlock(printExecutableNodes(root, "", true, parentAliases, basePrefix));
    }
  }

  /**
   * Only WynnLiteralCommandNode instances extend the key and record a description. Any other node
   * passes its prefix on unchanged, so a literal "kick" under "party <name>" is keyed "party
   * kick".
   */
  private static void collectDescriptionsFromBuilt(CommandNode<FabricClientCommandSource> node, String prefix) {
    if (node instanceof WynnLiteralCommandNode wynnLiteralCommandNode) {
      String key = prefix.isEmpty() ? wynnLiteralCommandNode.getLiteral() : prefix + " " + wynnLiteralCommandNode.getLiteral();
      commandDescriptions.put(key, wynnLiteralCommandNode.getDescription());
      for (CommandNode<FabricClientCommandSource> child : node.getChildren()) {
        collectDescriptionsFromBuilt(child, key);
      }
    } else {
      for (CommandNode<FabricClientCommandSource> child : node.getChildren()) {
        collectDescriptionsFromBuilt(child, prefix);
      }
    }
  }

  private static TextBlock printExecutableNodes(CommandNode<FabricClientCommandSource> node, String prefix, boolean topLevel, List<String> parentAliases, String basePrefix) {
    // Returning an empty block drops the hidden node together with everything beneath it.
    if (node instanceof WynnLiteralCommandNode literalNode && literalNode.isHidden()) {
      return new TextBlock();
    }
    TextBlock textBuilder = new TextBlock();
    TextBlock hoverText = new TextBlock();
    String fullKey;
    if (node instanceof LiteralCommandNode<FabricClientCommandSource> literal) {
      fullKey = prefix.isEmpty() ? literal.getLiteral() : prefix + " " + literal.getLiteral();
    } else if (node instanceof ArgumentCommandNode<FabricClientCommandSource, ?> arg) {
      fullKey = prefix + " <" + arg.getName() + ">";
    } else {
      fullKey = prefix;
    }
    // Cuts at the first " <", so "party invite <player>" looks up the description stored for
    // "party invite".
    String lookupKey = fullKey.contains(" <") ? fullKey.substring(0, fullKey.indexOf(" <")).trim() : fullKey;
    String nodeDescription = commandDescriptions.get(lookupKey);
    if (nodeDescription == null) {
      nodeDescription = "No description";
    }
    String newPrefix = fullKey;
    List<CommandNode<FabricClientCommandSource>> children = new ArrayList<>(node.getChildren());
    // True only when every child is an argument node; a single literal child makes the method list
    // executable nodes one by one instead.
    boolean canMerge = !children.isEmpty() && children.stream().allMatch(child -> child instanceof ArgumentCommandNode);
    if (canMerge) {
      boolean parentExecuted = false;
      // An executable literal makes its first arguments optional; for an argument node this stays
      // false.
      if (node instanceof LiteralCommandNode) {
        parentExecuted = node.getCommand() != null;
      }
      List<List<ArgChainItem>> chains = new ArrayList<>();
      for (CommandNode<FabricClientCommandSource> child : children) {
        chains.addAll(collectArgumentChains(child, parentExecuted));
      }
      List<String> mergedChain = mergeChains(chains);
      // Example: prefix "party" and chain ["§b<player>"] give "party §b<player>".
      String mergedCommand = newPrefix + (mergedChain.isEmpty() ? "" : " " + String.join(" ", mergedChain));
      String relativePart = "";
      // Strips the main name so the same tail can follow each alias. For example, "party
      // §b<player>" with base "party" leaves "§b<player>", which gives the hover lines "/party
      // §b<player>" and "/p §b<player>" for an alias "p".
      if (!basePrefix.isEmpty() && mergedCommand.length() > basePrefix.length()) {
        relativePart = mergedCommand.substring(basePrefix.length()).trim();
      }
      List<String> effectiveAliases = new ArrayList<>();
      for (String alias : parentAliases) {
        effectiveAliases.add("/" + alias + (relativePart.isEmpty() ? "" : " " + relativePart));
      }
      hoverText.addLine(aliasText);
      for (String effectiveAlias : effectiveAliases) {
        hoverText.addLine(class_2561.method_43470(effectiveAlias));
      }
      hoverText.addLine();
      hoverText.addLine(descriptionText);
      hoverText.addLine(class_2561.method_43470(nodeDescription));
      textBuilder.addLine(class_2561.method_43470("/" + mergedCommand).method_27694(style ->
          style.method_10949(new class_2568(class_2568.class_5247.field_24342, hoverText.toText()))));
    } else {
      // Only nodes that execute get a line of their own. Their hover lists the bare names from
      // parentAliases, without the subcommand path.
      if (node.getCommand() != null) {
        hoverText.addLine(aliasText);
        if (parentAliases.isEmpty()) {
          hoverText.addLine(class_2561.method_43470("/" + newPrefix));
        } else {
          for (String alias : parentAliases) {
            hoverText.addLine(class_2561.method_43470("/" + alias));
          }
        }
        hoverText.addLine();
        hoverText.addLine(descriptionText);
        hoverText.addLine(class_2561.method_43470(nodeDescription));
        textBuilder.addLine(class_2561.method_43470("/" + newPrefix).method_27694(style ->
            style.method_10949(new class_2568(class_2568.class_5247.field_24342, hoverText.toText()))));
      }
      // Children are rendered with this node's full key as their prefix.
      for (CommandNode<FabricClientCommandSource> child : node.getChildren()) {
        TextBlock childText = printExecutableNodes(child, newPrefix, false, parentAliases, basePrefix);
        textBuilder.appendBlock(childText);
      }
    }
    return textBuilder;
  }

  /**
   * Returns one chain for each path prefix that starts at this argument node and runs through
   * argument children. An argument is required only when the node above it does not execute. For
   * example, an executable <a> with child <b> gives [a required] and [a required, b optional].
   * Literal children are ignored, and a non-argument node yields no chains.
   */
  private static List<List<ArgChainItem>> collectArgumentChains(CommandNode<FabricClientCommandSource> node, boolean parentExecuted) {
    List<List<ArgChainItem>> chains = new ArrayList<>();
    if (node instanceof ArgumentCommandNode) {
      boolean required = !parentExecuted;
      List<ArgChainItem> base = new ArrayList<>();
      base.add(new ArgChainItem(node.getName(), required));
      chains.add(base);
      boolean currentExecuted = node.getCommand() != null;
      for (CommandNode<FabricClientCommandSource> child : node.getChildren()) {
        if (child instanceof ArgumentCommandNode) {
          List<List<ArgChainItem>> childChains = collectArgumentChains(child, currentExecuted);
          for (List<ArgChainItem> chain : childChains) {
            List<ArgChainItem> newChain = new ArrayList<>();
            newChain.addAll(base);
            newChain.addAll(chain);
            chains.add(newChain);
          }
        }
      }
    }
    return chains;
  }

  private static List<String> mergeChains(List<List<ArgChainItem>> chains) {
    List<ArgChainItem> maxChain = new ArrayList<>();
    for (List<ArgChainItem> chain : chains) {
      // Strictly greater keeps the first of equally long chains; only this one chain is shown, and
      // shorter branches are dropped.
      if (chain.size() > maxChain.size()) {
        maxChain = chain;
      }
    }
    List<String> merged = new ArrayList<>();
    for (int i = 0; i < maxChain.size(); i++) {
      String color = "§"+argumentColor.get(i % 4);
      ArgChainItem item = maxChain.get(i);
      // Required arguments render as "<name>" and optional ones as "[<name>]", each led by its
      // color code.
      if (item.required) {
        merged.add(color + "<" + item.name + ">");
      } else {
        merged.add(color + "[<" + item.name + ">]");
      }
    }
    return merged;
  }

  /**
   * Gathers profile names from the client connection's player entries, keeps those that pass
   * MinecraftPlayer.isNameValid, and adds suggestPlayerList; the set drops duplicates.
   * Objects.requireNonNull throws a NullPointerException when the client has no connection.
   */
  public static Set<String> getPlayerList(CommandContext<FabricClientCommandSource> context) {
    Set<String> playerList = new HashSet<>(
        Objects.requireNonNull(
                context.getSource().getClient().method_1562()
            )
            .method_2880()
            .stream()
            .map(class_640::method_2966)
            .map(GameProfile::getName)
            .filter(MinecraftPlayer::isNameValid)
            .toList()
    );
    playerList.addAll(suggestPlayerList);
    return playerList;
  }

  @Environment(EnvType.CLIENT)
  private static class ArgChainItem {
    String name;
    boolean required;

    ArgChainItem(String name, boolean required) {
      this.name = name;
      this.required = required;
    }
  }

  /** The visible commands registered into the current dispatcher, in registration order. */
  public static List<WynnCommand> getNonHiddenList() {
    return nonHiddenList;
  }

  /**
   * This is the live builder, so later changes to it affect only registrations made afterwards.
   */
  public WynnLiteralArgumentBuilder getBuilder() {
    return builder;
  }

  public List<String> getAliases() {
    return aliases;
  }

  public boolean isHelpVisible() {
    return helpVisible;
  }
}
