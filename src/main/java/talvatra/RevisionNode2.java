/*
 * A directory-level node of the changed-path tree for one log entry. It holds subdirectory nodes
 * and file entries, kept in insertion order until sortRecursively applies the NameLabelProvider
 * comparator to both. getChildren and getEntries return read-only views, so changes must go
 * through addChild and addEntry. Name and path are the same string.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RevisionNode2 extends AbstractRevisionNode implements TreeNode {

  @NotNull
  public static RevisionNode2 create(ChangeKind3 kind, String name, SvnUrl url, SvnUrl origin, long revisionNo, LogEntry logEntry) {
    return new RevisionNode2(null, name, kind, url, origin, revisionNo, logEntry);
  }

  @NotNull
  public static RevisionNode2 createChild(RevisionNode2 parentSubTree, @NotNull FileKey locator, ChangeKind3 kind, SvnUrl url, SvnUrl origin, long revisionNo, LogEntry logEntry) {
    return new RevisionNode2(parentSubTree, locator.getName(), kind, url, origin, revisionNo, logEntry);
  }

  /**
   * Used for ancestor directories that the entry did not change: there is no kind and no copy
   * source, and the revision is -1.
   */
  @NotNull
  public static RevisionNode2 createUnchanged(RevisionNode2 parentSubTree, @NotNull FileKey locator, SvnUrl url, LogEntry logEntry) {
    return new RevisionNode2(parentSubTree, locator.getName(), null, url, null, -1L, logEntry);
  }

  private final String path;
  private final List children = new ArrayList();
  private final List entries = new ArrayList();

  private RevisionNode2(RevisionNode2 parentSubTree, String name, ChangeKind3 kind, SvnUrl url, SvnUrl origin, long revisionNo, LogEntry logEntry) {
    super(parentSubTree, kind, url, origin, revisionNo, logEntry);
    this.path = name;
  }

  @Override
  @NotNull
  public String getName() {
    return this.path;
  }

  @Override
  @NotNull
  public String getPath() {
    return this.path;
  }

  @Override
  public List getChildren() {
    return Collections.unmodifiableList(this.children);
  }

  @Override
  public List getEntries() {
    return Collections.unmodifiableList(this.entries);
  }

  public void addChild(@NotNull RevisionNode2 subTree) {
    this.children.add(subTree);
  }

  public void addEntry(@NotNull ChangeNode entry) {
    this.entries.add(entry);
  }

  /**
   * Sorts this level first and then recurses into each child. The for loop's update clause makes
   * the recursive call after each child is fetched.
   */
  public void sortRecursively() {
    this.entries.sort(NameLabelProvider.create());
    this.children.sort(NameLabelProvider.create());

    RevisionNode2 child;
    for (Iterator iterator = this.children.iterator(); iterator.hasNext(); child.sortRecursively()) {
      child = (RevisionNode2) iterator.next();
    }
  }
}
