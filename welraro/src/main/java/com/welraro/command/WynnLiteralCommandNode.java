/*
 * Keeps the description and hidden flag passed in by WynnLiteralArgumentBuilder on a literal
 * command node, while parsing and execution stay those of Brigadier's literal node.
 */
package com.welraro.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.Collection;
import java.util.function.Function;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

@Environment(EnvType.CLIENT)
public class WynnLiteralCommandNode extends LiteralCommandNode<FabricClientCommandSource> {

  private final String description;
  /**
   * Read by the help rendering, which skips this node and its subtree when the flag is true.
   */
  private final boolean hidden;

  public WynnLiteralCommandNode(final String literal, final String description, final Command<FabricClientCommandSource> command, final Predicate<FabricClientCommandSource> requirement, final CommandNode<FabricClientCommandSource> redirect, final Function<FabricClientCommandSource, Collection<CommandNode<FabricClientCommandSource>>> redirectModifier, final boolean forks, final boolean hidden) {
    // The modifier arrives typed as a Function and is cast back to the raw RedirectModifier the
    // parent constructor takes.
    super(literal, command, requirement, redirect, (RedirectModifier) redirectModifier, forks);
    this.description = description;
    this.hidden = hidden;
  }

  public String getDescription() {
    return description;
  }

  public boolean isHidden() {
    return hidden;
  }
}
