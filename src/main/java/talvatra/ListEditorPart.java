package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Something an option of a dialog switches on and off, such as the field that only counts while
 * the option is chosen; see {@link ListEditors}.
 */
public interface ListEditorPart {
    /**
     * The option was chosen (enabled) or left.
     *
     * @param parts all parts the option switches, this one among them
     */
    void onOptionsChanged(boolean enabled, @NotNull List<ListEditorPart> parts);

    /**
     * Whether the part still exists to be switched.
     */
    boolean isAvailable();
}
