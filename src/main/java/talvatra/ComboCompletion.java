package talvatra;

import java.io.IOException;
import java.net.URI;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Completes a local path, or the path of a file: URL, typed into a combo: Ctrl+Space extends the
 * text to the longest prefix that all matching entries of the directory share.
 */
public final class ComboCompletion {
    private static final String FILE_URL_PREFIX = "file://";

    @NotNull
    private final PathResolver resolver;
    private final boolean includeFiles;

    /**
     * @param includeFiles whether files are offered too, not only directories
     */
    public ComboCompletion(@NotNull final PathResolver resolver, final boolean includeFiles) {
        this.resolver = resolver;
        this.includeFiles = includeFiles;
    }

    public void attach(@NotNull final Combo combo) {
        combo.addListener(SWT.KeyDown, event -> {
            if (event.character == ' ' && (event.stateMask & SWT.MOD1) != 0) {
                event.doit = false;
                complete(combo);
            }
        });
    }

    private void complete(@NotNull final Combo combo) {
        final String text = combo.getText();
        final boolean isUrl = text.startsWith(FILE_URL_PREFIX);
        final String pathText = isUrl ? text.substring(FILE_URL_PREFIX.length()) : text;
        final int separator = Math.max(pathText.lastIndexOf('/'), pathText.lastIndexOf('\\'));
        if (separator < 0) {
            return;
        }

        final String directoryText = pathText.substring(0, separator + 1);
        final String prefix = pathText.substring(separator + 1);
        final Path directory = toPath(directoryText, isUrl);
        if (directory == null) {
            return;
        }

        final List<String> names = new ArrayList<>();
        try (DirectoryStream<Path> entries = Files.newDirectoryStream(resolver.resolve(directory, true))) {
            for (final Path entry : entries) {
                final String name = entry.getFileName().toString();
                if (name.startsWith(prefix) && (includeFiles || Files.isDirectory(entry))) {
                    names.add(Files.isDirectory(entry) ? name + "/" : name);
                }
            }
        } catch (final IOException | SecurityException e) {
            return;
        }
        if (names.isEmpty()) {
            return;
        }

        final String completed = (isUrl ? FILE_URL_PREFIX : "") + directoryText + commonPrefix(names);
        combo.setText(completed);
        combo.setSelection(new Point(completed.length(), completed.length()));
        combo.notifyListeners(SWT.Modify, new Event());
    }

    @Nullable
    private static Path toPath(@NotNull final String directoryText, final boolean isUrl) {
        try {
            return isUrl ? Paths.get(URI.create(FILE_URL_PREFIX + directoryText)) : Paths.get(directoryText);
        } catch (final IllegalArgumentException e) {
            return null;
        }
    }

    @NotNull
    private static String commonPrefix(@NotNull final List<String> names) {
        String prefix = names.get(0);
        for (final String name : names) {
            int length = 0;
            while (length < prefix.length() && length < name.length() && prefix.charAt(length) == name.charAt(length)) {
                length++;
            }
            prefix = prefix.substring(0, length);
        }
        return prefix;
    }
}
