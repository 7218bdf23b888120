/*
 * Converts between keyword-property text and KeywordFlags. Parsing accepts any alias in any letter
 * case, while formatting writes only each keyword's first alias. A formatted value therefore
 * parses back to the same flags.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class KeywordUtils {

    /**
     * Names come out in the fixed order Date, Revision, Author, URL, Id, Header, each only when
     * its flag is set. For example, the deleted and ignored flags give "Date Id", and no flags
     * give an empty string.
     */
    public static @Nullable String formatKeywords(KeywordFlags keywordFlags) {
        if (keywordFlags == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (keywordFlags.isDeleted()) {
            sb.append(" ").append(KeywordAliases.dateAliases[0]);
        }

        if (keywordFlags.isReplaced()) {
            sb.append(" ").append(KeywordAliases.revisionAliases[0]);
        }

        if (keywordFlags.isAdded()) {
            sb.append(" ").append(KeywordAliases.authorAliases[0]);
        }

        if (keywordFlags.isUpdated()) {
            sb.append(" ").append(KeywordAliases.urlAliases[0]);
        }

        if (keywordFlags.isIgnored()) {
            sb.append(" ").append(KeywordAliases.idAliases[0]);
        }

        if (keywordFlags.hasHeader()) {
            sb.append(" ").append(KeywordAliases.headerAliases[0]);
        }

        // The trim drops the leading space that each appended name carries.
        return sb.toString().trim();
    }

    public static KeywordFlags parseKeywords(String value) {
        if (value == null) {
            return KeywordFlags.NONE;
        } else {
            // Each token must match an alias whole, ignoring case, so "rev" and
            // "LASTCHANGEDREVISION" both set replaced. Unknown tokens are skipped, and repeated
            // ones change nothing.
            value = StringUtil.normalizeWhitespace(value);
            List parts = StringUtil.split(value, " \t", false);
            boolean deleted = false;
            boolean replaced = false;
            boolean added = false;
            boolean updated = false;
            boolean ignored = false;
            boolean hasHeader = false;

            for (String part : (List<String>) parts) {
                deleted |= KeywordUtils.containsKeyword(part, KeywordAliases.dateAliases);
                replaced |= KeywordUtils.containsKeyword(part, KeywordAliases.revisionAliases);
                added |= KeywordUtils.containsKeyword(part, KeywordAliases.authorAliases);
                updated |= KeywordUtils.containsKeyword(part, KeywordAliases.urlAliases);
                ignored |= KeywordUtils.containsKeyword(part, KeywordAliases.idAliases);
                hasHeader |= KeywordUtils.containsKeyword(part, KeywordAliases.headerAliases);
            }

            // Interned, so equal keyword sets from different rows share one instance.
            return KeywordFlags.intern(added, deleted, ignored, replaced, updated, hasHeader);
        }
    }

    private static boolean containsKeyword(String value, String[] keywords) {
        for (String keyword : keywords) {
            if (keyword.equalsIgnoreCase(value)) {
                return true;
            }
        }

        return false;
    }
}
