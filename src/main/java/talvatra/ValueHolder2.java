package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a source URL; the setter takes a Dialog, not an SvnUrl.
 */
public interface ValueHolder2 {
    @Nullable
    SvnUrl getSource();

    void setSource(Dialog value);
}
