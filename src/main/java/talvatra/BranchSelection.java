/*
 * Keeps the graph view's current branch selection, starting at ALL, and fires the registered
 * listeners whenever setSelection replaces it. Before each replacement the outgoing selection
 * moves to the end of a recent list, except ALL and the root-only selection. That list therefore
 * runs from least to most recently left. getSelectedNodes resolves ALL to every location in the
 * graph.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Notifies about selection changes
 */
public class BranchSelection {
  private final ListenerList listeners;
  /**
   * Selections left earlier, each at most once, oldest first.
   */
  private final List recentSelections;
  private final BranchGraph graph;
  /**
   * The group holding only the graph's root location; it is never recorded as recent.
   */
  private final BranchGroup originalSelection;
  private BranchGroup selection;

  public BranchSelection(@NotNull BranchGraph graph) {
    this.listeners = new ListenerList();
    this.recentSelections = new ArrayList();
    this.selection = BranchGroup.ALL;
    if (graph == null) {
      reportNull(0);
    }

    this.graph = graph;
    this.originalSelection = BranchGroup.of(graph.getRootNode());
  }

  @NotNull
  public BranchGroup getSelection() {
    BranchGroup selection = this.selection;
    if (selection == null) {
      reportNull(1);
    }

    return selection;
  }

  /**
   * Does nothing; listeners are told from setSelection instead.
   */
  public void notifyChanged() {
  }

  public void setSelection(@NotNull BranchGroup selection) {
    if (selection == null) {
      reportNull(2);
    }

    // Has to run before the assignment, since it records the selection being replaced.
    this.moveToEnd();
    this.selection = selection;
    this.listeners.fire(this);
  }

  public void addListener(@NotNull OfflineListener listener) {
    if (listener == null) {
      reportNull(3);
    }

    this.listeners.add(listener);
  }

  public Set getSelectedNodes() {
    if (this.selection == BranchGroup.ALL) {
      // ALL yields the graph's read-only set; any other selection yields a fresh set of its
      // members.
      return this.graph.getNodes();
    } else {
      Set result = new HashSet();
      Iterator iter = this.selection.getMembers().iterator();

      while(iter.hasNext()) {
        Named node = (Named)iter.next();
        // Members are cast to RevisionNode3, so a group holding another Named type throws
        // ClassCastException.
        result.add((RevisionNode3)node);
      }

      return result;
    }
  }

  private void moveToEnd() {
    // The remove keeps entries unique: leaving {A}, then {B}, then {A} again gives [A], then [A,
    // B], then [B, A].
    if (this.selection != BranchGroup.ALL) {
      if (!Objects.equals(this.selection, this.originalSelection)) {
        this.recentSelections.remove(this.selection);
        this.recentSelections.add(this.selection);
      }
    }
  }

  /**
   * Cases 1 and 4 guard return values and throw IllegalStateException; the others guard arguments
   * and throw IllegalArgumentException.
   */
  private static void reportNull(int i) {
    String message;
    switch(i) {
      case 1:
      case 4:
        message = "@NotNull method must not return null";
        break;
      default:
        message = "Argument %s for @NotNull parameter must not be null";
        break;
    }

    int size;
    switch(i) {
      case 1:
      case 4:
        size = 0;
        break;
      default:
        size = 1;
        break;
    }

    Object[] args = new Object[size];
    switch(i) {
      case 1:
      case 4:
        break;
      default:
        args[0] = "0";
        break;
    }

    String formatted = String.format(message, args);
    RuntimeException exception;
    switch(i) {
      case 1:
      case 4:
        exception = new IllegalStateException(formatted);
        break;
      default:
        exception = new IllegalArgumentException(formatted);
        break;
    }

    throw exception;
  }
}
