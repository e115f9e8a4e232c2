// Stand-in for brigadier's com.mojang.brigadier.suggestion.Suggestions: the completions offered at a place in the input.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(int start, List<String> getList) {
    public static java.util.concurrent.CompletableFuture<Suggestions> empty() {
        return java.util.concurrent.CompletableFuture.completedFuture(new Suggestions(0, List.of()));
    }
}
