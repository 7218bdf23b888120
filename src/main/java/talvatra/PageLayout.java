package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The frame of a page's panel: the content control that goes into the page, and the panel inside
 * it that the single view (a tree or table) fills.
 */
public final class PageLayout {
    @NotNull
    private final Composite content;

    private PageLayout(@NotNull Composite content) {
        this.content = content;
        content.setLayout(new FillLayout());
    }

    /**
     * A frame in the parent for a view that draws its own border.
     */
    @NotNull
    public static PageLayout create(@NotNull Composite parent) {
        return new PageLayout(new Composite(parent, SWT.NONE));
    }

    /**
     * A frame with a border in the parent, for a table.
     */
    @NotNull
    public static PageLayout forTable(@NotNull Composite parent) {
        return new PageLayout(new Composite(parent, SWT.BORDER));
    }

    /**
     * The composite to create the view in.
     */
    @NotNull
    public Composite getPanel() {
        return content;
    }

    /**
     * The control to place in the page.
     */
    @NotNull
    public Control getContent() {
        return content;
    }
}
