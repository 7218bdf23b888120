package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The browse button of a revision selector: opens the selector's browse dialog.
 */
final class BrowseButtonImpl implements BrowseButton {
    private final AbstractRevisionSelector selector;
    @Nullable
    private final Image icon;
    private final String label;
    @Nullable
    private Button button;

    BrowseButtonImpl(@NotNull final AbstractRevisionSelector selector, @Nullable final Image icon, @NotNull final String label) {
        this.selector = selector;
        this.icon = icon;
        this.label = label;
    }

    @NotNull
    @Override
    public Button createButton(@NotNull final Composite parent) {
        final Button created = new Button(parent, SWT.PUSH);
        if (icon != null) {
            created.setImage(icon);
            created.setToolTipText(label);
        } else {
            created.setText(label);
        }
        created.addListener(SWT.Selection, event -> selector.browse());
        button = created;
        return created;
    }

    @Nullable
    @Override
    public Button getButton() {
        return button;
    }
}
