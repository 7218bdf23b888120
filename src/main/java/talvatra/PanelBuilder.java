package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a panel of titled parts: tabs of one tab folder, or groups one below the other. Each part
 * is a composite that its content fills unless the content sets a layout of its own.
 */
public final class PanelBuilder {

    @NotNull
    private final Composite panel;
    @Nullable
    private TabFolder tabs;

    private PanelBuilder(@NotNull final Composite parent) {
        panel = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
    }

    @NotNull
    public static PanelBuilder create(@NotNull final Composite parent) {
        return new PanelBuilder(parent);
    }

    /**
     * Adds a tab with the title and returns its page.
     */
    @NotNull
    public Composite addTab(@NotNull final String title) {
        if (tabs == null) {
            tabs = new TabFolder(panel, SWT.TOP);
            tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        }
        final TabItem item = new TabItem(tabs, SWT.NONE);
        item.setText(title);
        final Composite page = createPart(tabs);
        item.setControl(page);
        return page;
    }

    /**
     * Adds a group with the title below the parts added before and returns its content area; the
     * groups whose content has a row that takes the extra height share the panel's height (so a
     * shorter panel shortens each of them), the others keep their own height.
     */
    @NotNull
    public Composite group(@NotNull final String title) {
        final Group group = new Group(panel, SWT.NONE);
        group.setText(title);
        group.setLayout(new FillLayout());
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        return createPart(group);
    }

    /**
     * The panel with all parts added so far.
     */
    @NotNull
    public Control build() {
        for (final Control part : panel.getChildren()) {
            if (part instanceof Group) {
                ((GridData)part.getLayoutData()).grabExcessVerticalSpace = GridLayoutHelper.hasFillRow(part);
            }
        }
        return panel;
    }

    @NotNull
    private static Composite createPart(@NotNull final Composite parent) {
        final Composite part = new Composite(parent, SWT.NONE);
        part.setLayout(new FillLayout());
        return part;
    }
}
