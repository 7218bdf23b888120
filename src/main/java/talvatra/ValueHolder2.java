package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a source URL; the setter takes an EditorChangeListener, not an SvnUrl.
 */
public interface ValueHolder2 {
    @Nullable
    SvnUrl getSource() throws org.apache.subversion.javahl.SubversionException;

    void setSource(EditorChangeListener value);
}
