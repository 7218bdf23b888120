package talvatra;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads what the Subversion properties of a file say about its content: its MIME type, its
 * character encoding (the charset of svn:mime-type) and its line endings (svn:eol-style).
 */
public final class PropertyValues {

    private PropertyValues() {
    }

    /**
     * The value of svn:mime-type; null when the properties have none.
     */
    @Nullable
    public static String getMimeType(@NotNull final Collection properties) {
        return findValue(properties, "svn:mime-type");
    }

    /**
     * The charset that svn:mime-type names, e.g. "UTF-8" for "text/plain; charset=UTF-8"; null when
     * it names none.
     */
    @Nullable
    public static String getEncoding(@NotNull final Collection properties) {
        final String mimeType = getMimeType(properties);
        if (mimeType == null) {
            return null;
        }
        for (final String parameter : mimeType.split(";")) {
            final String trimmed = parameter.trim();
            if (trimmed.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                final String charset = trimmed.substring("charset=".length()).trim();
                return charset.isEmpty() ? null : charset.replace("\"", "");
            }
        }
        return null;
    }

    /**
     * The line separator svn:eol-style asks for ("native" gives the platform's); null when the
     * line endings are kept as they are.
     */
    @Nullable
    public static String getLineEnding(@NotNull final Collection properties) {
        final EolStyle style = EolStyle.fromValue(findValue(properties, "svn:eol-style"));
        if (style == EolStyle.LF) {
            return "\n";
        }
        if (style == EolStyle.CRLF) {
            return "\r\n";
        }
        if (style == EolStyle.CR) {
            return "\r";
        }
        if (style == EolStyle.NATIVE) {
            return System.lineSeparator();
        }
        return null;
    }

    /**
     * The names of the properties the file has at the revision.
     */
    @NotNull
    public static Set<String> getPropertyNames(@NotNull final Path path, @NotNull final Revision revision,
                                               @NotNull final SvnContext context) {
        final SvnSession session = context.openSession();
        try {
            return new LinkedHashSet<String>(session.createSession().getMergedProperties(path, revision, null, false).keySet());
        } finally {
            session.dispose();
        }
    }

    @Nullable
    private static String findValue(@NotNull final Collection properties, @NotNull final String name) {
        for (final Object o : properties) {
            final SvnProperty property = (SvnProperty) o;
            if (name.equals(property.getName())) {
                return property.getValueString();
            }
        }
        return null;
    }
}
