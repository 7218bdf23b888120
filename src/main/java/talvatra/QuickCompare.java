package talvatra;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks two files for equal content before a compare viewer is opened for them.
 */
public final class QuickCompare {
    /**
     * The preference that turns the check off, so that the viewer always opens.
     */
    static final String ENABLED_KEY = "compare.quickCompare";

    private QuickCompare() {
    }

    /**
     * Returns whether the viewer should be opened: false when both files have the same content,
     * which is then told to the user; true when they differ or cannot be read, or when the check
     * is turned off.
     */
    public static boolean compareFiles(@NotNull final CompareSource left, @NotNull final CompareSource right, @NotNull final String title, @Nullable final String rightTitle,
            @Nullable final CompareContext context, @NotNull final BooleanStore preferences, @NotNull final FrameFactory frames, @Nullable final ActionContext2 parent) {
        if (!preferences.getBoolean(ENABLED_KEY, true)) {
            return true;
        }
        final boolean same;
        try {
            same = sameContent(left, right);
        } catch (final IOException e) {
            return true;
        }
        if (!same) {
            return true;
        }
        final String name = rightTitle != null ? title + " and " + rightTitle : title;
        Dialogs.showMessage(null, "Compare", "The compared contents of " + name + " are identical.", null, false, parent);
        return false;
    }

    private static boolean sameContent(@NotNull final CompareSource left, @NotNull final CompareSource right) throws IOException {
        // A side that is no file (missing at its revision, as before an add) has no content.
        if (left.getFile() == null || right.getFile() == null) {
            return left.getFile() == right.getFile();
        }
        try (InputStream a = new BufferedInputStream(left.getFile().createStream());
             InputStream b = new BufferedInputStream(right.getFile().createStream())) {
            while (true) {
                final int x = a.read();
                if (x != b.read()) {
                    return false;
                }
                if (x < 0) {
                    return true;
                }
            }
        }
    }
}
