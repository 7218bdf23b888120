/*
 * Builds the file-table page of the project view. The secondary panel stacks the main table's
 * header, a control built from this page's ColumnModel at double width, and a menu holder stored
 * on the owner as modelsHolder. The primary panel creates a TableWrapper, stores it on the owner,
 * fills it with file columns, shows it and hands it to the main table. Four columns (remote
 * status, change set, item revision and merge info) are added only when the owner's edition is
 * available. The default keys hold the table's focus item, and the required keys hold the
 * ColumnModel's id.
 */
package com.miratra.talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import talvatra.AuthProvider;
import talvatra.AntialiasUtil;
import talvatra.BasePage;
import talvatra.ColumnDescriptor;
import talvatra.ColumnModel;
import talvatra.CommittedDateProperty;
import talvatra.CommittedRevisionColumn;
import talvatra.CompositeUtils;
import talvatra.CopyFromProperty;
import talvatra.EolStyleProperty;
import talvatra.ExecutableProperty;
import talvatra.FileSizeColumn;
import talvatra.FileTableTexts;
import talvatra.GridAlignment;
import talvatra.GridBuilder;
import talvatra.ItemRevisionProperty;
import talvatra.KeywordsProperty;
import talvatra.LastAuthorColumn;
import talvatra.LocalAttributesProperty;
import talvatra.LocalTimeColumn;
import talvatra.LockColumn;
import talvatra.MenuBuilder;
import talvatra.MergeInfoColumn;
import talvatra.MimeTypeProperty;
import talvatra.NameColumn3;
import talvatra.NameProperty;
import talvatra.PageLayout;
import talvatra.RemoteStatusColumn;
import talvatra.RevisionCallback;
import talvatra.RevisionColumn2;
import talvatra.StatusColumn;
import talvatra.TableWrapper;
import talvatra.Toolbar;
import talvatra.ViewFilter;
import talvatra.WidgetUtil;
import talvatra.ChangeSetLabelProvider;

class TableSettingsPage extends BasePage {

   final ProjectView owner;
   private final ColumnModel provider;

   TableSettingsPage(ProjectView owner, String id, String label, ViewFilter filter) {
      super(id, label, filter);
      // One model per page; it feeds the column control in the secondary panel and supplies the id
      // returned by getRequiredKeys.
      this.provider = ColumnModel.create();
      this.owner = owner;
   }

   @NotNull
   @Override
   protected Control createSecondaryPanel(@NotNull Composite parent) {
      Composite container = CompositeUtils.createComposite(parent);
      Control table = owner.mainTree.getTable().createControl(provider, container);
      Point size = WidgetUtil.getPreferredSize(table);
      // Only the width is doubled; for example, a preferred size of 120 by 80 becomes 240 by 80.
      size.x *= 2;
      WidgetUtil.setPreferredSize(table, size);

      Control header = owner.mainTree.getTable().createHeader(container);

      // Stored on the owner, so owner.modelsHolder refers to this page's holder once the secondary
      // panel is built.
      owner.modelsHolder = MenuBuilder.create(container);

      // Three centred rows follow: the header, the column control, then the menu holder.
      GridBuilder builder = GridBuilder.create(container);
      builder.add(header, GridAlignment.CENTER);
      builder.newRow();
      builder.add(table, GridAlignment.CENTER);
      builder.newRow();
      builder.add(owner.modelsHolder.getControl(), GridAlignment.CENTER);
      return container;
   }

   @NotNull
   @Override
   protected Control createPrimaryPanel(@NotNull Composite parent) {
      PageLayout layout = PageLayout.forTable(parent);
      Toolbar toolbar = owner.frameContext.getTreeModel();
      AuthProvider auth = owner.frameContext.getAuthProvider();
      // Read once, when the panel is created; later changes to the edition do not add or remove
      // columns here.
      boolean withRepos = owner.getEdition().isAvailable();

      // Also assigned to owner.tableWrapper; inside this method the local name provider shadows
      // the ColumnModel field of the same name.
      TableWrapper provider = owner.tableWrapper = new TableWrapper(true, layout.getPanel());
      provider.setHeaderVisible(false);

      provider.addColumn(new NameColumn3(toolbar.getUiSettings(), AntialiasUtil.getScale(parent)), true, 200);
      provider.addColumn(new RevisionColumn2(), true, 75);
      provider.addColumn(new StatusColumn(), true, 100);
      // When available, remote status and change set come directly after status, ahead of the lock
      // column.
      if (withRepos) {
         provider.addColumn(new RemoteStatusColumn(), true, 100);
         provider.addColumn(new ChangeSetLabelProvider(FileTableTexts.getChangeSetTitle(), owner), true, 75);
      }
      provider.addColumn(new LockColumn(), false);
      provider.addColumn(new CommittedRevisionColumn(), false);
      provider.addColumn(new CommittedDateProperty(auth), false);
      provider.addColumn(new LastAuthorColumn(), false);
      provider.addColumn(new MimeTypeProperty(), false);
      provider.addColumn(new EolStyleProperty(), false);
      provider.addColumn(new KeywordsProperty(), false);
      provider.addColumn(new ExecutableProperty(), false);
      provider.addColumn(new CopyFromProperty(new RevisionCallback(owner)), true, 100);
      provider.addColumn(new NameProperty(), false);
      provider.addColumn(owner.projectState.relativeDirectoryColumn(), true, 300);
      provider.addColumn(new LocalTimeColumn(auth), false);
      provider.addColumn(new LocalAttributesProperty(), false);
      provider.addColumn(new FileSizeColumn(), false);

      // Item revision and merge info come last, after file size, and only with the same
      // availability check.
      if (withRepos) {
         provider.addColumn(new ItemRevisionProperty(owner.getLayoutStore()), true);
         provider.addColumn(new MergeInfoColumn(), false);
      }

      // Columns and refresh action must all be set before showAt creates the table.
      provider.setColumnsChangedListener(() -> owner.refreshModel());
      provider.showAt(new Point(300, 150));
      // Runs after showAt, so this single StatusColumn descriptor applies to the table that now
      // exists.
      provider.applyColumnStates(new ColumnDescriptor[]{new ColumnDescriptor(StatusColumn.columnName, false)});

      // The wrapper is handed to the main table only after its columns and column state are set.
      owner.mainTree.getTable().configureTable(provider);

      return layout.getContent();
   }

   @Override
   protected Set getDefaultKeys() {
      // Uses the focus item, whereas LayoutPageTab uses the selection item.
      return Collections.singleton(owner.mainTree.getTable().getFocusItem());
   }

   @Override
   protected Set getRequiredKeys() {
      // Uses the ColumnModel field's id, not the TableWrapper local of createPrimaryPanel.
      return Collections.singleton(provider.getId());
   }
}
