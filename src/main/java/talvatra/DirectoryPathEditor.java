/*
 * Edits a list of directory paths shown in a one-column table. createControl builds the table, a
 * ListModel holding a RealmSet of items and a ListPanel presenter. getItems, setItems, setEnabled
 * and both listener methods reach through the model or presenter, so they work only after
 * createControl has run. Choosing a path opens a chooser dialog whose result goes to the caller's
 * consumer.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class DirectoryPathEditor implements PathPicker {
   private ListModel model;
   private ListPanel presenter;
   private final ActionContext2 context;

   public DirectoryPathEditor(@NotNull ActionContext2 context) {
      if (context == null) {
         throwNullArgument(0);
      }

      this.context = context;
   }

   @Override
   public RealmSet getItems() {
      return this.model.getItems();
   }

   public void choose(ActionPanel chooserHost, Path path, Consumer next) {
      // Neither the host nor the current path is passed on. The dialog gets null as its first
      // argument, plus the context given to the constructor.
      Dialogs.showChooser(null, "Select the directory path to add.", this.context, next);
   }

   public void chooseWithCallback(Path path, ActionPanel chooserHost, Runnable callback) {
      throw new UnsupportedOperationException();
   }

   public Collection getUnmodifiableItems() {
      return Collections.unmodifiableCollection(this.getItems());
   }

   public void setItems(Collection collection) {
      // Replaces the contents in place, so the same RealmSet and any listeners on it stay
      // attached.
      this.getItems().clear();
      this.getItems().addAll(collection);
   }

   public void setEnabled(boolean enabled) {
      this.presenter.setEnabled(enabled);
   }

   public Control createControl(@NotNull Composite parent) {
      if (parent == null) {
         throwNullArgument(1);
      }

      Composite panel = CompositeUtils.createComposite(parent);
      TableWrapper table = new TableWrapper(true, panel);
      String caption = "Path";
      table.addColumn(new PathConverter(this, "Path"));
      // The table is shown at 400 by 120 with a single Path column.
      table.showAt(new Point(400, 120));
      Control control = table.getControl();
      ColumnDescriptor[] columns = new ColumnDescriptor[]{new ColumnDescriptor("Path", false)};
      table.applyColumnStates(columns);
      this.model = new ListModel(table);
      // The model starts with an empty set and no selection.
      this.model.setItems(new RealmSet());
      this.presenter = new ListPanel(this.model, this);
      this.presenter.setSelected(null);
      ActionPanel.attach(control, this.presenter.createPanel(Collections.emptyList(), panel));
      // Returns the wrapping composite, not the table control.
      return panel;
   }

   /**
    * Tells the listener of every change of the paths; the list's table is the changed editor. Only
    * valid after createControl.
    */
   public void addChangeListener(@NotNull EditorChangeListener listener) {
      final Editor editor = () -> this.presenter.getControl();
      this.getItems().addListener(() -> listener.editorChanged(editor));
   }

   public void setChangeListener(Settings2 settings) {
      this.presenter.bind(settings);
   }

   @Override
   public void choose(ActionPanel host, Object item, Consumer callback) {
      // Casts to Path, so an item of any other type fails with ClassCastException.
      this.choose(host, (Path)item, callback);
   }

   @Override
   public void chooseWithCallback(Object item, ActionPanel host, Runnable callback) {
      this.chooseWithCallback((Path)item, host, callback);
   }

   private static void throwNullArgument(int index) {
      String message = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"});
      throw new IllegalArgumentException(message);
   }
}
