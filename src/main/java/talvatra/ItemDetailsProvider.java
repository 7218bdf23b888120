/*
 * Renders directory nodes for a tree: a composite state icon, a label row of name plus revision
 * info, and a detail text written into a Menu2 builder. The icon is one ImageFactory whose five
 * stacked cells (state, locked, switched, tree conflict, modification) are reconfigured on every
 * getStateIcon call, so each call returns the same object showing only the latest node. Null
 * settings or working copy turn off local modification badges and change-set lookups, and the
 * Object overloads cast to DirectoryNode and delegate.
 */
package talvatra;

import java.util.List;
import java.util.Objects;

import com.miratra.talvatra.Icons;
import com.miratra.talvatra.ThemeColors;
import com.miratra.util.io.PathNames;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ItemDetailsProvider extends ItemRenderer {
	private static final TreeIconSet svnIcons = Icons.getDirectoryChangesTreeIcons();
	/**
	 * Modification badge grid indexed as [local][remote] through toColumnIndex: 0 for no change, 1
	 * for properties only, 2 for content modified.
	 */
	private static final Image[][] icons = new Image[][] {
			{svnIcons.getImage(0, 0), svnIcons.getImage(0, 1), svnIcons.getImage(0, 2)},
			{svnIcons.getImage(1, 0), svnIcons.getImage(1, 1), svnIcons.getImage(1, 2)},
			{svnIcons.getImage(2, 0), svnIcons.getImage(2, 1), svnIcons.getImage(2, 2)}
	};

	private final ViewSettings settings;
	private final RootProvider workingCopy;
	private final NodeIndex repository;
	private final boolean detailedMode;
	private final ImageRef stateCell;
	private final ImageRef lockedCell;
	private final ImageRef switchedCell;
	private final ImageRef treeConflictCell;
	private final ImageRef modifiedCell;
	private final ImageFactory table;

	public static Image getDefaultIcon() {
		return icons[0][2];
	}

	/**
	 * Appends one bold block per inherited-properties key accepted by UrlPredicate, each after two
	 * line breaks, then one line per property; nothing is written when the item has no inherited
	 * properties.
	 */
	public static void addInheritedProperties(final FileNode item, final Menu2 builder) {
		final InheritedProps inherited = item.getInheritedProperties();
		if (inherited == null) return;
		for (final SvnUrl entry : (List<SvnUrl>) Lists.filter(inherited.getKeys(), UrlPredicate.INSTANCE)) {
			builder.setBold(true);
			builder.addLineBreaks(2);
			builder.append("Inherited properties from " + entry.getRawUrl());
			builder.setBold(false);
			for (final LazyProperty lazy : (List<LazyProperty>) inherited.getEntryFor(entry).getEntries()) {
				final SvnProperty property = SvnProperty.fromStatus(lazy);
				builder.addLineBreaks(1);
				// CRLF is replaced before a lone CR, so a Windows line end becomes one newline
				// rather than two.
				builder.append((property.getName() + ": " + StringUtil.toDisplayText(property.getValueString())).replace("\r\n", "\n").replace("\r", "\n"));
			}
		}
	}

	public ItemDetailsProvider(@Nullable final ViewSettings settings, @Nullable final RootProvider workingCopy, @NotNull final NodeIndex repository, final boolean detailedMode, final int cellSize) {
		this.settings = settings;
		this.workingCopy = workingCopy;
		this.repository = repository;
		this.detailedMode = detailedMode;
		// The base image is the unselected image registered for UNCHANGED and the factory is six
		// cells wide; cells are added in the order state, locked, switched, tree conflict,
		// modified.
		table = ImageFactory.create(StatusPresentation.forKind(SvnNodeKind.UNCHANGED).getImage2(false), cellSize * 6, 0);
		stateCell = table.addCell();
		lockedCell = table.addCell();
		lockedCell.setOffset(cellSize * 1, cellSize * 4);
		lockedCell.setImage(Icons.getBadgeWcLockedIcon());
		switchedCell = table.addCell();
		switchedCell.setOffset(cellSize * 1, cellSize * 10);
		switchedCell.setImage(Icons.getBadgeSwitchedIcon());
		treeConflictCell = table.addCell();
		treeConflictCell.setOffset(cellSize * 12, cellSize * 0);
		treeConflictCell.setImage(Icons.getBadgeTreeConflictIcon());
		// Unlike the three badges, the modified cell gets no fixed image here; getStateIcon picks
		// one from the grid on every call.
		modifiedCell = table.addCell();
		modifiedCell.setOffset(cellSize * 15, cellSize * 0);
	}

	public Glyph getLabel(final DirectoryNode entry, final RenderState state) {
		// detailedMode is passed as the fromShelf flag, so in detailed mode nodes contained in a
		// change set get the unscanned state image.
		return getStateIcon(entry, state.isSelected(), detailedMode);
	}

	public void fillLabelRow(final DirectoryNode entry, final RenderState state, final Menu2 builder) {
		builder.append(getDisplayName(entry));
		builder.setStyle(ThemeColors.infoType);
		builder.append(getRevisionInfo(entry));
	}

	public void fillDetails(final DirectoryNode entry, final Menu2 builder) {
		fillItemDetails(entry, null, builder);
	}

	/**
	 * Scanned nodes get a bold state header, conflict and modification notes, attribute rows and a
	 * state description; unscanned nodes get a short hint and their full path. Inherited
	 * properties follow in both cases, which requires the entry to be a FileNode.
	 */
	public void fillItemDetails(@NotNull final DirectoryNode entry, @Nullable final String displayPrefix, @NotNull final Menu2 builder) {
		final SvnNodeKind kind = entry.getKind();
		// Without a kind nothing at all is written, not even inherited properties.
		if (kind == null) return;
		final RepoPath2 repoPath = entry.getRepoPath();
		if (entry.isScanned()) {
			builder.setBold(true);
			builder.append(DirectoryStateLabels.labelOf(kind));
			// Root is tested before external, so a root that is also external shows only Root.
			if (repoPath.isRoot()) {
				builder.append(", Root");
			} else if (entry.isExternal()) {
				builder.append(", External");
			}
			if (entry.isSwitched()) {
				builder.append(", Switched");
			}
			if (entry.isLocked()) {
				builder.append(", Working Copy locked");
			}
			// OBSTRUCTED is tested first so it gets its own wording rather than the generic
			// changed one.
			if (entry.getState() == StateValue.OBSTRUCTED) {
				builder.append(", Remotely Obstructed");
			} else if (StateValue.isChanged(entry.getState())) {
				builder.append(", Remotely Changed");
			}
			builder.setBold(false);
			builder.addLineBreaks(1);
			// A loaded conflict shows its description; a conflict flag without loaded details
			// shows the refreshing note instead.
			final TreeConflict conflict = entry.getTreeConflict();
			if (conflict != null) {
				builder.addLineBreaks(1);
				builder.append("Tree conflict:");
				builder.setBold(true);
				builder.append(conflict.getDescription());
				builder.setBold(false);
			} else if (entry.hasTreeConflict()) {
				builder.addLineBreaks(1);
				builder.append("Tree conflict (refreshing)");
			}
			final ModificationState local = getLocalModification(entry);
			final ModificationState remote = entry.getRemoteModification();
			// Produces Local, Remote, or Local and Remote, followed by modified children; with
			// both states NONE the line is left out.
			if (local != ModificationState.NONE || remote != ModificationState.NONE) {
				builder.addLineBreaks(1);
				if (local != ModificationState.NONE) {
					if (remote != ModificationState.NONE) {
						builder.setBold(true);
						builder.append("Local");
						builder.setBold(false);
						builder.append(" and ");
						builder.setBold(true);
						builder.append("Remote");
						builder.setBold(false);
					} else {
						builder.setBold(true);
						builder.append("Local");
						builder.setBold(false);
					}
				} else {
					builder.setBold(true);
					builder.append("Remote");
					builder.setBold(false);
				}
				builder.append(" modified children.");
			}
			// With a prefix, non-root nodes show their relative path; otherwise the prefix itself
			// is the Path row, which addDetailRow drops when null, so fillDetails shows no path
			// for scanned nodes.
			if (!repoPath.isRoot() && displayPrefix != null) {
				addDetailRow("Relative Path", repoPath.getDisplayPath(), builder);
			} else {
				addDetailRow("Path", displayPrefix, builder);
			}
			final SvnUrl url = entry.getUrl();
			addDetailRow("URL", (url != null) ? url.getRawUrl() : null, builder);
			addDetailRow(FileTableTexts.getRevisionTitle(), entry.getRevision(), builder);
			addDetailRow(FileTableTexts.getCopyFromTitle(), (entry.getCopyFromUrl() != null) ? entry.getCopyFromUrl() + " (" + entry.getCopyFromRevision() + ")" : null, builder);
			addDetailRow(FileTableTexts.getLastRevTitle(), entry.getLastChangedRevision(), builder);
			addDetailRow(FileTableTexts.getLastChangedTitle(), entry.getLastChanged(), builder);
			addDetailRow(FileTableTexts.getLastAuthorTitle(), entry.getLastAuthor(), builder);
			addDetailRow("Depth", (entry.getDepth() != null) ? DepthConverter.format(entry.getDepth()) : null, builder);
			final OperationResult changeSet = findChangeSet(workingCopy, entry);
			if (changeSet != null) {
				addDetailRow("Contained in Change Set", StringUtil.toDisplayText(changeSet.getSummary()), builder);
			}
			builder.addLineBreaks(1);
			builder.addLineBreaks(1);
			final StringBuilder summary = new StringBuilder();
			summary.append("State Details: ");
			summary.append(DirectoryStateLabels.descriptionOf(kind));
			if (entry.isSwitched()) {
				summary.append(" The directory has been switched (relative to its parent).");
			}
			if (entry.isLocked()) {
				summary.append(" The directory is locked, please perform a Cleanup.");
			}
			builder.append(summary.toString());
		} else {
			builder.setBold(true);
			builder.append("Unscanned");
			builder.setBold(false);
			builder.addLineBreaks(1);
			builder.append("The directory has not been scanned yet.");
			builder.addLineBreaks(1);
			builder.append("Expand the directory to scan it.");
			addDetailRow("Full Path", repoPath.getDisplayPath(), builder);
		}
		addInheritedProperties((FileNode) entry, builder);
	}

	public String getDisplayName(final DirectoryNode entry) {
		// A root node shows the last name of its working-copy file path; other nodes show their
		// own name.
		return entry.getRepoPath().isRoot() ? PathNames.getName(entry.getRepoPath().toFilePath()) : entry.getName();
	}

	/**
	 * Joins depth, branch and revision parts with commas inside parentheses, or returns null when
	 * the kind is null, IGNORED or NESTED_ROOT or no part applies. An external at revision 100
	 * whose latest is 120 yields (100, updates to 120); if its latest is also 100 it yields (100,
	 * fixed).
	 */
	@Nullable
	public String getRevisionInfo(final DirectoryNode entry) {
		final SvnNodeKind kind = entry.getKind();
		if (kind == null || kind == SvnNodeKind.IGNORED || kind == SvnNodeKind.NESTED_ROOT) return null;
		final StringBuilder info = new StringBuilder();
		final Long old = entry.getRevision();
		final Long remote = entry.getLatestRevision();
		appendDepth(entry, info);
		appendBranch(entry, info);
		if (entry.isExternal()) {
			// Externals show revisions only when the latest revision is known and not -1.
			if (remote != null && remote != -1L) {
				if (old != null) {
					appendSeparated(String.valueOf(old), info);
				}
				if (Objects.equals(entry.getLatestRevision(), old)) {
					appendSeparated("fixed", info);
				} else {
					appendSeparated("updates to " + remote, info);
				}
			}
		} else if (entry.getRevision() != null && entry.isRevisionKnown()) {
			// Other nodes show their revision only when it is non-null and flagged as known.
			appendSeparated(String.valueOf(old), info);
		}
		if (info.length() == 0) return null;
		return " (" + info.toString() + ")";
	}

	/**
	 * Reconfigures the shared cells and returns the same table each time, so a caller must use the
	 * result before the next call. Unscanned nodes show only the unscanned state image with every
	 * badge hidden.
	 */
	public Glyph getStateIcon(final DirectoryNode entry, final boolean selected, final boolean fromShelf) {
		// Cleared first so an earlier node's modification badge cannot carry over.
		modifiedCell.setImage(null);
		if (!entry.isScanned()) {
			stateCell.setImage(StatusPresentation.unscanned.getImage2(selected));
			switchedCell.setVisible(false);
			lockedCell.setVisible(false);
			treeConflictCell.setVisible(false);
			modifiedCell.setVisible(false);
			return table;
		}
		// With fromShelf set and the node in a change set, the unscanned presentation replaces the
		// kind's own.
		final StatusPresentation stateKind = (!fromShelf || findChangeSet(workingCopy, entry) == null) ? StatusPresentation.forKind(entry.getKind()) : StatusPresentation.unscanned;
		// Roots, externals and nested roots use the overlay variant of the state image.
		final boolean byIcon = entry.getRepoPath().isRoot() || entry.isExternal() || entry.getKind() == SvnNodeKind.NESTED_ROOT;
		stateCell.setImage(stateKind.pickImage(selected, byIcon));
		switchedCell.setVisible(entry.isSwitched());
		lockedCell.setVisible(entry.isLocked());
		treeConflictCell.setVisible(entry.hasTreeConflict());
		final ModificationState local = getLocalModification(entry);
		// For local MODIFIED and remote NONE this picks icons[2][0].
		modifiedCell.setImage(icons[toColumnIndex(local)][toColumnIndex(entry.getRemoteModification())]);
		modifiedCell.setVisible(true);
		return table;

	}

	/**
	 * Rows with a null value are skipped; otherwise a line break, the label and the value's
	 * toString are appended.
	 */
	private void addDetailRow(final String label, @Nullable final Object value, final Menu2 builder) {
		if (value == null) return;
		builder.addLineBreaks(1);
		Tooltip.addLabel(label, builder);
		builder.append(value.toString());
	}

	private void appendDepth(final DirectoryNode entry, final StringBuilder info) {
		final Depth3 depth = entry.getDepth();
		if (depth == null || depth == Depth3.DEFAULT) return;
		appendSeparated(DepthConverter.format(depth), info);
	}

	private void appendBranch(final DirectoryNode entry, final StringBuilder info) {
		// Only changed or switched nodes show a branch; any missing link from URL to layout,
		// matcher and location ends without output.
		if (!NodeFactory.isChanged(entry) && !entry.isSwitched()) return;
		final SvnUrl url = entry.getUrl();
		if (url == null) return;
		final TagBranchLayout layout = repository.findLayout(url, true);
		if (layout == null) return;
		final LocationMapping mapping = layout.getMatcher();
		if (mapping == null) return;
		final LocationInfo location = mapping.findLocation(url);
		if (location == null) return;
		String branch = location.getAlias();
		// A location without alias must be trunk, checked through Preconditions, and is shown as
		// trunk.
		if (branch == null) {
			Preconditions.check(location.getKind() == LocationKind.TRUNK);
			branch = "trunk";
		}
		appendSeparated(branch, info);
	}

	private ModificationState getLocalModification(final DirectoryNode entry) {
		if (settings == null) return ModificationState.NONE;
		// When settings report remote changes the working modification is used, else the local
		// one.
		return settings.isRemoteChanged() ? entry.getWorkingModification() : entry.getLocalModification();
	}

	private static void appendSeparated(final String text, final StringBuilder info) {
		// The separator goes only between parts, so two parts read as a, b.
		if (info.length() > 0) {
			info.append(", ");
		}
		info.append(text);
	}

	private static int toColumnIndex(final ModificationState state) {
		// Any other state, including NONE, maps to column 0.
		if (state == ModificationState.MODIFIED) return 2;
		if (state == ModificationState.PROPERTIES_MODIFIED) return 1;
		return 0;
	}

	@Nullable
	private static OperationResult findChangeSet(final RootProvider workingCopy, final DirectoryNode entry) {
		// A missing working copy, root or registry yields null, meaning the node is not in a
		// change set.
		if (workingCopy == null) return null;
		final RepositoryRoot root = workingCopy.getRoot();
		if (root == null) return null;
		final ChangeSetRegistry registry = root.getChangeSetRegistry();
		if (registry == null) return null;
		return registry.findByEntry(entry.getRepoPath());
	}

	/**
	 * Each Object overload requires the item to be a DirectoryNode.
	 */
	@Override
	public void fillDetails(final Object item, final Menu2 builder) {
		fillDetails((DirectoryNode) item, builder);
	}

	@Override
	public void fillLabelRow(final Object item, final RenderState state, final Menu2 builder) {
		fillLabelRow((DirectoryNode) item, state, builder);
	}

	@Override
	public Glyph getLabel(final Object item, final RenderState state) {
		return getLabel((DirectoryNode) item, state);
	}
}
