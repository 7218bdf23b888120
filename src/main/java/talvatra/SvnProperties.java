package talvatra;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds constants and utility methods related to SVN properties.
 */
public class SvnProperties {
    /**
     * Public sets are unmodifiable and built once in the static block below.
     */
    public static final Set EOL_STYLES;
    public static final Set REVISION_PROPERTIES;
    /**
     * No property names given: a log reads all revision properties (author, date, message and
     * the others).
     */
    public static final Set NO_PROPERTY_NAMES = null;
    public static final Set DIR_PROPERTIES;
    public static final Set FILE_PROPERTIES;
    public static final byte[] LF_EOL_BYTES = new byte[] {'\n'};
    public static final byte[] CRLF_EOL_BYTES = new byte[] {'\r', '\n'};
    public static final byte[] CR_EOL_BYTES = new byte[] {'\r'};
    /**
     * Platform line separator, defaulting to "\n" when the system property is missing.
     */
    public static final byte[] LINE_SEPARATOR_BYTES;

    private static final byte[] NATIVE_BYTES = "native".getBytes();
    private static final byte[] CR_BYTES = "CR".getBytes();
    private static final byte[] LF_BYTES = "LF".getBytes();
    private static final byte[] CRLF_BYTES = "CRLF".getBytes();
    private static final byte[] STAR_BYTES = "*".getBytes();
    private static final byte[] OCTET_STREAM_BYTES = "application/octet-stream".getBytes();
    private static final Map CANONICAL_NAMES;
    private static final Set LOCK_OR_EXEC_PROPERTIES;
    /**
     * Mutable and only written under its own lock; reads in isTextMimeType are not synchronized.
     */
    private static final Set BINARY_MIME_TYPES = new HashSet();


    static {
        Set tmp = new HashSet();
        tmp.add("CR");
        tmp.add("CRLF");
        tmp.add("LF");
        tmp.add("native");
        EOL_STYLES = Collections.unmodifiableSet(tmp);
        LINE_SEPARATOR_BYTES = System.getProperty("line.separator", "\n").getBytes();
        tmp = new HashSet();
        tmp.add("svn:author");
        tmp.add("svn:date");
        tmp.add("svn:log");
        REVISION_PROPERTIES = Collections.unmodifiableSet(tmp);
        tmp = new HashSet();
        tmp.add("svn:ignore");
        tmp.add("svn:externals");
        tmp.add("svn:global-ignores");
        tmp.add("svn:auto-props");
        DIR_PROPERTIES = Collections.unmodifiableSet(tmp);
        tmp = new HashSet();
        tmp.add("svn:executable");
        tmp.add("svn:keywords");
        tmp.add("svn:eol-style");
        tmp.add("svn:needs-lock");
        tmp.add("svn:mime-type");
        FILE_PROPERTIES = Collections.unmodifiableSet(tmp);
        // Maps each known name to an equal string, so the canonical entry is returned instead of
        // the caller's own instance.
        Map tmp2 = new HashMap();
        tmp2.put("svn:eol-style", "svn:eol-style");
        tmp2.put("svn:executable", "svn:executable");
        tmp2.put("svn:externals", "svn:externals");
        tmp2.put("svn:ignore", "svn:ignore");
        tmp2.put("svn:keywords", "svn:keywords");
        tmp2.put("svn:mime-type", "svn:mime-type");
        tmp2.put("svn:needs-lock", "svn:needs-lock");
        tmp2.put("svn:author", "svn:author");
        tmp2.put("svn:date", "svn:date");
        tmp2.put("svn:log", "svn:log");
        tmp2.put("svn:original-date", "svn:original-date");
        tmp2.put("svn:mergeinfo", "svn:mergeinfo");
        CANONICAL_NAMES = Collections.unmodifiableMap(tmp2);
        tmp = new HashSet();
        tmp.add("svn:executable");
        tmp.add("svn:needs-lock");
        LOCK_OR_EXEC_PROPERTIES = Collections.unmodifiableSet(tmp);
    }

    /**
     * Returns true if this is the name of the svn:externals property.
     * @param name property name
     * @return true if it is 'svn:externals'
     */
    public static boolean isExternalsProperty(String name) {
        return "svn:externals".equals(name);
    }

    /**
     * Null is ignored. Registered types are treated as binary by isTextMimeType, even below "text/".
     */
    public static void registerBinaryMimeType(@Nullable String mimeType) {
        if (mimeType != null) {
            synchronized (BINARY_MIME_TYPES) {
                BINARY_MIME_TYPES.add(mimeType);
            }
        }
    }

    /**
     * Determines if the given mime type is text MIME type.
     * @param mimeType the MIME Type <br/>
     *            it can be the NULL type. <br/>
     *            If the parameter is NULL, then it is assumed that this is text type.
     */
    public static boolean isTextMimeType(@Nullable String mimeType) {
        if (mimeType == null) {
            return true;
        } else {
            // A type is text if it starts with "text/" and was not registered as binary; any other
            // non-null type is binary.
            return mimeType.startsWith("text/")
                && !BINARY_MIME_TYPES.contains(mimeType);
        }
    }

    public static boolean isBinaryMimeType(@Nullable String mimeType) {
        return !isTextMimeType(mimeType);
    }

