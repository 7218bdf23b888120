package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Where Subversion sessions come from, e.g. for the working copy or repository an action works on.
 */
public interface SvnContext {

    /**
     * A new session, to be closed by the caller.
     */
    @NotNull
    SvnSession openSession();
}
