// Stand-in for Brigadier's Suggestions: completions without duplicates, sorted ignoring case.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final List<Suggestion> list;

    /**
     * Brigadier's constructor takes a text range and keeps the list as given; removing duplicates
     * and sorting happen in its Suggestions.create.
     */
    public Suggestions(List<Suggestion> suggestions) {
        Map<String, Suggestion> byText = new LinkedHashMap<>();
        for (Suggestion suggestion : suggestions) {
            byText.putIfAbsent(suggestion.getText(), suggestion);
        }
        List<Suggestion> sorted = new ArrayList<>(byText.values());
        sorted.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
        this.list = List.copyOf(sorted);
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }

    public List<Suggestion> getList() {
        return list;
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
