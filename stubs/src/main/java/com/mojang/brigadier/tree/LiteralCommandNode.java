// Stand-in for Brigadier's LiteralCommandNode: a fixed, case-sensitive word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command) {
        super(command);
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    /** Whether the input at cursor is exactly this word, followed by a space or the end. */
    public boolean matches(String input, int cursor) {
        int end = cursor + literal.length();
        return input.startsWith(literal, cursor) && (end == input.length() || input.charAt(end) == ' ');
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!matches(reader.getString(), reader.getCursor())) {
            // The message matches Brigadier's, but Brigadier also attaches the reader's input and
            // cursor as context.
            throw new CommandSyntaxException("Expected literal " + literal);
        }
        reader.setCursor(reader.getCursor() + literal.length());
    }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (literal.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) {
            builder.suggest(literal);
        }
        // On no match this returns whatever the builder already holds; Brigadier returns
        // Suggestions.empty() then.
        return builder.buildFuture();
    }
}
