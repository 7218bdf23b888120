package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A tree item that stands for a repository location.
 */
public interface SvnItem {
    @NotNull
    SvnUrl getUrl();
}
