// Stand-in for Brigadier's CommandContext: the parsed command a Command runs with (source, arguments, input).
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.tree.CommandNode;

import java.lang.invoke.MethodType;
import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    /**
     * This map holds bare parsed values by name, where Brigadier keeps ParsedArgument entries with
     * the input range each came from; getArgument below checks the bare value.
     */
    private final Map<String, Object> arguments;
    private final Command<S> command;
    private final CommandNode<S> rootNode;
    private final List<CommandContextBuilder.ParsedNode<S>> nodes;
    private final StringRange range;
    private final CommandContext<S> child;
    private final RedirectModifier<S> modifier;
    private final boolean forks;

    public CommandContext(S source, String input, Map<String, Object> arguments, Command<S> command, CommandNode<S> rootNode,
                          List<CommandContextBuilder.ParsedNode<S>> nodes, StringRange range, CommandContext<S> child,
                          RedirectModifier<S> modifier, boolean forks) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.command = command;
        this.rootNode = rootNode;
        this.nodes = nodes;
        this.range = range;
        this.child = child;
        this.modifier = modifier;
        this.forks = forks;
    }

    /** The same context for another source (used when a redirect or fork continues). */
    public CommandContext<S> copyFor(S source) {
        if (this.source == source) return this;
        return new CommandContext<>(source, input, arguments, command, rootNode, nodes, range, child, modifier, forks);
    }

    public S getSource() { return source; }
    public Command<S> getCommand() { return command; }
    public CommandContext<S> getChild() { return child; }
    public RedirectModifier<S> getRedirectModifier() { return modifier; }
    public boolean isForked() { return forks; }
    public boolean hasNodes() { return !nodes.isEmpty(); }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Class<?> boxed = MethodType.methodType(clazz).wrap().returnType();
        if (!boxed.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + clazz);
        }
        return (V) value;
    }
}
