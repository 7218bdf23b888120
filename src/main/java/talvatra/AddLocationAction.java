/*
 * Lets the user drop one selected tree node to start watching its repository URL. create checks
 * its arguments, builds the action and registers it as the tree's drop receiver. canDrop accepts
 * exactly one node that resolves to a URL. drop checks that URL against the existing locations
 * before it opens an edit dialog, then adds the accepted value to the shared WatchedLocations and
 * refreshes the optional listener. setLocations must be called before any drop, because drop reads
 * the locations field.
 */
package talvatra;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AddLocationAction implements DropReceiver {
  private final ChangeListener4 listener;
  private final RepositoryContext options;
  private final ActionContext2 owner;
  /**
   * Set through setLocations rather than the constructor, so it stays null until that call.
   */
  private WatchedLocations locations;

  /**
   * The action is attached to the tree through TreeDropTarget.attach before it is returned, so it
   * can receive drops as soon as create finishes.
   */
  public static AddLocationAction create(@NotNull final SelectableTree tree, @Nullable ChangeListener4 listener,
      @NotNull RepositoryContext options, @NotNull ActionContext2 frame) {
    if (tree == null) {
      throwNullArgument(0);
    }

    if (options == null) {
      throwNullArgument(1);
    }

    if (frame == null) {
      throwNullArgument(2);
    }

    final AddLocationAction action = new AddLocationAction(listener, options, frame);
    TreeDropTarget.attach(tree, action);

    return action;
  }

  private AddLocationAction(@Nullable ChangeListener4 listener, @NotNull RepositoryContext options, @NotNull ActionContext2 owner) {
    if (options == null) {
      throwNullArgument(3);
    }

    if (owner == null) {
      throwNullArgument(4);
    }

    this.listener = listener;
    this.options = options;
    this.owner = owner;
  }

  @Override
  public boolean canDrop(@NotNull final List sel) {
    if (sel == null) {
      throwNullArgument(5);
    }

    if (sel.size() != 1) {
      return false;
    }

    // A single node can be dropped only when locationOf resolves it to a URL, so canDrop and drop
    // agree on which nodes work.
    return locationOf(sel.get(0)) != null;
  }

  @Override
  public void drop(@NotNull final List sel) {
    if (sel == null) {
      throwNullArgument(6);
    }

    // drop relies on canDrop having passed; a selection of any other size, or one whose node has
    // no URL, fails these checks.
    Preconditions.check(sel.size() == 1);

    final SvnUrl selectedUrl = (SvnUrl)Preconditions.checkNotNull(locationOf(sel.get(0)));

    final String title = "Add watched repository location";

    // A watched location whose root contains the URL already covers it, so the user is told and
    // nothing is added.
    for (Object attr : this.locations.getLocations()) {
      final WatchedLocation wl = (WatchedLocation)attr;
      if (wl.getRoot().contains(selectedUrl)) {
        Dialogs.showMessage(null, title, "The location " + selectedUrl.getRawUrl() + " (or parent thereof) is already being watched.", "", true, this.owner);
        return;
      }
    }

    final WatchedLocationEditDialog dlg = new WatchedLocationEditDialog(title, MessageFormatter2.locationDialogDescription(), selectedUrl, this.options,
        this.owner);
    // The callback runs only when the dialog yields a value; it adds that value as a one-element
    // list, and WatchedLocations then saves its whole list.
    dlg.collectValue(this.locations.getLocations(), (Consumer<WatchedLocation>) value -> {
        AddLocationAction.this.locations.addLocations(Collections.singletonList(value));

        if (AddLocationAction.this.listener != null) {
          AddLocationAction.this.listener.refresh();
        }
      });
  }

  public void setLocations(@NotNull final WatchedLocations locs) {
    if (locs == null) {
      throwNullArgument(7);
    }

    this.locations = locs;
  }

  /**
   * Returns null for anything other than a Node, for TreeNode nodes, and for change nodes
   * that have no directory entry.
   */
  @Nullable
  private static SvnUrl locationOf(@NotNull Object selected) {
    if (selected == null) {
      throwNullArgument(8);
    }

    // Only Node values carry a tree value to inspect; any other object cannot be dropped.
    if (!(selected instanceof Node)) {
      return null;
    }

    final Node ev = (Node)selected;
    if (ev.getValue() instanceof TreeNode) {
      return null;
    }

    // For change nodes the URL comes from the directory that DragDropHandler.getPathOf finds; when
    // none is found, the node cannot be dropped.
    if (ev.getValue() instanceof ChangeNode) {
      final DirectoryNode dirEntry = DragDropHandler.getPathOf(ev);

      if (dirEntry == null) {
        return null;
      }

      return dirEntry.getUrl();
    }

    if (ev.getValue() instanceof SvnItem) {
      return ((SvnItem)Preconditions.checkNotNull((SvnItem)ev.getValue())).getUrl();
    }

    return null;
  }

  /**
   * Maps each call-site index to the parameter position named in the message. Indexes 1 and 4 give
   * "2" (options in create, owner in the constructor), 2 gives "3", 3 gives "1", and every other
   * index gives "0".
   */
  private static void throwNullArgument(int index) {
    Object[] args = new Object[1];
    switch(index) {
      case 1:
      case 4:
        args[0] = "2";
        break;
      case 2:
        args[0] = "3";
        break;
      case 3:
        args[0] = "1";
        break;
      default:
        args[0] = "0";
    }

    final String message = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(message);
  }
}
