package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Labels items of a view: the text comes from a name provider, the icon from the subclass.
 */
abstract class AbstractIconProvider {

    @NotNull
    private final NameProvider2 nameProvider;

    protected AbstractIconProvider(@NotNull final NameProvider2 nameProvider) {
        this.nameProvider = nameProvider;
    }

    @NotNull
    public String getText(@NotNull final Object item) {
        return nameProvider.getName(item);
    }

    public abstract Glyph iconFor(@NotNull Object item);
}
