/*
 * Rewrites the status text on every context change. The shown item is the selection's single item,
 * or the workspace's current node when nothing is selected; without a root or such an item the
 * text is cleared. Versioned items show their formatted URL, unversioned ones the marker
 * (unversioned).
 */
package talvatra;

import java.nio.file.Path;
import java.util.Objects;

import com.miratra.talvatra.StatusWidget;
import com.miratra.util.io.PathNames;

/**
 * Shows the current selection in the status text.
 */
public final class SelectionStatusUpdater implements ContextChangeListener {
	private final Host context;
	private final StatusWidget statusLabel;
	private final DepthFilter urlFormatter;
	private final SelectionModel selectionModel;

	public SelectionStatusUpdater(final Host context, final StatusWidget statusLabel, final DepthFilter urlFormatter, final SelectionModel selectionModel) {
		this.context = context;
		this.statusLabel = statusLabel;
		this.urlFormatter = urlFormatter;
		this.selectionModel = selectionModel;
	}

	@Override
	public void contextChanged() {
		final RepositoryRoot root = context.getRoot();
		FileKey workingCopyUrl = null;
		Path preferredFile = null;
		SvnUrl preferredUrl = null;
		DirectoryNode selected = null;
		if (root != null) {
			final ItemList selectedItems = selectionModel.getSelection();
			if (selectedItems.size() > 0) {
				// When single() yields null the file stays null and the text is cleared below.
				final FileNode2 item = selectedItems.single();
				if (item != null) {
					preferredFile = item.getRepoPath().toFilePath();
					preferredUrl = item.getUrl();
					selected = NodeFactory.nodeFor(item);
				}
			} else {
				final Selectable2 currentNode = context.getWorkspace().getCurrentNode(true);
				final DirectoryNode currentEntry = NodeUtils.asDirectory(currentNode);
				if (currentEntry != null) {
					preferredFile = currentEntry.getRepoPath().toFilePath();
					preferredUrl = currentEntry.getUrl();
					selected = NodeFactory.nodeFor((FileNode) currentEntry);
					// Path of the node derived from the current entry, relative to that entry's
					// path; used only to display unversioned roots.
					workingCopyUrl = (selected != null) ? currentEntry.getRepoPath().getPath().relativize(selected.getRepoPath().getPath()) : null;
				}
			}
		}
		if (preferredFile == null) {
			statusLabel.setPrimaryText("");
			return;
		}
		final StringBuilder status = new StringBuilder();
		status.append("Selected ");
		// Root nodes are not named; only their location follows.
		if (selected != null && !selected.getRepoPath().isRoot()) {
			status.append(selected.getName());
			status.append(" ");
		}
		if (preferredUrl != null) {
			final String location = urlFormatter.formatLabel(preferredUrl);
			status.append(location);
			final String oldLocation = RevisionFormatter.INSTANCE.formatLabel(preferredUrl);
			// For a root, the RevisionFormatter label is appended after a comma when it differs
			// from the urlFormatter label.
			if (selected != null && selected.getRepoPath().isRoot() && !Objects.equals(location, oldLocation)) {
				status.append(", ");
				status.append(oldLocation);
			}
		} else {
			// Unversioned roots show the relative path when available, else the full file path;
			// non-root items show only the marker.
			if (selected != null && selected.getRepoPath().isRoot()) {
				if (workingCopyUrl != null) {
					status.append(PathUtil.getDisplayPath(workingCopyUrl));
				} else {
					status.append(PathNames.toDisplayString(preferredFile));
				}
				status.append(" ");
			}
			status.append("(unversioned)");
		}
		statusLabel.setPrimaryText(status.toString());
	}
}