    public static boolean isSvnProperty(String name) {
        return name != null && name.startsWith("svn:");
    }

    /**
     * Convert a byte array to a String using UTF-8 encoding. If the encoding is not supported
     * than the platform default encoding is used.
     *
     * @param bytes    the bytes to convert
     * @return      the string or null if bytes was null
     */
    public static String toUtf8String(byte[] bytes) {
        try {
            // A null input gives null without reaching the catch, so the fallback never sees null.
            return bytes != null ? new String(bytes, "UTF-8") : null;
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    /**
     * Convert a String to a byte array using UTF-8 encoding. If the encoding is not supported
     * than the platform default encoding is used.
     *
     * @return      the bytes or null if string was null
     */
    @Nullable
    public static byte[] toUtf8Bytes(@Nullable String string) {
        try {
            return string != null ? string.getBytes("UTF-8") : null;
        } catch (UnsupportedEncodingException e) {
            return string.getBytes();
        }
    }

    public static boolean isInternalProperty(@Nullable String propertyName) {
        // True only for names starting with "svn:entry:" or "svn:wc:".
        return propertyName != null && (hasEntryPrefix(propertyName) || hasWcPrefix(propertyName));
    }

    /**
     * @param text text to normalize
     * @return text with normalised end-of-line characters
     */
    @Nullable
    public static String normalizeEol(@Nullable String text) {
        return normalizeNewlines(text);
    }

    @Nullable
    public static byte[] normalizeEolBytes(@Nullable byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        final String string = SvnProperties.toUtf8String(bytes);
        assert string != null;
        return SvnProperties.toUtf8Bytes(normalizeNewlines(string));
    }

    /**
     * @param text text to normalize
     * @return text with normalised end-of-line characters
     */
    @Nullable
    public static String normalizeNewlines(@Nullable String text) {
        if (text == null) {
            return null;
        }

        // Turns CRLF and lone CR into LF, e.g. "a\r\nb\rc" becomes "a\nb\nc".
        return text.replaceAll("\r[\n]?", "\n");
    }

    /**
     * Returns canonical property name or the given name if unknown
     * @param name name of the property
     * @return canonical property name
     */
    @Nullable
    private static String canonicalPropertyName(@Nullable String name) {
        if (name == null) {
            return null;
        }

        String canonical = (String) CANONICAL_NAMES.get(name);
        return canonical != null ? canonical : name;
    }

    /**
     * Canonicalizes all property names and values given and returns the resulting map.
     * @param props the properties to canonicalize
     * @return canonicalized properties
     */
    @NotNull
    public static Map canonicalizeProperties(Map props) {
        // Null or empty input is returned as is, so the result can be null despite the annotation.
        if (props == null || props.isEmpty()) {
            return props;
        }

        Map result = new HashMap();

        // Names become canonical; eol-style, lock/exec and mime-type values that equal a known
        // constant are replaced by the shared array, others are kept unchanged.
        for (Object o : props.entrySet()) {
            Map.Entry entry = (Map.Entry) o;

            String name = canonicalPropertyName((String) entry.getKey());
            byte[] value = (byte[]) entry.getValue();
            byte[] canonicalValue = null;
            if ("svn:eol-style".equals(name)) {
                canonicalValue = canonicalEolStyle(value);
            } else if (isLockOrExecProperty(name)) {
                canonicalValue = canonicalLockValue(value);
            } else if ("svn:mime-type".equals(name)) {
                canonicalValue = canonicalMimeValue(value);
            }

            if (canonicalValue != null) {
                value = canonicalValue;
            }

            result.put(name, value);
        }

        return result;
    }

    private SvnProperties() {
    }

    /**
     * Case-sensitive comparison: "lf" stays as given and is not mapped to LF_BYTES.
     */
    private static byte[] canonicalEolStyle(byte[] value) {
        if (value == null || value.length == 0) {
            return value;
        }

        if (Arrays.equals(NATIVE_BYTES, value)) {
            return NATIVE_BYTES;
        }
        if (Arrays.equals(LF_BYTES, value)) {
            return LF_BYTES;
        }
        if (Arrays.equals(CR_BYTES, value)) {
            return CR_BYTES;
        }
        if (Arrays.equals(CRLF_BYTES, value)) {
            return CRLF_BYTES;
        }
        return value;
    }

    private static boolean isLockOrExecProperty(String name) {
        return LOCK_OR_EXEC_PROPERTIES.contains(name);
    }

    private static byte[] canonicalLockValue(byte[] value) {
        if (value == null || value.length == 0) {
            return value;
        }
        if (Arrays.equals(STAR_BYTES, value)) {
            return STAR_BYTES;
        } else {
            return value;
        }
    }

    private static byte[] canonicalMimeValue(byte[] value) {
        if (value == null || value.length == 0) {
            return value;
        }
        if (Arrays.equals(OCTET_STREAM_BYTES, value)) {
            return OCTET_STREAM_BYTES;
        } else {
            return value;
        }
    }

    private static boolean hasEntryPrefix(@Nullable String name) {
        return name != null && name.startsWith("svn:entry:");
    }

    private static boolean hasWcPrefix(@Nullable String name) {
        return name != null && name.startsWith("svn:wc:");
    }

}
