/*
 * A selection model for the repository browser. It reports directories from the item table in
 * "directories" view mode and files in "files" mode. While busy, or while the browser's selection
 * is not loaded, it reports nothing. Because the two modes are exclusive, at most one of the item
 * and file lists is non-empty. Listeners hear of changes to the view mode, the directories or the
 * files, and of refresh, setEnabled and setBusy.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TreeRefresher extends ItemSelectionBase {
  private final ItemTable itemSource;
  private final RepositoryBrowser stateHolder;
  private final ViewModeProvider viewMode;
  private final Edition environment;
  private boolean enabled = true;
  private boolean busy;

  public TreeRefresher(@NotNull ItemTable itemSource, @NotNull RepositoryBrowser stateHolder, @NotNull ViewModeProvider viewMode, @NotNull Edition environment) {
    super();
    this.itemSource = itemSource;
    this.stateHolder = stateHolder;
    this.viewMode = viewMode;
    this.environment = environment;
    // These listeners fire directly rather than through refresh, so they notify even while
    // refreshing is disabled.
    viewMode.addListener(() -> {
      fireSelectionChanged();
    });
    itemSource.addDirectoriesListener((Runnable)(() -> {
      fireSelectionChanged();
    }));
    itemSource.addFilesListener(() -> {
      fireSelectionChanged();
    });
  }

  @Nullable
  public SvnNode getSingleItem() {
    List itemTreeNodes = this.getItems();
    // Returns null for zero items as well as for several.
    return itemTreeNodes.size() == 1 ? (SvnNode)itemTreeNodes.get(0) : null;
  }

  @NotNull
  public List getItems() {
    if (busy) {
      return Collections.emptyList();
    }
    Selection repositorySelection = this.stateHolder.getSelection();
    List items;
    // Directories also require that the selection carries no status message; files only require it
    // to be loaded.
    if (repositorySelection != null && repositorySelection.isLoaded() && repositorySelection.getStatusMessage() == null) {
      if (!"directories".equals(this.viewMode.getViewMode())) {
        items = Collections.emptyList();
        return items;
      } else {
        // A copy is filtered, so removing placeholder ScanningItem rows leaves the item table's
        // own list untouched.
        items = new ArrayList(this.itemSource.getDirectories());
        Iterator i = items.iterator();

        while(i.hasNext()) {
          SvnNode node = (SvnNode)i.next();
          if (node instanceof ScanningItem) {
            i.remove();
          }
        }

        return items;
      }
    } else {
      items = Collections.emptyList();
      return items;
    }
  }

  @Nullable
  public NodeEntry getSingleFile() {
    List files = this.getFiles();
    return files.size() == 1 ? (NodeEntry)files.get(0) : null;
  }

  public int getFileCount() {
    Selection repositorySelection = this.stateHolder.getSelection();
    if (repositorySelection != null && repositorySelection.isLoaded()) {
      // Unlike getFiles, this does not check the busy flag, so while busy it can be non-zero even
      // though getFiles is empty.
      return !"files".equals(this.viewMode.getViewMode()) ? 0 : this.itemSource.getFileCount();
    } else {
      return 0;
    }
  }

  public List getFiles() {
    if (busy) {
      return Collections.emptyList();
    }
    Selection repositorySelection = this.stateHolder.getSelection();
    if (repositorySelection != null && repositorySelection.isLoaded()) {
      return !"files".equals(this.viewMode.getViewMode()) ? Collections.emptyList() : this.itemSource.getFiles();
    } else {
      return Collections.emptyList();
    }
  }

  @Nullable
  public SvnSelection getSingleSelection() {
    // Prefers a single directory over a single file. Only the list matching the view mode can be
    // non-empty, so at most one of the two is non-null.
    return this.getSingleItem() != null ? this.getSingleItem() : this.getSingleFile();
  }

  /**
   * Whether neither items nor files are selected.
   */
  public boolean isEmpty() {
    return this.getItems().isEmpty() && this.getFiles().isEmpty();
  }

  /**
   * Tells the listeners that the selection may have changed, e.g. after the browser reloaded.
   */
  public void refresh() {
    if (enabled) {
      fireSelectionChanged();
    }
  }

  /**
   * While disabled, {@link #refresh} tells no one; enabling it again tells the listeners at once.
   */
  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
    refresh();
  }

  /**
   * While the browser is busy (loading), nothing counts as selected.
   */
  public void setBusy(final boolean busy) {
    this.busy = busy;
    // Notifies the listeners even while refreshing is disabled.
    fireSelectionChanged();
  }

  /**
   * Whether the browser shows a fixed revision rather than HEAD, so nothing can be changed.
   */
  public boolean isReadOnly() {
    final Selection repositorySelection = this.stateHolder.getSelection();
    return repositorySelection != null && repositorySelection.getRevision() != null;
  }

  public RepositoryBrowser getStateHolder() {
    return this.stateHolder;
  }

  public Edition getEnvironment() {
    return this.environment;
  }

  /**
   * True at the first ExternalItem among the selected directories; no selected directories, or a
   * busy browser, gives false.
   */
  public boolean containsExternals() {
    List items = this.getItems();
    Iterator iterator = items.iterator();

    SvnNode node;
    do {
      if (!iterator.hasNext()) {
        return false;
      }

      node = (SvnNode)iterator.next();
    } while(!(node instanceof ExternalItem));

    return true;
  }
}
