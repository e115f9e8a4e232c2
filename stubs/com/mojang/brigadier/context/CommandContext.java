// Stand-in for brigadier's com.mojang.brigadier.context.CommandContext: the source, parsed arguments and command of one run.
package com.mojang.brigadier.context;

import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

/**
 * Unlike brigadier, where a CommandContextBuilder gathers arguments and nodes into an immutable
 * context, this stub records them on the context itself through withArgument and withNode.
 */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private final List<CommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;

    public CommandContext(S source, String input) {
        this.source = source;
        this.input = input;
    }

    public CommandContext<S> copy() {
        CommandContext<S> c = new CommandContext<>(source, input);
        c.arguments.putAll(arguments);
        c.nodes.addAll(nodes);
        c.command = command;
        return c;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public Command<S> getCommand() {
        return command;
    }

    public List<CommandNode<S>> getNodes() {
        return nodes;
    }

    public boolean hasNodes() {
        return !nodes.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> type) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object v = arguments.get(name);
        Class<?> boxed = MethodType.methodType(type).wrap().returnType();
        if (!boxed.isInstance(v)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + v.getClass().getSimpleName()
                    + ", not " + type);
        }
        return (V) v;
    }

    /** Parser side: records an argument's value. */
    public void withArgument(String name, Object value) {
        arguments.put(name, value);
    }

    /** Parser side: records a node reached and its command. */
    public void withNode(CommandNode<S> node) {
        nodes.add(node);
        // This stub sets the command on every node, even to null from a node without one, while
        // brigadier's builder withNode leaves the command alone.
        command = node.getCommand();
    }
}
