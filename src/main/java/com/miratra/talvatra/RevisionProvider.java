/*
 * Editor settings read on demand from the toolbar: the font from its text component settings, and
 * the margin column from the effective line-length limit.
 */
package com.miratra.talvatra;

import org.jetbrains.annotations.Nullable;

import talvatra.FontSpec;
import talvatra.EditorSettings;
import talvatra.Toolbar;

class RevisionProvider implements EditorSettings {
    final Toolbar source;
    final MainApplication owner;

    RevisionProvider(MainApplication repo, Toolbar ed) {
        owner = repo;
        source = ed;
    }

    @Override
    @Nullable
    public FontSpec getFont() {
        return source.getTextComponentSettings().getEditorFont();
    }

    @Override
    public int getMarginColumn() {
        return source.getActionSettings().getEnvironmentSettings().getEffectiveLineLengthLimit();
    }
}
