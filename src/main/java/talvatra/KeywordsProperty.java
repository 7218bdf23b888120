/*
 * Column for the svn:keywords property. applyProperty parses the raw text into interned
 * KeywordFlags stored in the row's properties. Both the shown text and the sort order use the
 * flags' six-character description, for example "-D-R--" for deleted and replaced. The column is
 * hidden unless the user shows it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KeywordsProperty extends BaseProperty {
    public KeywordsProperty() {
        super(PropertyNames.getKeywordsName());
    }

    @Override
    public boolean applyProperty(PropertyWriter writer, SvnProperty item) {
        if (!"svn:keywords".equals(item.getName())) {
            return false;
        }

        writer.set("svn:keywords", KeywordUtils.parseKeywords(item.getValueString()));
        return true;
    }

    public int compareKeywords(@NotNull PropertyHolder left, @NotNull PropertyHolder right, boolean descending) {
        KeywordFlags leftFlags = getKeywordFlags(left);
        KeywordFlags rightFlags = getKeywordFlags(right);
        // Rows without the property sort before the rest when ascending and after them when
        // descending, and two such rows compare equal.
        if (leftFlags == null && rightFlags == null) {
            return 0;
        } else if (leftFlags == null) {
            return descending ? 1 : -1;
        } else if (rightFlags == null) {
            return descending ? -1 : 1;
        } else {
            // Otherwise the fixed-position descriptions are compared. Rows with the same flags
            // therefore compare equal, whichever aliases their property text used.
            return ComparatorUtils.applyDirection(
                    ComparatorUtils.compare(leftFlags.getDescription(),
                            rightFlags.getDescription()),
                    !descending
            );
        }
    }

    public String getKeywordsValue(@NotNull PropertyHolder holder) {
        KeywordFlags flags = (KeywordFlags) holder.getPropertyMap().get("svn:keywords");
        // Returns null, not NONE's description, when the row has no keywords property.
        return flags != null ? flags.getDescription() : null;
    }

    @Override
    protected boolean isVisibleByDefault() {
        return false;
    }

    private static @Nullable KeywordFlags getKeywordFlags(@NotNull PropertyHolder holder) {
        return (KeywordFlags) holder.getPropertyMap().get("svn:keywords");
    }

    @Override
    public String getDisplayValue(@NotNull Object value) {
        return getKeywordsValue((PropertyHolder) value);
    }

    @Override
    public int compare(@NotNull Object left, @NotNull Object right, boolean descending) {
        return compareKeywords((PropertyHolder) left, (PropertyHolder) right, descending);
    }
}
