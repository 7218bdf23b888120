/*
 * Shows a read-only side-by-side comparison of a property's base value and its current value.
 * createDialog builds the panel and must run before showPropertyChanges or the refresh listener,
 * since both use the dialog field it sets. showPropertyChanges splits each value into lines,
 * computes a diff-based merge with default settings and hands the result to showResult, which
 * fills the panel on the UI thread. Missing or binary properties show an empty view instead.
 */
package talvatra;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import com.miratra.common.io.LineReader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PropertyMergeController {
	private final ConfigSource repository;
	private final SvnSession clientContext;
	private TextDiffView dialog;

	public PropertyMergeController(@NotNull ServiceProvider serviceProvider) {
		// A null provider is rejected with an IllegalArgumentException that names parameter
		// position 0.
		if (serviceProvider == null) {
			throwNullArgument(0);
		}

		this.repository = serviceProvider.getEnvironment();
		this.clientContext = serviceProvider.getClientContext();
	}

	@NotNull
	public SettingsChangeListener getContentProvider() {
		// The lambda reads the dialog field when it fires, so it refreshes whichever panel
		// createDialog installed last.
		SettingsChangeListener listener = () -> this.dialog.refresh();
		if (listener == null) {
			throwNullArgument(1);
		}

		return listener;
	}

	public void showPropertyChanges(EditableProperty property) {
		if (property == null) {
			this.showResult(null);
		} else if (property.isBinary()) {
			this.showResult(null);
		} else {
			PropertyMergeResult fileChange;
			try {
				MergeSettings mergeArgs = MergeSettings.DEFAULT;
				// Both end-of-line flags are passed as false. The lines are therefore diffed
				// whenever both values exist, and the result is never flagged modified. A null
				// base value leaves the merged lines and conflicts null.
				fileChange = computeMerge(null, this.parseLines(property.getBaseValue()), false, ContentKind.NONE, this.parseLines(property.getCurrentValue()), false, ContentKind.NONE, mergeArgs, ProgressMonitor.NONE);
			} catch (CancelledException e) {
				// Cancellation is rethrown as an unchecked exception because this method declares
				// no checked exceptions.
				throw new CacheException2(e);
			}

			this.showResult(fileChange);
		}
	}

	public void createDialog(Composite contentArea) {
		// Any value other than Boolean.FALSE under the border key turns borders on, including no
		// value at all. The test compares by reference.
		boolean withBorder = contentArea.getData("miratra.border") != Boolean.FALSE;
		this.dialog = new PropertyMergePanel(this, contentArea, true, true, false, withBorder, withBorder, true, this.repository, () -> FocusMode.FOCUS_CHANGED_EDITOR, this.clientContext);
		this.dialog.setContextMenuProvider((ContextMenuProvider) null);
		this.dialog.setPreferredSize(new Point(350, 100));
	}

	private void showResult(@Nullable PropertyMergeResult fileChange) {
		// Must run on the UI thread, and a disposed panel is left untouched.
		ApplicationContext.assertUiThread();
		if (!this.dialog.isDisposed()) {
			ViewState state;
			if (fileChange != null) {
				state = ViewState.CONTENT;
			} else {
				state = ViewState.EMPTY;
				// A null result becomes the shared EMPTY result, which has null line lists and
				// NONE kinds, and is shown in the EMPTY state.
				fileChange = PropertyMergeResult.EMPTY;
			}

			List mergedLines = fileChange.getMergedLines();
			this.dialog.setEditable(false);
			// Merged lines are null when one side was missing, so an empty list is passed in their
			// place.
			this.dialog.setContent(fileChange.getFirstLines(), fileChange.getSecondLines(), true, fileChange.getFirstStatus(), fileChange.getSecondStatus(), mergedLines != null ? mergedLines : Collections.emptyList(), fileChange.getConflicts(), state, false, null, null, null);
		}
	}

	@Nullable
	private List parseLines(@Nullable String propertyValue) {
		// Null stays null so that computeMerge can tell an absent value from an empty one. The
		// reader works on an in-memory string, so an IOException is wrapped unchecked.
		if (propertyValue == null) {
			return null;
		} else {
			try {
				LineReader lineReader = new LineReader(new StringReader(propertyValue), null);
				return lineReader.readLines();
			} catch (IOException e) {
				throw new CacheException2(e);
			}
		}
	}

	private static PropertyMergeResult computeMerge(@Nullable Object payload, @Nullable List firstLines, boolean lastEol, @NotNull ContentKind firstKind, @Nullable List secondLines, boolean baseEol, @NotNull ContentKind secondKind, MergeSettings mergeArgs, ProgressMonitor monitor) throws CancelledException {
		if (firstKind == null) {
			throwNullArgument(2);
		}

		if (secondKind == null) {
			throwNullArgument(3);
		}

		List mergedLines;
		ConflictInfo conflicts;
		// Diffing needs both line lists and equal end-of-line flags. Otherwise merged lines and
		// conflicts stay null, while the two input lists are still kept in the result.
		if (firstLines != null && secondLines != null && lastEol == baseEol) {
			String[] first = (String[]) firstLines.toArray(new String[0]);
			String[] second = (String[]) secondLines.toArray(new String[0]);
			// Lines are mapped to keys for the diff algorithm, and the computed diff then drives
			// the merge of the original arrays into a pair of merged lines and conflict info.
			String[] firstIds = DiffHelper.toLineKeys(first);
			String[] secondIds = DiffHelper.toLineKeys(second);
			LinePairData diffServer = new LinePairData(firstIds, secondIds);
			DiffSettings settings = mergeArgs.getDiffSettings();
			MergeOptions options = mergeArgs.getMergeOptions();
			DiffAlgorithm algorithm = new DiffAlgorithm(diffServer, settings, monitor, options.getCompareMode());
			HitResult result = DiffHelper.merge(first, second, DiffHelper.createDiff(first, second, algorithm.compute()), mergeArgs, monitor);
			mergedLines = (List) result.first;
			conflicts = (ConflictInfo) result.second;
		} else {
			mergedLines = null;
			conflicts = null;
		}

		boolean mod = lastEol || baseEol;
		return new PropertyMergeResult(payload, firstLines, secondLines, mergedLines, conflicts, firstKind, secondKind, mod);
	}

	/**
	 * Index 1 reports a null return as an IllegalStateException. Every other index gives an
	 * IllegalArgumentException that names a zero-based parameter position: 3 for index 2
	 * (firstKind), 6 for index 3 (secondKind) and 0 otherwise.
	 */
	private static void throwNullArgument(int index) {
		String msg;
		switch (index) {
			case 1:
				msg = "@NotNull method must not return null";
				break;
			default:
				msg = "Argument %s for @NotNull parameter must not be null";
		}

		int msg1;
		switch (index) {
			case 1:
				msg1 = 0;
				break;
			default:
				msg1 = 1;
		}

		Object[] args1 = new Object[msg1];
		switch (index) {
			case 1:
				break;
			case 2:
				args1[0] = "3";
				break;
			case 3:
				args1[0] = "6";
				break;
			default:
				args1[0] = "0";
		}

		String msg2 = String.format(msg, args1);
		RuntimeException ex;
		switch (index) {
			case 1:
				ex = new IllegalStateException(msg2);
				break;
			default:
				ex = new IllegalArgumentException(msg2);
		}

		throw ex;
	}
}
