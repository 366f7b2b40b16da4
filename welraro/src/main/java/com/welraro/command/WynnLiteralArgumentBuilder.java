/*
 * Extends Brigadier's literal builder to carry a description and a hidden flag, and builds them
 * into a WynnLiteralCommandNode so help code can read both from the built tree.
 */
package com.welraro.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

@Environment(EnvType.CLIENT)
public class WynnLiteralArgumentBuilder extends LiteralArgumentBuilder<FabricClientCommandSource> {

  private String description;
  private boolean hidden = false;

  public static WynnLiteralArgumentBuilder literal(final String literal) {
    return new WynnLiteralArgumentBuilder(literal);
  }

  protected WynnLiteralArgumentBuilder(final String literal) {
    super(literal);
    // A builder given no description keeps this text, which is the same fallback the help lookup
    // prints.
    description = "No description";
  }

  public WynnLiteralArgumentBuilder description(final String description) {
    this.description = description;
    return this;
  }

  public WynnLiteralArgumentBuilder hide() {
    hidden = true;
    return this;
  }

  @Override
  public WynnLiteralCommandNode build() {
    // Copies every literal-node setting from the parent builder. The raw Function cast bridges the
    // redirect modifier into the node constructor, which casts it back.
    final WynnLiteralCommandNode result = new WynnLiteralCommandNode(getLiteral(), description, getCommand(), getRequirement(), getRedirect(), (Function) getRedirectModifier(), isFork(), hidden);

    // Child nodes are added as they are, so each build shares its children with the builder and
    // with other builds.
    for (final CommandNode<FabricClientCommandSource> argument : getArguments())
      result.addChild(argument);

    return result;
  }

  public String getDescription() {
    return description;
  }

  public boolean isHidden() {
    return hidden;
  }
}
