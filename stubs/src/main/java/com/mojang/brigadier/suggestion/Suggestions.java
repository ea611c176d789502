// Stand-in of the host's type com.mojang.brigadier.suggestion.Suggestions (the result of SuggestionsBuilder.buildFuture).
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = List.copyOf(list);
    }

    public List<String> getList() {
        return list;
    }
}
