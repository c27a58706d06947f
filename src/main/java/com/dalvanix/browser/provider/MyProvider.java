package com.dalvanix.browser.provider;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Keeps the recent search queries that the search view offers as suggestions.
 */
public class MyProvider extends SearchRecentSuggestionsProvider {
    /**
     * Must match the authority the provider is declared with; queries for suggestions are built
     * from it.
     */
    public static final String AUTHORITY = "com.dalvanix.browser.provider.MyProvider";

    public MyProvider() {
        // Saves the query text only, one line per suggestion.
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
    }
}
