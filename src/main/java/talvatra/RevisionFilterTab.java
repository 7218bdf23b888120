/*
 * Filter tab that builds the log table and the filter panel and stores both on the shared
 * LogContext. createControl creates the table and a PropertiesPanel and sets up its columns.
 * createFilterControl wires the filter panel to the model, the table and two text filters, so that
 * each model change reloads the panel and fires the context's selection notifier. Selection
 * changes are passed on to every LogListener on the UI thread.
 */
package talvatra;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class RevisionFilterTab extends FilterTabBase {
  final LogContext owner;

  RevisionFilterTab(LogContext owner, String id, String caption, ViewModeProvider callback) {
    super(id, caption, callback);
    this.owner = owner;
  }

  @Override
  protected Control createFilterControl(@NotNull Composite parent) {
    FilterFieldBuilder factory = FilterFieldBuilder.create();

    HitResult result = factory.createField("Revision Filter", parent);

    // Applied to the panel's builder, this clears any existing filters and then adds Author and
    // Message fields on the shared filter configuration. A change in either field reloads the
    // filter panel.
    FilterConfigurer configurer = builder -> {
      builder.clearFilters();

      final Runnable param = () -> owner.filterPanel.reload();
      builder.addFilter(new FilterField("Author", "author", owner.filter, param));
      builder.addFilter(new FilterField("Message", "message", owner.filter, param));
    };

    owner.filterPanel = new FilterPanelImpl(owner.revisionModel, factory, owner.table, configurer);
    owner.filterPanel.setActionContext(owner.filter);

    final Composite finalParent = parent;
    owner.filterPanel.setRevisionListener((items, userChange) -> {
        // Only the first selected node is passed on, and an empty selection becomes null.
        final RevisionNode path = items.isEmpty() ? null : (RevisionNode) items.iterator().next();
        ApplicationContext.runLater(() -> {
            for (final Iterator i = owner.listeners.iterator(); i.hasNext();) {
                final LogListener listener = (LogListener) i.next();
                listener.onRevisionChanged(path);
            }
        }, finalParent);
    });

    owner.filterPanel.setMenuBuilder((MenuBuilder) result.second);
    // Each model change reloads the panel first and only then fires the selection notifier.
    owner.revisionModel.addListener(model -> {
        owner.filterPanel.reload();
        owner.selectionNotifier.fire(owner);
    });

    return (Control) result.first;
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent) {
    final ContentBuilder builder = ContentBuilder.of(parent);
    owner.table = new TableWrapper(false, builder.getContainer());
    owner.controller = new PropertiesPanel(owner.repository, owner.revisionSource, owner.table, owner.settings, owner.eventHandler, owner.revisionModel);
    owner.controller.setupTable();
    // The table control is registered with the same factory that created the context's toolbar
    // state.
    owner.viewStateFactory.register(owner.table.getControl());

    final Composite c = builder.getComposite();
    return c;
  }

  @Override
  protected Set getControlKeys() {
    return Collections.singleton(owner.table.getControl());
  }

  @Override
  public boolean isPersistent() {
    return false;
  }
}
