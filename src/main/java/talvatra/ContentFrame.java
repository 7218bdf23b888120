package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The frame of a tab, pane or panel: a root composite holding the content area that is filled
 * with a tree, table, grid or text.
 */
final class ContentFrame {

    @NotNull
    private final Composite root;
    @NotNull
    private final Composite content;

    private ContentFrame(@NotNull final Composite parent, final int contentStyle) {
        root = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        root.setLayout(layout);

        content = new Composite(root, contentStyle);
        content.setLayout(WidgetUtil.createFillLayout());
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    /**
     * For a tree or list, which draws its own border.
     */
    @NotNull
    public static ContentFrame forDirectories(@NotNull final Composite parent) {
        return new ContentFrame(parent, SWT.NONE);
    }

    /**
     * For a table or a grid of controls, which need no border from the frame.
     */
    @NotNull
    public static ContentFrame forFiles(@NotNull final Composite parent) {
        return new ContentFrame(parent, SWT.NONE);
    }

    /**
     * For text, which gets a border from the frame.
     */
    @NotNull
    public static ContentFrame forRevisionInfo(@NotNull final Composite parent) {
        return new ContentFrame(parent, SWT.BORDER);
    }

    @NotNull
    public Composite getContent() {
        return content;
    }

    @NotNull
    public Composite getRoot() {
        return root;
    }
}
