package com.miratra.sc.application;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.ActionContext2;
import talvatra.CheckBoxWidget;

/**
 * A labelled drop-down for the application's theme; the platform's default theme is stored as no
 * theme id.
 */
public final class ThemeSelector extends CheckBoxWidget {

    public ThemeSelector(@NotNull final String label, @NotNull final Composite parent, @NotNull final ActionContext2 context) {
        super(label, parent);
        addItem("Default", null);
        addItem("Light", "light");
        addItem("Dark", "dark");
        select(null);
    }

    /**
     * The id of the chosen theme; null for the default theme.
     */
    @Nullable
    public String getSelectedTheme() {
        return (String) getSelection();
    }

    /**
     * Shows the theme; an unknown or null id shows the default theme.
     */
    public void setSelectedTheme(@Nullable final String themeId) {
        select(getValues().contains(themeId) ? themeId : null);
    }
}
