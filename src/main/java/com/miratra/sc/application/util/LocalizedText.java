package com.miratra.sc.application.util;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Picks the English or the Chinese form of a text by the user's language.
 */
public final class LocalizedText {

    private LocalizedText() {
    }

    @NotNull
    public static String select(@NotNull String english, @NotNull String chinese) {
        return "zh".equals(Locale.getDefault().getLanguage()) ? chinese : english;
    }
}
