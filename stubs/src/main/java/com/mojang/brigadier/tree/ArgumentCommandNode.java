// Stand-in for Brigadier's ArgumentCommandNode: a named node whose value is read by an ArgumentType.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.function.Predicate;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;
    private final SuggestionProvider<S> customSuggestions;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect,
                               RedirectModifier<S> modifier, boolean forks, SuggestionProvider<S> customSuggestions) {
        super(command, requirement, redirect, modifier, forks);
        this.name = name;
        this.type = type;
        this.customSuggestions = customSuggestions;
    }

    @Override public String getName() { return name; }

    @Override
    public RequiredArgumentBuilder<S, T> createBuilder() {
        RequiredArgumentBuilder<S, T> builder = RequiredArgumentBuilder.<S, T>argument(name, type).requires(getRequirement())
                .forward(getRedirect(), getRedirectModifier(), isFork()).suggests(customSuggestions);
        return getCommand() == null ? builder : builder.executes(getCommand());
    }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException {
        int start = reader.getCursor();
        T result = type.parse(reader);
        // Brigadier wraps the value in a ParsedArgument with its start and end before storing it;
        // this stub stores the bare parsed value under the name.
        contextBuilder.withArgument(name, result);
        contextBuilder.withNode(this, StringRange.between(start, reader.getCursor()));
    }
}
