package talvatra;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A status bar label with an optional icon: a message, while set, shows instead of its texts, and
 * a busy icon shows only while there is such a message.
 */
public class StatusLabel extends StatusField {
    @Nullable
    private String text = "";
    @Nullable
    private String message;
    @Nullable
    private Image image;

    public StatusLabel(@NotNull Composite parent, @NotNull String defaultText) {
        super(parent, defaultText);
        // The builders pass a sample text as the default; the label shows empty until a text or message is set.
        refresh();
    }

    /**
     * Sets the text shown when no slot has one.
     */
    public void setText(@Nullable String text) {
        this.text = text;
        refresh();
    }

    public void setMessage(@Nullable String message) {
        this.message = message;
        refresh();
    }

    public void setImage(@Nullable Image image) {
        this.image = image;
        refresh();
    }

    /**
     * Shows the image as long as a message is set; ignored once the message is gone.
     */
    public void setBusyImage(@Nullable Image image) {
        if (message != null) {
            setImage(image);
        }
    }

    public void setToolTipText(@Nullable String toolTip) {
        if (!label.isDisposed()) {
            label.setToolTipText(toolTip);
        }
    }

    @NotNull
    @Override
    protected String getShownText() {
        if (message != null) {
            return message;
        }
        if (getSlotText() != null || text == null) {
            return super.getShownText();
        }
        return text;
    }

    @Override
    protected void update() {
        super.update();
        if (!label.isDisposed()) {
            label.setImage(image);
        }
    }
}
