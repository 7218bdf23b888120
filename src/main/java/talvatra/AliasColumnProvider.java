package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The column of the URL aliases table that shows the alias name of an alias.
 */
final class AliasColumnProvider extends LabelProvider<UrlAliasEntry> {
    AliasColumnProvider(@NotNull final UrlAliasesPage page, @NotNull final String title) {
        super(title);
    }

    @NotNull
    @Override
    public String getText(@Nullable final Object row) {
        final Object value = row instanceof UrlAliasEntry entry ? entry.getName() : null;
        return value != null ? value.toString() : "";
    }
}
