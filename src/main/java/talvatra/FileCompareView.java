package talvatra;

import java.io.IOException;

import com.miratra.util.io.EncodingOptions;
import com.miratra.util.io.OptionsHolder;
import com.miratra.util.io.StreamEncoder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editable side of a file compare window and the action that saves it. At most one side is
 * editable: the one apply last gave a writer for. Saving writes that pane's text back through the
 * writer and then reloads the window.
 */
final class FileCompareView extends AbstractProgressTask {

    private final CompareFrame frame;
    @Nullable
    private SidePane pane;
    @Nullable
    private SideData data;
    @Nullable
    private ContentWriter writer;
    @Nullable
    private StreamEncoder encoder;

    FileCompareView(@NotNull final CompareFrame frame) {
        super("Save");
        this.frame = frame;
    }

    /**
     * Makes the pane the editable side, written back through the writer; with a null pane no side
     * is editable. A pane that was editable before is made read-only again.
     */
    public void apply(@Nullable final SidePane pane, @Nullable final SideData data, @Nullable final ContentWriter writer,
                      @Nullable final StreamEncoder encoder) {
        if (this.pane != null && this.pane != pane) {
            this.pane.setEditable(false);
        }
        this.pane = pane;
        this.data = data;
        this.writer = writer;
        this.encoder = encoder;
        if (pane != null) {
            pane.setEditable(true);
        }
        updateState();
    }

    /**
     * True unless the left pane of the window is the editable side.
     */
    public boolean isLeftReadOnly() {
        return pane == null || pane != frame.getViewer().getLeftPane();
    }

    /**
     * Whether the editable side's text differs from the text it was loaded with.
     */
    public boolean hasChanges() {
        return pane != null && data != null && !pane.getText().equals(data.getText());
    }

    /**
     * Runs the task on the UI thread once the current event, such as an edit, is done; nothing runs
     * once the window is disposed.
     */
    public void runLater(@NotNull final Runnable task) {
        ApplicationContext.runLater(task, frame.getShell());
    }

    @Override
    protected boolean computeEnabled() {
        return writer != null;
    }

    @Override
    protected void execute() {
        try {
            writer.write(pane::getText, getLineEnding());
        } catch (IOException ex) {
            Dialogs.showError(null, "Save", "The file could not be saved.", ex.getMessage(), false, frame);
            return;
        }
        // The sides are read again, so the saved text becomes the loaded text of the editable side.
        frame.reload();
    }

    /**
     * The line endings the encoder asks for; without those, the ones of the loaded text, and for a
     * text with none or with mixed ones, those of the platform.
     */
    @NotNull
    private EncodingOptions getLineEnding() {
        if (encoder instanceof OptionsHolder) {
            final EncodingOptions options = ((OptionsHolder) encoder).getOptions();
            if (options != null) {
                return options;
            }
        }
        final EncodingOptions loaded = data != null ? DiffBuilder.lineEndingOf(data.getText()).getEncoding() : null;
        if (loaded != null) {
            return loaded;
        }
        return "\r\n".equals(System.lineSeparator()) ? EncodingOptions.CRLF : EncodingOptions.LF;
    }
}
