/*
 * Builds a table of watched locations with name, root and revision limit columns, plus a ListPanel
 * on the same model, and opens a WatchedLocationEditDialog to add or edit an entry. The table
 * items are a RealmSet held by tableModel, which createControl creates empty. getData, setModel,
 * deleteSelected and fillFromModel all read or replace that set, so createControl must run before
 * any of them. The columns use the locations set given to the constructor to style matching
 * entries.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class WatchedLocationsEditor implements EditableList {
   private final RepositoryContext repository;
   private final ActionContext2 context;

   /**
    * Read directly by WatchedLocationColumn.fillCell to decide which rows get the highlight style.
    */
   final Set locations;

   private ListPanel tableEditor;
   private ListModel tableModel;

   public WatchedLocationsEditor(@NotNull final RepositoryContext repository, @NotNull final Set locations, @NotNull final ActionContext2 context) {
      this.repository = repository;
      this.locations = locations;
      this.context = context;
   }

   @Override
   public RealmSet getData() {
      return tableModel.getItems();
   }

   /**
    * Opens an add dialog with no starting root and passes it the table's current items along with
    * the callback.
    */
   public void addLocation(final ParentWindow window, final WatchedLocation data, final Consumer callback) {
      final WatchedLocationEditDialog dialog = new WatchedLocationEditDialog("Add watched repository location", HelpTopics.addTopic(), null, repository, context);
      dialog.openForAdd(getData(), callback);
   }

   public void editLocation(final WatchedLocation data, final ParentWindow window, final Runnable callback) {
      final WatchedLocationEditDialog dialog = new WatchedLocationEditDialog("Edit watched repository location", HelpTopics.editTopic(), null, repository, context);
      dialog.openForEdit(data, getData(), callback);
   }

   /**
    * Shows the model's watched locations in the table (the dialog calls it once its shell exists;
    * fillFromModel hands the table back to the model).
    */
   public void deleteSelected(final WatchedLocationsModel selectionModel) {
      final RealmSet dataSet = tableModel.getItems();

      // The table's contents are replaced between begin and end on the realm, and end is still
      // called when that fails.
      dataSet.getTransaction().beginTransaction();
      try {
         // Replaces the whole content with the selected items, so an empty selection leaves the
         // table empty.
         dataSet.clear();
         dataSet.addAll(selectionModel.getSelected());
      } finally {
         dataSet.getTransaction().commitTransaction();
      }
   }

   /**
    * Shows the given locations in the table; createControl must run first.
    */
   public void setModel(final WatchedLocations model) {
      // Replaces the empty RealmSet that createControl installed with one built from the model's
      // locations.
      tableModel.setItems(new RealmSet(model.getLocations()));
   }

   public void fillFromModel(final WatchedLocationsModel model) {
      // Hands the model the same RealmSet object the table holds, without making a copy here.
      model.setData(tableModel.getItems());
   }

   public Control createControl(final Composite parent) {
      final Composite panel = CompositeUtils.createComposite(parent);

      final TableWrapper tableHelper = new TableWrapper(true, panel);
      tableHelper.addColumn(new NameColumn2(this, Messages.nameColumnTitle()));
      tableHelper.addColumn(new RootColumn(this, Messages.rootColumnTitle()));
      tableHelper.addColumn(new RangeColumn(this, Messages.rangeColumnTitle()));
      tableHelper.showAt(new Point(400, 120));

      // The model starts with an empty RealmSet, so the table is empty until setModel runs.
      tableModel = new ListModel(tableHelper);
      tableModel.setItems(new RealmSet());

      tableEditor = new ListPanel(tableModel, this);
      // The list panel is created with an empty list, and its control is placed after the table in
      // the row.
      final Control tableControl = tableEditor.createPanel(Collections.emptyList(), panel).getControl();

      final RowBuilder rowBuilder = RowBuilder.create(panel);
      rowBuilder.add(tableHelper.getControl());
      rowBuilder.fill();
      rowBuilder.add(tableControl);

      return panel;
   }

   public void bind(final Settings2 settings) {
      this.tableEditor.bind(settings);
   }

   @Override
   public void editEntry(final Object data, final ParentWindow window, final Runnable callback) {
      editLocation((WatchedLocation) data, window, callback);
   }

   @Override
   public void addEntry(final ParentWindow window, final Object data, final Consumer callback) {
      addLocation(window, (WatchedLocation) data, callback);
   }
}
