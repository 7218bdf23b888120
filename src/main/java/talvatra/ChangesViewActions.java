package talvatra;

import org.jetbrains.annotations.Nullable;

import com.miratra.talvatra.ActionIds;

/**
 * Registers the actions of the changes view in a keymap category.
 */
public final class ChangesViewActions {
    private ChangesViewActions() {
    }

    public static void register(@Nullable final String category, final NameRegistry registry) {
        registry.register(ActionIds.CHANGES_REFRESH, Strings.localize("Changes Refresh")).setCategory(category);
        registry.register(CompareActionIds.IGNORE_LEADING_WHITESPACE, Strings.localize("Ignore Leading Whitespace")).setCategory(category);
        registry.register(CompareActionIds.IGNORE_TRAILING_WHITESPACE, Strings.localize("Ignore Trailing Whitespace")).setCategory(category);
        registry.register(CompareActionIds.IGNORE_INNER_WHITESPACE, Strings.localize("Ignore Inner Whitespace")).setCategory(category);
        registry.register(ActionIds.CHANGE_ENCODING, FileViewStrings.getSetEncodingLabel()).setCategory(category);
    }
}
