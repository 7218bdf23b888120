package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A titled area that shows the control of a settings page set into it; it is hidden while any of
 * its options says so.
 */
final class TextInput {

    @NotNull
    private final String title;
    @Nullable
    private final String description;
    private final boolean border;
    private final List<Option> options = new ArrayList<>();
    @Nullable
    private Composite container;
    @Nullable
    private Composite pageArea;

    /**
     * @param border whether the page area is framed
     */
    TextInput(@NotNull String title, @Nullable String description, boolean border) {
        this.title = title;
        this.description = description;
        this.border = border;
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(1, false));
        if (!title.isEmpty()) {
            new Label(container, SWT.NONE).setText(title);
        }
        if (description != null) {
            final Label descriptionLabel = new Label(container, SWT.WRAP);
            descriptionLabel.setText(description);
            descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }
        pageArea = new Composite(container, border ? SWT.BORDER : SWT.NONE);
        pageArea.setLayout(new GridLayout(1, false));
        pageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        updateVisibility();
        return container;
    }

    public void addListener(@NotNull Option option) {
        options.add(option);
        updateVisibility();
    }

    /**
     * Shows the page's control in place of the previous one.
     */
    public void setPage(@NotNull SettingsPage page) {
        if (pageArea == null || pageArea.isDisposed()) {
            return;
        }
        for (Control child : pageArea.getChildren()) {
            child.dispose();
        }
        final Control control = page.createControl(pageArea);
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        updateVisibility();
        container.layout(true, true);
    }

    private void updateVisibility() {
        if (container == null || container.isDisposed()) {
            return;
        }
        final boolean visible = options.stream().allMatch(Option::isVisible);
        container.setVisible(visible);
        if (container.getLayoutData() instanceof GridData) {
            ((GridData) container.getLayoutData()).exclude = !visible;
        }
    }
}
