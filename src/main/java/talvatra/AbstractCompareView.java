/*
 * Base wizard page that edits a repository location through a toolbar editor built by subclasses
 * with createToolbar. The constructor reads the configuration model once. A URL set before the
 * page is shown waits in pendingSelection until applyChanges copies the aliases and that URL into
 * the editor. createToolbar must run before the other methods, because they all use the toolbar
 * field it sets.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractCompareView extends WizardPage {

  private final RepositoryConfiguration configuration;
  private RepositoryLocationEditor toolbar;
  private SvnUrl pendingSelection;

  protected AbstractCompareView(@NotNull final ModelProvider repositoryFactory, @NotNull final Object parentWindow) {
    super(UiLabels.getRepositoryLabel(), parentWindow);
    configuration = repositoryFactory.getModel();
  }

  @Nullable
  protected final SvnUrl getSelectionFromToolbar() {
    return toolbar.findUrl();
  }

  public final void setPendingSelection(final SvnUrl value) {
    pendingSelection = value;
  }

  public final void applyChanges() {
    toolbar.setAliases(configuration);
    if (pendingSelection != null) {
      toolbar.setUrl(pendingSelection);
    }
    // Cleared on every call, so a second applyChanges only refreshes the aliases and leaves the
    // editor's URL as it is.
    pendingSelection = null;
  }

  protected final RepositoryLocationEditor createToolbar(final Composite composite, final boolean allowPeg) {
    toolbar = new RepositoryLocationEditor(UiLabels.getRepositoryTitle(), composite, allowPeg);
    toolbar.registerWith(getEditorRegistry());
    return toolbar;
  }
}
