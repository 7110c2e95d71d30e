// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses and runs input, and suggests completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Either the node where the whole input was consumed, or the error met furthest into the input. */
    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments,
            CommandSyntaxException error, int position) {
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs the input (without a leading slash) for the source and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        if (input.isEmpty()) {
            throw new CommandSyntaxException("Unknown command");
        }
        Parse<S> parse = parse(root, input, 0, source, new HashMap<>());
        if (parse.error() != null) {
            throw parse.error();
        }
        if (parse.node().getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return parse.node().getCommand().run(new CommandContext<>(source, parse.arguments()));
    }

    private Parse<S> parse(CommandNode<S> node, String input, int cursor, S source, Map<String, Object> arguments) {
        if (cursor >= input.length()) {
            return new Parse<>(node, arguments, null, cursor);
        }
        Parse<S> incomplete = null;
        Parse<S> failure = null;
        // No child's requirement is checked here, unlike Brigadier, which skips nodes the source
        // may not use.
        for (CommandNode<S> child : relevantChildren(node, input, cursor, source)) {
            StringReader reader = new StringReader(input);
            reader.setCursor(cursor);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            Parse<S> result;
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                }
                int next = reader.canRead() ? reader.getCursor() + 1 : reader.getCursor();
                result = parse(child, input, next, source, childArguments);
            } catch (CommandSyntaxException e) {
                result = new Parse<>(null, null, e, Math.max(cursor, reader.getCursor()));
            }
            if (result.error() == null) {
                if (result.node().getCommand() != null) {
                    return result;
                }
                if (incomplete == null) {
                    incomplete = result;
                }
            } else if (failure == null || result.position() > failure.position()) {
                // When several children fail, the error that got furthest is kept, whereas
                // Brigadier's execute throws the child's error only when exactly one failed and
                // otherwise throws a generic unknown-command or unknown-argument error.
                failure = result;
            }
        }
        if (incomplete != null) {
            return incomplete;
        }
        if (failure != null) {
            return failure;
        }
        String message = node == root ? "Unknown command" : "Incorrect argument for command";
        return new Parse<>(null, null, new CommandSyntaxException(message), cursor);
    }

    /**
     * The children the source may use; a literal matching the next word exactly is the only one
     * tried, otherwise the argument children are.
     */
    private List<CommandNode<S>> relevantChildren(CommandNode<S> node, String input, int cursor, S source) {
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getOrderedChildren()) {
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.matches(input, cursor)) {
                    return List.of(child);
                }
            } else {
                arguments.add(child);
            }
        }
        return arguments;
    }

    /** Completions for the word being typed at the end of the input (without a leading slash). */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        suggest(root, input, 0, source, new HashMap<>(), futures);
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new)).thenApply(done -> {
            List<Suggestion> all = new ArrayList<>();
            for (CompletableFuture<Suggestions> future : futures) {
                all.addAll(future.join().getList());
            }
            return new Suggestions(all);
        });
    }

    private void suggest(CommandNode<S> node, String input, int cursor, S source, Map<String, Object> arguments,
            List<CompletableFuture<Suggestions>> futures) {
        List<CommandNode<S>> children = new ArrayList<>();
        for (CommandNode<S> child : node.getOrderedChildren()) {
            // A complete literal word followed by a space decides the branch on its own.
            if (child instanceof LiteralCommandNode<S> literal && literal.matches(input, cursor)
                    && cursor + literal.getLiteral().length() < input.length()) {
                suggest(child, input, cursor + literal.getLiteral().length() + 1, source, arguments, futures);
                return;
            }
            children.add(child);
        }
        for (CommandNode<S> child : children) {
            StringReader reader = new StringReader(input);
            reader.setCursor(cursor);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead()) {
                    // The child's word is finished: continue in its children after the space.
                    if (reader.peek() == ' ') {
                        suggest(child, input, reader.getCursor() + 1, source, childArguments, futures);
                    }
                    continue;
                }
            } catch (CommandSyntaxException e) {
                // An unfinished or invalid word: still offer this child's completions for it.
            }
            try {
                futures.add(child.listSuggestions(new CommandContext<>(source, arguments),
                        new SuggestionsBuilder(input, cursor)));
            } catch (CommandSyntaxException e) {
                // A provider that fails offers nothing.
            }
        }
    }
}
