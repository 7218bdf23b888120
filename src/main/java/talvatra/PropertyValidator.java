/*
 * Checks and canonicalizes a property value before it is set on a file or directory. Names without
 * the "svn:" prefix pass through unchanged as text. For svn: names the code checks that the name
 * suits the node kind, trims the value and normalizes its newlines. It then runs name-specific
 * checks against the file's content and its existing mime-type and eol-style, and lets JavaHL's
 * SVNUtil canonicalize the bytes. Rule failures raise CacheException with a formatted message.
 */
package talvatra;

import lombok.SneakyThrows;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SVNUtil;
import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.miratra.util.io.NullOutputStream;
import com.miratra.util.io.WriterUtils;

public class PropertyValidator {
    public static Property createValidatedProperty(Object path, NodeInfo nodeType, String name, String value, boolean disableValidations, ContentReader valueBlob) throws ClientException {
        // Only files and directories are accepted.
        Preconditions.check(nodeType == NodeInfo.FILE || nodeType == NodeInfo.DIR);

        // A null value returns null instead of a property.
        if (value == null) {
            return null;
        }

        // User properties skip every check and keep the untrimmed value as text.
        if (isUserProperty(name)) {
            return new Property(name, value);
        }

        // A directory-only name such as svn:ignore is refused on a file, and a file-only one such
        // as svn:executable on a directory; svn: names in neither set are allowed on both.
        if (nodeType == NodeInfo.FILE && !isAllowedOnFile(name)) {
            failFormatted("Cannot set '%s' on a file", name);
        } else if (nodeType == NodeInfo.DIR && !isAllowedOnDir(name)) {
            failFormatted("Cannot set '%s' on a directory", name);
        }

        // The value is trimmed, and CR or CRLF become LF before UTF-8 encoding, e.g. " native\r\n"
        // becomes "native".
        final byte[] result = SvnProperties.toUtf8Bytes(SvnProperties.normalizeNewlines(value.trim()));
        final String filePath = path != null ? path.toString() : "";
        final NodeKind nodeKind = (nodeType != null) ? NodeInfo.toNodeKind(nodeType) : null;
        InputStream file = null;
        try {
            byte[] bytes = result;
            final String mimeType;
            final String eolStyle;
            // The content stream and the existing mime-type and eol-style are read only for files
            // that have a content reader; otherwise canonicalization runs without them.
            if (valueBlob != null && nodeType == NodeInfo.FILE) {
                file = valueBlob.openStream();
                mimeType = valueAsString(valueBlob.getProperty("svn:mime-type"));
                eolStyle = valueAsString(valueBlob.getProperty("svn:eol-style"));
            } else {
                file = null;
                mimeType = null;
                eolStyle = null;
            }
            // disableValidations turns off the eol-style and mime-type checks and the final
            // canonicalization of other names, but externals, executable and needs-lock are always
            // canonicalized.
            boolean really = !disableValidations;

            if (equalsAny(name, "svn:eol-style")) {
                // This checks the raw value, not the trimmed one, so " LF" is refused here.
                if (really && !SvnProperties.EOL_STYLES.contains(value)) {
                    failFormatted("Unrecognized line ending style %s.", value);
                }
                // For a file without a mime type, isBinaryContent reports whether its newlines are
                // inconsistent, and such a file cannot get an eol-style.
                if (really && valueBlob != null && !valueBlob.isDirectory() && mimeType == null && isBinaryContent(valueBlob)) {
                    failFormatted("File '%s' has inconsistent newlines.", path);
                }
            } else if (equalsAny(name, "svn:mime-type")) {
                // A binary mime type (any non-"text/" type, or a registered one) is refused while
                // the file already has svn:eol-style.
                if (really && SvnProperties.isBinaryMimeType(value) && eolStyle != null) {
                    failFormatted("File '%s' has svn:eol-style property set and thus cannot have binary mime type.", path);
                }
            } else if (equalsAny(name, "svn:externals")) {
                // Duplicate targets are refused even with validations disabled; two lines that
                // both target "lib" yield {"lib"}.
                Set duplicateExternals = findDuplicateExternals(value);
                if (!duplicateExternals.isEmpty()) {
                    failFormatted("Invalid externals '%s' property: targets '%s' appear more than once.", value, duplicateExternals);
                }
                really = true;
            } else if (equalsAny(name, "svn:executable", "svn:needs-lock")) {
                really = true;
            }
            if (really) {
                // When this step is skipped, the trimmed, newline-normalized bytes are stored as
                // they are.
                bytes = SVNUtil.canonicalizeNodeProperty(name, result, filePath, nodeKind, mimeType, file);
            }

            return new Property(name, bytes);
        } finally {
            // The content stream is closed on every exit, including the failures thrown above.
            WriterUtils.closeQuietly((Closeable) file);
        }
    }

    private static boolean isBinaryContent(@NotNull ContentReader valueBlob) {
        // Reads the whole content through NewlineDetector into a discarding sink, then asks
        // whether newlines were inconsistent; read errors become CacheException.
        Preconditions.check(!valueBlob.isDirectory());

        InputStream inStream = null;
        try {
            inStream = valueBlob.openStream();
            NewlineDetector newlineDetector = new NewlineDetector(inStream);

            try {
                WriterUtils.copy(newlineDetector, NullOutputStream.INSTANCE);
            } catch (IOException e) {
                throw new CacheException(e);
            }
            return newlineDetector.hasInconsistentNewlines();
        } finally {
            WriterUtils.closeQuietly((Closeable) inStream);
        }
    }

    @SneakyThrows
    private static Set findDuplicateExternals(@NotNull String text) {
        Set targets = new HashSet();
        Set duplicates = new HashSet();
        Iterator iterator = ExternalsUtil.parseExternals(text, false).iterator();
        while (iterator.hasNext()) {
            ResolvedTarget2 target = (ResolvedTarget2) iterator.next();
            if (targets.contains(target.getLocalPath())) {
                duplicates.add(target.getLocalPath());
            }
            targets.add(target.getLocalPath());
        }
        return duplicates;
    }


    private static boolean isAllowedOnFile(@Nullable String name) {
        // Null or unknown names count as allowed.
        return !SvnProperties.DIR_PROPERTIES.contains(name);
    }

    private static boolean isAllowedOnDir(@Nullable String name) {
        return !SvnProperties.FILE_PROPERTIES.contains(name);
    }

    private static boolean isUserProperty(String name) {
        return name != null && !name.startsWith("svn:");
    }

    private static String valueAsString(Property prop) {
        if (prop == null) {
            return null;
        } else {
            return prop.getStringValue() != null ? prop.getStringValue()
                    : SvnProperties.toUtf8String(prop.getBytesValue());
        }
    }

    private static void failFormatted(@NotNull String message, Object... params) {
        throw new CacheException(String.format(message, params));
    }

    /**
     * True when value equals the first candidate or any of the rest; value must not be null.
     */
    private static boolean equalsAny(String value, String canonicalEolStyle, String... strings) {
        if (value.equals(canonicalEolStyle)) {
            return true;
        } else {
            String[] candidates = strings;
            int count = strings.length;

            for (int index = 0; index < count; ++index) {
                String string = candidates[index];
                if (value.equals(string)) {
                    return true;
                }
            }

            return false;
        }
    }

}
