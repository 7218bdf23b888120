/*
 * A dialog that hosts a multi-select TagBrowserController in listing mode, with a CancelHandler
 * bound to this dialog. Its content is the browser's control.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class TagBrowserWindow extends ControlDialog {
    final TagBrowser browser;

    public TagBrowserWindow(final SvnUrl location, final String jiraSubjectRoot, final CompareDependencies dependencies, final ResultSink editorFactory, final MessageEditorFactory messageEditorFactory, @NotNull final ActionContext2 actionContext) {
        super(2160, "suTagBrowser", actionContext);

        // The same CompareDependencies object is passed both as the browser's dependencies and as
        // the compare dependencies the controller keeps.
        browser = new TagBrowserController(this, location, jiraSubjectRoot, true, dependencies,
                TagBrowserMode.LISTING, new CancelHandler(this), actionContext, dependencies, messageEditorFactory, editorFactory);

        // The tree is filled after the window is packed, so the window starts at a size of its own.
        restoreBounds("tagBrowser", 450, 400, dependencies.getFrameFactory().getBounds());
        setTitle(UiLabels2.getTagBrowserLabel());
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite composite) {
        return browser.createControl(composite);
    }

    @Override
    protected void onDeactivate() {
        // The browser is marked inactive after the dialog's own deactivation has run.
        super.onDeactivate();

        browser.setActive(false);
    }

}
