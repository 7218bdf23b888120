package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * What the commit needs to know of the client: the editor font and the working copy format.
 */
public interface ClientInfo {
    @Nullable
    FontSpec getEditorFont();

    FormatInfo getFormatInfo();

    /**
     * The working copy format number and the session it was read in.
     */
    interface FormatInfo {
        int getFormat();

        SessionInfo getSession();
    }
}
