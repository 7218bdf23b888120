package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Joins a name provider and a children provider into the content of a tree.
 */
public final class ProviderAdapter {
    private final NameProvider2 names;
    private final Provider provider;

    public ProviderAdapter(@NotNull final NameProvider2 names, @NotNull final Provider provider) {
        this.names = names;
        this.provider = provider;
    }

    @NotNull
    public String getName(@NotNull final Object item) {
        return names.getName(item);
    }

    @NotNull
    public List getChildren(@NotNull final Object parent) {
        return provider.getChildren(parent);
    }
}
