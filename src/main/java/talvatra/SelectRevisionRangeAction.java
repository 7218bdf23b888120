/*
 * Backs the Select button beside the revision range text: it opens the revision browser and writes
 * the chosen range string into the range editor.
 */
package talvatra;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

class SelectRevisionRangeAction extends BaseAction implements Consumer {
    private final RevisionBrowser2 panel;
    private final RevisionRangesEditor rangeFormatter;

    protected SelectRevisionRangeAction(RevisionRangesEditor rangeFormatter, RevisionBrowser2 panel) {
        super(com.miratra.talvatra.Icons.getBrowseIcon(), Strings.localize("Select"));
        this.panel = panel;
        this.rangeFormatter = rangeFormatter;
    }

    @Override
    protected void run() {
        this.panel.browsePaths(this);
    }

    public void selectRevisionRange(@NotNull String range) {
        this.rangeFormatter.setText(range);
    }

    @Override
    public void accept(@NotNull Object range) {
        // The browser is expected to pass back a String; any other object fails this cast.
        this.selectRevisionRange((String) range);
    }
}
