/*
 * Derives a selection model from an item table and a view filter: the selected files, the set of
 * directories and the current directory node. The filter and the table's change, refresh and files
 * listeners all run refresh2 on the UI thread. refresh2 recomputes these fields according to the
 * filter's kind ("directories", "files" or "changes"), then notifies listeners and posts the file
 * and directory counts to a status widget. The getters hand out the last computed values under the
 * object lock. onChanged passes a repository root's node to the table and selects its first child
 * when nothing is selected.
 */
package com.miratra.talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.AbstractViewModel;
import talvatra.ApplicationContext;
import talvatra.ItemList;
import talvatra.ItemTable;
import talvatra.NodeSelection;
import talvatra.ProjectSettingsListener;
import talvatra.RepositoryRoot;
import talvatra.Reloadable;
import talvatra.ResolveStep;
import talvatra.SelectionModel;
import talvatra.SelectionSet;
import talvatra.Selectable;
import talvatra.Selectable2;
import talvatra.ViewFilter;

final class ChangesViewModel extends AbstractViewModel implements ProjectEventListener, ProjectSettingsListener, Reloadable, SelectionModel {

   /**
    * The filter kinds this model understands; isKnownKind checks against this set, and refresh2
    * branches on each of the three names.
    */
   private static final Set kinds = Collections.unmodifiableSet(new HashSet(Arrays.asList("directories", "files", "changes")));
   private final ItemTable viewer;
   private final StatusWidget listener;
   private final ViewFilter filter;
   /**
    * Directory node read by the last refresh2; it is only used there, to build propertyIndex.
    */
   private Selectable2 settings;
   /**
    * This field and the next two hold the results of the last refresh2 and are read through the
    * synchronized getters; each starts as EMPTY, so the getters never return null before the first
    * refresh.
    */
   private SelectionSet statuses;
   private NodeSelection propertyIndex;
   private ItemList totals;

   public ChangesViewModel(@NotNull ItemTable viewer, @NotNull StatusWidget listener, @NotNull ViewFilter filter) {
      this.statuses = SelectionSet.EMPTY;
      this.propertyIndex = NodeSelection.EMPTY;
      this.totals = ItemList.EMPTY;
      this.viewer = viewer;
      this.listener = listener;
      this.filter = filter;
      // The table is initialized before the listeners are added. Each listener runs refresh2,
      // which asserts the UI thread, so the table and the filter must fire them there.
      viewer.initialize();
      filter.addListener(this::refresh2);
      viewer.addChangeListener((Runnable)this::refresh2);
      viewer.addRefreshListener(this::refresh2);
      // A click in the files table changes the selected rows.
      viewer.addFilesListener(this::refresh2);
   }

   /**
    * The item table this model derives its state from.
    */
   @NotNull
   public ItemTable getTable() {
      return viewer;
   }

   @Override
   @NotNull
   public synchronized ItemList getSelection() {
      ItemList result = totals;
      return result;
   }

   @Override
   @NotNull
   public synchronized SelectionSet getRootModel() {
      SelectionSet result = statuses;
      return result;
   }

   @Override
   @NotNull
   public synchronized NodeSelection getExpansionState() {
      NodeSelection result = propertyIndex;
      return result;
   }

   @Override
   @Nullable
   public Selectable2 getCurrentNode(boolean processAnyway) {
      // With processAnyway false, the table's directory node is returned for any kind; with true,
      // only the "directories" kind gets it.
      if (processAnyway && !isDirectoriesKind()) {
         return null;
      } else {
         return (Selectable2)viewer.getDirectoryNode();
      }
   }

   @Override
   @NotNull
   public List getNodes(boolean processAnyway) {
      if (processAnyway && !isDirectoriesKind()) {
         List result = Collections.emptyList();
         return result;
      } else {
         // A new list is returned, so callers can change it without changing the table's list.
         return new ArrayList(viewer.getDirectories());
      }
   }

   @Override
   public void projectSettingsChanged() {
      notifyChanged();
   }

   @Override
   public void notifyChanged() {
      // Listeners are notified through the superclass first, and only then are the counts posted.
      ApplicationContext.assertUiThread();
      super.notifyChanged();
      notifyCountChanged();
   }

   @Override
   public void onChanged(RepositoryRoot item) {
      // The table shows the project's nodes as the root's last scan left them; setting the root
      // refreshes this model through the table's refresh listener.
      viewer.setRoot(item.getRootNode());
      // The directories never show with nothing selected: the first working copy is selected, so
      // the files table shows its files.
      final talvatra.Node tree = viewer.getTree();
      // An existing selection is kept, and a null or childless tree leaves the selection empty.
      if (viewer.getSelectedNode() == null && tree != null && !tree.getChildren().isEmpty()) {
         viewer.selectNode((talvatra.Node) tree.getChildren().get(0));
      }
   }

   /**
    * Resolve steps are ignored; the table is updated only by onChanged.
    */
   @Override
   public void onChangedWith(RepositoryRoot item, ResolveStep step) {
   }

   @Override
   public void refresh() {
      ApplicationContext.assertUiThread();
      refresh2();
   }

   public boolean isKnownKind() {
      return kinds.contains(filter.getKind());
   }

   private boolean isDirectoriesKind() {
      return "directories".equals(filter.getKind());
   }

   private boolean shouldLoadChanges() {
      String type = filter.getKind();
      if ("files".equals(type)) {
         return true;
      } else {
         // For example, kind "changes" with two rows selected loads no files, while with one row
         // selected it loads that row's files.
         return "changes".equals(type) && viewer.getSelectionCount() == 1;
      }
   }

   private void notifyCountChanged() {
      int all;
      int show;
      synchronized (this) {
         all = totals.size();
         // Directories count only when no files are loaded: 3 files give show 0 and all 3, while 0
         // files and 5 directories give show 5 and all 0.
         show = all == 0 ? statuses.size() : 0;
      }

      // The lambda captures the snapshot taken under the lock, so a later refresh does not alter
      // the counts this update shows.
      ApplicationContext.runLater(() -> {
         listener.showCounts(show, all);
      }, listener);
   }

   private void refresh2() {
      ApplicationContext.assertUiThread();
      // A disposed table leaves every field as it was and sends no notification.
      if (!viewer.isDisposed()) {
         settings = getCurrentNode(false);
         if (shouldLoadChanges()) {
            totals = ItemList.from(new ArrayList(viewer.getSelectedFiles()));
         } else {
            totals = ItemList.EMPTY;
         }

         // The && binds first: directories are listed for the "directories" kind, or when files
         // should load but none are selected, such as "files" with an empty selection.
         if (isDirectoriesKind() || shouldLoadChanges() && totals.size() == 0) {
            statuses = SelectionSet.from(new HashSet(viewer.getDirectories()));
            // An expansion state is built only when the directory node is also a Selectable.
            propertyIndex = settings instanceof Selectable ? NodeSelection.of((Selectable) settings) : NodeSelection.EMPTY;
         } else {
            statuses = SelectionSet.EMPTY;
            propertyIndex = NodeSelection.EMPTY;
         }

         notifyChanged();
      }
   }
}
