// Stand-in for brigadier's com.mojang.brigadier.CommandDispatcher: registers command trees, parses and runs command text.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** How far a parse got: its context, where the reader stopped, and the errors met there. */
    private record Parse<S>(CommandContext<S> context, StringReader reader, Map<CommandNode<S>, CommandSyntaxException> errors) {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses and runs the input (no leading slash); returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> p = parse(root, new StringReader(input), new CommandContext<>(source, input));
        StringReader r = p.reader();
        if (r.canRead()) {
            if (p.errors().size() == 1) throw p.errors().values().iterator().next();
            throw CommandSyntaxException.at(p.context().hasNodes() ? "Incorrect argument for command" : "Unknown command", r);
        }
        if (p.context().getCommand() == null) throw CommandSyntaxException.at("Unknown command", r);
        return p.context().getCommand().run(p.context());
    }

    /**
     * Unlike brigadier, this parse follows no redirects or forks, since the nodes built here carry
     * none.
     */
    private Parse<S> parse(CommandNode<S> node, StringReader reader, CommandContext<S> context) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<Parse<S>> potentials = new ArrayList<>();
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(context.getSource())) continue;
            CommandContext<S> ctx = context.copy();
            StringReader r = new StringReader(reader);
            try {
                child.parse(r, ctx);
                if (r.canRead() && r.peek() != ' ') {
                    throw CommandSyntaxException.at("Expected whitespace to end one argument, but found trailing data", r);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                r.setCursor(start);
                continue;
            }
            ctx.withNode(child);
            if (r.canRead(2)) {
                r.skip();
                potentials.add(parse(child, r, ctx));
            } else {
                potentials.add(new Parse<>(ctx, r, Map.of()));
            }
        }
        Parse<S> best = null;
        for (Parse<S> p : potentials) {
            if (best == null || best.reader().canRead() && !p.reader().canRead()
                    || best.reader().canRead() == p.reader().canRead() && !best.errors().isEmpty() && p.errors().isEmpty()) {
                best = p;
            }
        }
        return best != null ? best : new Parse<>(context, reader, errors);
    }

}
