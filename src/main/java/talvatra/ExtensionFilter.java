package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * One entry of a file chooser's type list: a name and the file name patterns it stands for, such
 * as "*.diff;*.patch".
 */
public final class ExtensionFilter {
    private final String name;
    private final String patterns;

    public ExtensionFilter(@NotNull String name, @NotNull String patterns) {
        this.name = name;
        this.patterns = patterns;
    }

    @NotNull
    public String getName() {
        return name;
    }

    /**
     * The patterns, separated by semicolons as SWT's file dialog takes them.
     */
    @NotNull
    public String getPatterns() {
        return patterns;
    }
}
