package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Column for svn:mergeinfo, shown on one line.
 */
public final class MergeInfoColumn extends BaseProperty {
    private static final String PROPERTY = "svn:mergeinfo";

    public MergeInfoColumn() {
        super("Merge Info");
    }

    @Override
    public boolean applyProperty(PropertyWriter writer, SvnProperty item) {
        if (!PROPERTY.equals(item.getName())) {
            return false;
        }

        writer.set(PROPERTY, item.getValueString());
        return true;
    }

    @Override
    protected boolean isVisibleByDefault() {
        return false;
    }

    @Override
    public String getDisplayValue(@NotNull Object value) {
        final String mergeInfo = getMergeInfo((PropertyHolder) value);
        // One line per row: the merge sources, one per line in the property, are separated by spaces.
        return mergeInfo != null ? mergeInfo.replace('\n', ' ').trim() : null;
    }

    @Override
    public int compare(@NotNull Object left, @NotNull Object right, boolean descending) {
        return ComparatorUtils.applyDirection(ComparatorUtils.compare(getMergeInfo((PropertyHolder) left), getMergeInfo((PropertyHolder) right)),
                                              !descending);
    }

    @Nullable
    private static String getMergeInfo(@NotNull PropertyHolder holder) {
        return (String) holder.getPropertyMap().get(PROPERTY);
    }
}
