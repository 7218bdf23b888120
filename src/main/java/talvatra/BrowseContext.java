package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives access to the context of the view an externals definition is edited from, e.g. for its
 * tags and branches layout.
 */
public interface BrowseContext {

    @NotNull
    TreeLogContext getLocalContext();
}
