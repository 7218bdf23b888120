/*
 * Turns the selection in a revision tree view into entries, paths and context for revision
 * commands, but only while the view is in transactions mode. Changes in the tree's model, its
 * selection and the optional view-mode provider all trigger fireChanged, which does nothing once
 * the tree control is disposed. Entry details combine the host's working copy and transaction URLs
 * with counts and data from the tree. Targets for entries come from a ResultMap set on the UI
 * thread. Without a view-mode provider, the model always counts as being in transactions mode.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TransactionModel extends AbstractSelection implements RevisionSelection {
   private final RevisionTreeView transactionSource;
   private final SvnSupport svnContext;
   private final DefaultSettings sessionInfo;
   private final OfflineMode clock;
   private final TransactionHost host;
   private final ViewModeProvider parentFilter;
   /**
    * Replaced as a whole by setResultMap; until then it is null, and findTarget returns null.
    */
   private ResultMap resultMap;

   public TransactionModel(RevisionTreeView transactionSource, @NotNull TransactionHost host, @Nullable ViewModeProvider parentFilter, SvnSupport svnContext, DefaultSettings sessionInfo, OfflineMode clock) {
      super();
      this.parentFilter = parentFilter;
      this.transactionSource = transactionSource;
      this.svnContext = svnContext;
      this.sessionInfo = sessionInfo;
      this.host = host;
      this.clock = clock;
      transactionSource.addModelChangeListener(() -> {
         this.fireChanged();
      });
      transactionSource.addChangeListener((itreeview) -> {
         this.fireChanged();
      });
      if (parentFilter != null) {
         parentFilter.addListener(() -> {
            this.fireChanged();
         });
      }

   }

   @NotNull
   @Override
   public List getEntries(boolean keepCurrent) {
      // Outside transactions mode, the selection methods return an empty list, so commands see
      // nothing selected.
      if (!this.isTransactionsMode()) {
         return Collections.emptyList();
      } else {
         List history = this.transactionSource.getSelectedTransactionNodes();
         if (history == null) {
            return Collections.emptyList();
         } else {
            List list = new ArrayList();
            Iterator iterator = history.iterator();

            while (iterator.hasNext()) {
               Node node = (Node) iterator.next();
               // The value of each selected transaction node is cast to RevisionRangeProvider.
               list.add((RevisionRangeProvider) node.getValue());
            }

            return list;
         }
      }
   }

   @NotNull
   @Override
   public List getFilteredEntries(boolean readonly, boolean isBusy, boolean includeChanged) {
      if (!this.isTransactionsMode()) {
         return Collections.emptyList();
      } else {
         List activeNodes = this.transactionSource.getSelectedEntryNodes();
         List list = new ArrayList();
         Iterator iterator;
         Node node;
         // Entry nodes count only when readonly is true, and transaction nodes only when isBusy is
         // true; a selected kind whose flag is false empties the whole result. For example, one
         // entry and one transaction selected with readonly true and isBusy false gives an empty
         // list.
         if (activeNodes.size() > 0) {
            if (!readonly) {
               return Collections.emptyList();
            }

            iterator = activeNodes.iterator();

            while (iterator.hasNext()) {
               node = (Node) iterator.next();
               list.add((RevisionRangeProvider) node.getValue());
            }
         }

         List nodes = this.transactionSource.getSelectedTransactionNodes();
         if (nodes.size() > 0) {
            if (!isBusy) {
               return Collections.emptyList();
            }

            iterator = nodes.iterator();

            while (iterator.hasNext()) {
               node = (Node) iterator.next();
               list.add((RevisionRangeProvider) node.getValue());
            }
         }

         return list;
      }
   }

   @NotNull
   @Override
   public List getSelection() {
      if (!this.isTransactionsMode()) {
         return Collections.emptyList();
      } else {
         List activeNodes = this.transactionSource.getSelectedEntryNodes();
         List list = new ArrayList();
         Iterator iterator = this.transactionSource.getSelectedTransactionNodes().iterator();

         Node node;
         while (iterator.hasNext()) {
            node = (Node) iterator.next();
            // A selected transaction contributes all its children, and separately selected entries
            // are added only if equals finds them absent, so an entry selected together with its
            // parent appears once.
            list.addAll(((TransactionItem) node.getValue()).getChildren());
         }

         iterator = activeNodes.iterator();

         while (iterator.hasNext()) {
            node = (Node) iterator.next();
            TransactionEntry path = (TransactionEntry) node.getValue();
            if (!list.contains(path)) {
               list.add(path);
            }
         }

         return list;
      }
   }

   @NotNull
   @Override
   public CommandExecutor adapt(@NotNull CommandExecutor cause) {
      // Commands are returned as given, without wrapping.
      return cause;
   }

   @NotNull
   @Override
   public LogSession2 getContext() {
      return this.host.getWorkingCopy();
   }

   @NotNull
   @Override
   public SvnContext createSvnEnvironment() {
      return SvnOperationContext.create(this.svnContext.getClientFactory(), this.svnContext.getCredentialsProvider(), this.sessionInfo, this.clock);
   }

   @NotNull
   @Override
   public RevisionRangeSelection getEntryInfo(@NotNull RevisionRangeProvider entry) {
      // An entry is either a TransactionItem or a TransactionEntry, and the entry's parent item
      // supplies the ResolvedTarget context.
      TransactionItem item = entry instanceof TransactionItem ? (TransactionItem) entry : ((TransactionEntry) entry).getParent();
      ResolvedTarget context = item.getContext();
      // The first host transaction URL that contains the entry's revision range wins; without one,
      // the context's file is used.
      SvnUrl repositoryUrl = findMatchingRevision(this.host, entry.getRevisionRange());
      SvnUrl fileUrl = repositoryUrl != null ? repositoryUrl : context.getFile();
      // parentDir is resolved by SimpleRepoCallback from fileUrl and the working copy's repository
      // root for it. The tree's revision data for the context, when non-null, replaces it as
      // childDir.
      SvnUrl parentDir = SimpleRepoCallback.resolveTarget(fileUrl, this.host.getWorkingCopy().getRepositoryInfo().getRepositoryRoot(fileUrl, false));
      PathRevision change = new PathRevision(entry.getRevisionRange(), this.transactionSource.countRevisions(context));
      SvnUrl data = this.transactionSource.getRevisionData(context);
      SvnUrl childDir = data != null ? data : parentDir;
      return new RevisionRangeSelection(change, fileUrl, parentDir, childDir);
   }

   @Nullable
   @Override
   public RevisionTarget findTarget(@NotNull RevisionRangeProvider entry) {
      return this.resultMap != null ? this.resultMap.getResult(entry) : null;
   }

   @Override
   public void fireChanged() {
      // No change is reported once the tree control is disposed.
      if (!this.transactionSource.getControl().isDisposed()) {
         super.fireChanged();
      }

   }

   public boolean isTransactionsMode() {
      return this.parentFilter == null || "transactions".equals(this.parentFilter.getViewMode());
   }

   public RevisionTreeView getTransactionSource() {
      return this.transactionSource;
   }

   public boolean isEnabled() {
      return this.host.isReadOnly();
   }

   public boolean hasActiveTransactions() {
      return this.isTransactionsMode() && this.transactionSource.hasNodes();
   }

   public void setResultMap(ResultMap resultMap) {
      // Must be called on the UI thread; listeners are told right away so they can look up the new
      // targets.
      ApplicationContext.assertUiThread();
      this.resultMap = resultMap;
      this.fireChanged();
   }

   @Nullable
   private static SvnUrl findMatchingRevision(TransactionHost host, SvnUrl url) {
      Iterator iterator = host.getTransactionList().iterator();

      while (iterator.hasNext()) {
         SvnUrl candidate = (SvnUrl) iterator.next();
         if (candidate.contains(url)) {
            return candidate;
         }
      }

      return null;
   }
}
