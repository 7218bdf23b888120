package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a file chooser offers: the file type it lists (besides all files), its title, and whether it
 * picks a file to read or one to write.
 */
public final class FileFilter {
    @Nullable
    private final ExtensionFilter extensionFilter;
    @Nullable
    private final String title;
    private final boolean output;

    private FileFilter(@Nullable ExtensionFilter extensionFilter, @Nullable String title, boolean output) {
        this.extensionFilter = extensionFilter;
        this.title = title;
        this.output = output;
    }

    /**
     * A chooser for an existing file to read.
     *
     * @param type    the listed file type when it is an ExtensionFilter; else all files are listed
     * @param options the caller's chooser options; the system's file dialog keeps its own
     * @param title   the dialog title when it is a String
     */
    @NotNull
    public static FileFilter create(@Nullable Object type, @Nullable Object options, @Nullable Object title) {
        return new FileFilter(type instanceof ExtensionFilter ? (ExtensionFilter)type : null,
                              title instanceof String ? (String)title : null, false);
    }

    /**
     * A chooser for a file to write, which may not exist yet; as {@link #create}.
     */
    @NotNull
    public static FileFilter forOutput(@Nullable Object type, @Nullable Object options, @Nullable Object title) {
        return new FileFilter(type instanceof ExtensionFilter ? (ExtensionFilter)type : null,
                              title instanceof String ? (String)title : null, true);
    }

    @Nullable
    public ExtensionFilter getExtensionFilter() {
        return extensionFilter;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public boolean isOutput() {
        return output;
    }
}
