package talvatra;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Proposes the svn:ignore pattern for files the user wants to ignore.
 */
final class IgnoreAction2 {
    private IgnoreAction2() {
    }

    /**
     * One name gives that name. Several names give "*.ext" when they share the extension, as
     * "*.log" for "a.log" and "b.log", else their common start followed by "*", as "build*" for
     * "build.xml" and "build-old"; names with nothing in common give the first name.
     */
    @NotNull
    public static String buildIgnorePattern(@NotNull final List<Path> paths) {
        final Set<String> names = new LinkedHashSet<>();
        for (final Path path : paths) {
            names.add(String.valueOf(path.getFileName()));
        }
        final String first = names.iterator().next();
        if (names.size() == 1) {
            return first;
        }
        final String extension = commonExtension(names);
        if (extension != null) {
            return "*" + extension;
        }
        String prefix = first;
        for (final String name : names) {
            int length = 0;
            while (length < prefix.length() && length < name.length() && prefix.charAt(length) == name.charAt(length)) {
                length++;
            }
            prefix = prefix.substring(0, length);
        }
        return prefix.isEmpty() ? first : prefix + "*";
    }

    /**
     * The extension with its dot that all names end with, or null.
     */
    private static String commonExtension(final Set<String> names) {
        String extension = null;
        for (final String name : names) {
            final int dot = name.lastIndexOf('.');
            if (dot <= 0) {
                return null;
            }
            final String nameExtension = name.substring(dot);
            if (extension != null && !extension.equals(nameExtension)) {
                return null;
            }
            extension = nameExtension;
        }
        return extension;
    }
}
