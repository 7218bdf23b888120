/*
 * A two-column grid of label and styled-text pairs that displays a map of String keys and values.
 * updateEntries reuses the existing pairs and creates or disposes pairs only for the size
 * difference, then writes the entries in the map's iteration order. clearEntries disposes every
 * pair. The labels and values lists must stay the same length and index-aligned, because the
 * filling loop reads both by the same index.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

final class KeyValuePanel extends Composite {
    /**
     * Label i belongs with styled text i in values.
     */
    private final List labels = new ArrayList();
    private final List values = new ArrayList();

    protected KeyValuePanel(@NotNull Composite parent) {
        super(parent, 0);

        if (parent == null) {
            throwNullArgument(0);
        }

        setLayout(new GridLayout(2, false));
        ThemeRegistry.applyStyle("inherit", this);
    }

    protected void updateEntries(@NotNull Map entries) {
        if (entries == null) {
            throwNullArgument(1);
        }

        int currentSize = this.labels.size();
        int incomingSize = entries.size();
        // For example, 2 existing pairs and 5 entries give a delta of 3, so three pairs are added.
        // 5 pairs and 2 entries give -3, so pairs 2 to 4 are disposed.
        int delta = incomingSize - currentSize;

        int index;
        if (delta > 0) {
            for (index = 0; index < delta; ++index) {
                Label label = CompositeUtils.createLabel(this);
                ThemeRegistry.applyStyle("inherit", label);
                StyledText text = CompositeUtils.createStyledText(this, 64);
                ThemeRegistry.applyStyle("inherit", text);
                label.setLayoutData(new GridData(131072, 128, false, true));
                text.setLayoutData(new GridData(4, 128, true, true));

                this.labels.add(label);
                this.values.add(text);
            }
        } else if (delta < 0) {
            // Clearing these subList views also removes the disposed widgets from the backing
            // lists, leaving exactly incomingSize pairs. An empty map disposes every pair.
            List labelRemovals = this.labels.subList(incomingSize, currentSize);
            List valueRemovals = this.values.subList(incomingSize, currentSize);

            for (Iterator iterator = labelRemovals.iterator(); iterator.hasNext(); ) {
                ((Label) iterator.next()).dispose();
            }

            for (Iterator iterator = valueRemovals.iterator(); iterator.hasNext(); ) {
                ((StyledText) iterator.next()).dispose();
            }

            labelRemovals.clear();
            valueRemovals.clear();
        }

        index = 0;

        // Keys get a trailing colon, and values pass through StringUtil.toDisplayText. A key or
        // value that is not a String fails the cast with ClassCastException.
        for (Iterator iterator = entries.entrySet().iterator(); iterator.hasNext(); ++index) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ((Label) this.labels.get(index)).setText((String) entry.getKey() + ":");
            ((StyledText) this.values.get(index)).setText(StringUtil.toDisplayText((String) entry.getValue()));
        }

        // Re-lays out the grid so that added or removed rows and changed text are sized again.
        this.layout();
    }

    protected void clearEntries() {
        Label label;
        StyledText value;

        // Each label is read in the loop body and disposed in the update step.
        for (Iterator iterator = this.labels.iterator(); iterator.hasNext(); label.dispose()) {
            label = (Label) iterator.next();
        }

        for (Iterator iterator = this.values.iterator(); iterator.hasNext(); value.dispose()) {
            value = (StyledText) iterator.next();
        }

        this.labels.clear();
        this.values.clear();
    }

    /**
     * Both callers check a method's only parameter, so the message always names argument "0".
     */
    private static void throwNullArgument(int argumentIndex) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"});
        throw new IllegalArgumentException(message);
    }
}
