/*
 * Shows a list of property entries in a table beside a detail area, inside one split pane.
 * openCompareFrame builds the window title, then constructs and opens the panel. A table selection
 * passes the single selected row to a PropertyTableController, which owns the right-hand controls
 * and a settings change listener. That listener is added to the model's settings store in openIn
 * and removed in detachFrame. The PropertyStateBinder is created in attachShell, published in
 * detachShell and disposed in detachFrame.
 */
package talvatra;

import java.util.List;
import java.util.Objects;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PropertiesComparePanel extends FrameContent {
  @NotNull
  private final Selection3 context;

  @NotNull
  private final List entries;

  @NotNull
  private final PropertyModel model;

  @NotNull
  private final PropertyTableController tableController;

  @NotNull
  private final SettingsChangeListener changeListener;

  @Nullable
  private TableWrapper table;

  @Nullable
  private PropertyStateBinder propertyPanel;

  public static void openCompareFrame(@NotNull List entries,
                                      @Nullable String leftTitle,
                                      @Nullable String rightTitle,
                                      @NotNull PropertyModel model,
                                      @NotNull FrameFactory frameFactory,
                                      @NotNull ActionContext2 context) {
    // When only one title is given, both sides take it. For example, left null and right "r1"
    // gives the title "[r1] - " followed by the compare title. When both are null, the else branch
    // uses the bare compare title.
    if (leftTitle == null) {
      leftTitle = rightTitle;
    }

    if (rightTitle == null) {
      rightTitle = leftTitle;
    }

    String title;
    if (leftTitle != null && rightTitle != null) {
      // Equal titles fold into one bracket, while different titles give "[a] vs. [b] - " followed
      // by the compare title.
      if (Objects.equals(leftTitle, rightTitle)) {
        title = "[" + leftTitle + "] - " + PropertyLabels.compareTitle();
      } else {
        title = "[" + leftTitle + "] vs. [" + rightTitle + "] - " + PropertyLabels.compareTitle();
      }
    } else {
      title = PropertyLabels.compareTitle();
    }

    final FrameBuilder frameBuilder = frameFactory.createFrame("properties.compare");
    // The model context's bounds become the constructor's Selection3 argument, and the frame
    // builder comes from the "properties.compare" frame.
    new PropertiesComparePanel(title, entries, model, context, frameBuilder, model.getContext().getBounds()).open();
  }

  private PropertiesComparePanel(@NotNull final String title,
                                 @NotNull final List entries,
                                 @NotNull final PropertyModel model,
                                 @NotNull final ActionContext2 context,
                                 @NotNull final FrameBuilder frameBuilder,
                                 @NotNull final Selection3 selection) {
    super(context, frameBuilder);

    this.entries = entries;
    this.model = model;
    this.context = selection;
    // The change listener is taken from the controller once, so openIn and detachFrame add and
    // remove the same instance.
    this.tableController = new PropertyTableController(model);
    this.changeListener = tableController.getChangeListener();

    setTitle(title);
  }

  @Override
  @NotNull
  protected Composite createComposite(Composite parent) {
    final SplitPane splitPane = CompositeUtils.createSplitPane(parent);
    // A ratio of 0.2 gives the first pane, the table, a fifth of the split.
    splitPane.setRatio(0.2);

    // The table has to exist before selectPreferred runs, because that call reads the table field,
    // and it is created before the controller's controls so it takes the first pane.
    createTable(splitPane);
    tableController.createControls(splitPane);

    PropertyPanel.selectPreferred(table);

    return splitPane;
  }

  @Override
  protected void attachShell(Shell shell) {
    // The binder gets the frame as its window, the model's menu service as its registry and the
    // file settings as its keymap. It registers the window's close, minimize, zoom and optional
    // full-screen actions.
    propertyPanel = new PropertyStateBinder(getFrame(), model.getServiceLocator().getMenuService(), model.getFileSettings());
  }

  @Override
  protected void detachShell(Shell shell) {
    // Publishing passes the binder's actions to the registry, which installs the menus for this
    // frame's shell. This needs attachShell to have run first.
    propertyPanel.publish(getFrame());
  }

  @Nullable
  @Override
  protected Control createContent(@NotNull Shell shell) {
    // Returns null because the panel's real content is built in createComposite.
    return null;
  }

  @Override
  protected void openIn(Shell shell) {
    super.openIn(shell);
    // The listener is added only after the base class has opened the shell.
    model.getSettingsStore().addListener(changeListener);
  }

  @Override
  protected void detachFrame() {
    // The listener is removed and the binder disposed before the base teardown runs. Clearing the
    // field drops the reference to the disposed binder.
    model.getSettingsStore().removeListener(changeListener);
    propertyPanel.dispose();
    propertyPanel = null;

    super.detachFrame();
  }

  private void createTable(final Composite parent) {
    table = new TableWrapper(true, parent);
    table.addColumn(new PropertyNameColumn());
    table.addColumn(new PropertyStatusColumn());
    table.addColumn(new LogEntryFormatter(PropertyLabels.nameHeader()));
    table.addColumn(new PropertyValueColumn(PropertyLabels.valueHeader()));
    table.showAt(new Point(250, 100));
    // Only the name column gets a descriptor.
    table.setColumns(new ColumnDescriptor[]{new ColumnDescriptor(PropertyNameColumn.ID, false)});
    table.setRows(entries);
    table.addSelectionListener(() -> {
      // The rows are the entries list, and each selected row is cast to PropertyDraft, so every
      // entry must be a PropertyDraft.
      PropertyDraft draft = (PropertyDraft)table.getSingleSelectedRow();
      tableController.onSelected(draft);
    });
  }
}
