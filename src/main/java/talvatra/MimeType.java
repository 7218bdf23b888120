/*
 * Interned wrapper over a mime type string, which may be null, that can say whether the type is
 * text and give a readable description. of returns one shared instance per string, reusing
 * NULL_TYPE and BINARY for their own strings.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class MimeType implements Describable {

    private final String mimeType;

    private static final Map cache = new HashMap();

    public static MimeType of(String mimeType) {
        MimeType result = (MimeType)cache.get(mimeType);
        if (result == null) {
            if (Objects.equals(mimeType, NULL_TYPE.mimeType)) {
                result = NULL_TYPE;
            } else if (Objects.equals(mimeType, BINARY.mimeType)) {
                result = BINARY;
            } else {
                result = new MimeType(mimeType);
            }

            // A null string is cached as well, since HashMap accepts a null key.
            cache.put(mimeType, result);
        }

        return result;
    }

    private MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isText() {
        return SvnProperties.isTextMimeType(this.mimeType);
    }

    public String getMimeType() {
        return this.mimeType;
    }

    @Override
    public String getDescription() {
        // A text type shows the part after its first slash, so "text/plain" gives "Text (plain)".
        // A type that is not text shows "Binary", with the type in parentheses unless it is
        // application/octet-stream.
        if (this.isText()) {
            if (this.mimeType == null) {
                return "Text";
            }
            int pos = this.mimeType.indexOf("/");
            if (pos >= 0) {
                return "Text (" + this.mimeType.substring(pos + 1) + ")";
            }
        }
        return "application/octet-stream".equals(this.mimeType) ? "Binary" : "Binary (" + this.mimeType + ")";
    }
    public static final MimeType NULL_TYPE = new MimeType((String)null);

    public static final MimeType BINARY = new MimeType("application/octet-stream");
}
