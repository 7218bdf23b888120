package talvatra;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * The targets whose repository URLs have been resolved, e.g. the roots that a status text reports
 * on.
 */
public interface ResolvedTargets {

    @NotNull
    Collection<ResolvedTarget> getTargets();
}
