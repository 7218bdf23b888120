package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The column of the URL aliases table that shows the URL of an alias.
 */
final class UrlColumnProvider extends LabelProvider<UrlAliasEntry> {
    UrlColumnProvider(@NotNull final UrlAliasesPage page, @NotNull final String title) {
        super(title);
    }

    @NotNull
    @Override
    public String getText(@Nullable final Object row) {
        final Object value = row instanceof UrlAliasEntry entry ? entry.getUrl() : null;
        return value != null ? value.toString() : "";
    }
}
