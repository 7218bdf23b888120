package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The frame of a tab's content: an outer composite, and inside it the container that the content
 * fills.
 */
public final class ContentBuilder {
    @NotNull
    private final Composite composite;
    @NotNull
    private final Composite container;

    private ContentBuilder(@NotNull final Composite parent) {
        composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new FillLayout());
        container = new Composite(composite, SWT.NONE);
        container.setLayout(new FillLayout());
    }

    @NotNull
    public static ContentBuilder of(@NotNull final Composite parent) {
        return new ContentBuilder(parent);
    }

    /**
     * The composite the content goes into.
     */
    @NotNull
    public Composite getContainer() {
        return container;
    }

    /**
     * The outer composite, which stands for the whole content.
     */
    @NotNull
    public Composite getComposite() {
        return composite;
    }
}
