/*
 * Exposes a CommitMessagePanel as a CommitRootsView. The constructor builds the panel from its
 * nine collaborators, and each view call is either forwarded to the panel or returns it. The view
 * holds the single roots model it was given: setRoots must run before refresh has any effect, and
 * setModel accepts only that same model.
 */
package talvatra;

import com.miratra.sc.application.Application;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import java.util.List;

final class ChangeItemView implements CommitRootsView {
  private final CommitMessagePanel presenter;
  private CommitRootsModel selection;

  public ChangeItemView(final CommitOperation operation, final ResultSink resultSink,
                        final CommitEnvironment commitEnvironment, final ChangeModel changeModel,
                        final CompareContext compareOptions, final RepositoryContext repositoryContext,
                        final FrameFactory fileCache, final Application progress, final ActionContext2 context) {
    presenter = new CommitMessagePanel(operation, resultSink, commitEnvironment, changeModel,
                                       compareOptions, repositoryContext, fileCache, progress,
                                       context);
  }

  @Override
  @NotNull
  public Control createControl(@NotNull final Composite tabFolder) {
    final Control result = presenter.createControl(tabFolder);
    return result;
  }

  @Override
  @NotNull
  public Control getControl() {
    final Control result = presenter.getFocusControl();
    return result;
  }

  @Override
  public void refresh()
  {
    // Before setRoots there is no model to apply, so refresh does nothing.
    if (selection == null) {
      return;
    }
  
    presenter.applyTo(selection);
  }

  @Override
  public void setRoots(final List roots)
  {
    // Exactly one root is accepted. It must be a CommitRootsModel, and it is stored before
    // setModel runs because setModel's identity check depends on it.
    Preconditions.check(roots.size() == 1);
    selection = (CommitRootsModel)roots.get(0);
    setModel(selection);
  }

  @Override
  public void setModel(final CommitRootsModel selection1)
  {
    Preconditions.check(selection1 == selection);
    presenter.setModel(selection1);  
  }

  @Override
  public CommitMessagePanel getPanel()
  {
    return presenter;
  }

  @Override
  public void dispose()
  {
    // Disposing only clears the panel's message.
    presenter.clearMessage();
  }
}
