/*
 * Asks for the accept choice for one conflicted file, with four radio buttons and the conflict
 * file paths beside them. The four ChoiceValue constants are shared with ResolveFilesDialog's
 * combo, whose selection is matched against them by identity. onOk stores the chosen kind for
 * getAcceptChoice, which is null before that.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ResolveFileDialog extends SimpleDialog {
	public static final ChoiceValue mergedOption = new ChoiceText(ResolveLabels.getLeaveAsIsLabel());
	public static final ChoiceValue baseOption = new ChoiceText(ResolveLabels.getTakeOldLabel());
	public static final ChoiceValue theirsOption = new ChoiceText(ResolveLabels.getTakeNewLabel());
	public static final ChoiceValue mineOption = new ChoiceText(ResolveLabels.getTakeWorkingLabel());

	/**
	 * When false only the preselected merged option is enabled, so the result is MERGED.
	 */
	private final boolean enableChoices;
	/**
	 * Shown beside the merged option; ResolveAction passes the conflicted file here and base,
	 * theirs and mine as the next three, while ResolveCommand passes null for all four.
	 */
	private final RepoPath2 ancestorFile;
	private final RepoPath2 mineFile;
	private final RepoPath2 theirsFile;
	private final RepoPath2 workingFile;

	private ComboWidget mergedRadio;
	private ComboWidget baseRadio;
	private ComboWidget theirsRadio;
	private ComboWidget mineRadio;

	private ConflictFileKind acceptChoice;

	public ResolveFileDialog(
		boolean enableChoices,
		RepoPath2 ancestorFile,
		RepoPath2 mineFile,
		RepoPath2 theirsFile,
		RepoPath2 workingFile,
		@NotNull ActionContext2 parent) {
		super(268437616, "suResolveFile", parent);

		this.enableChoices = enableChoices;
		this.ancestorFile = ancestorFile;
		this.mineFile = mineFile;
		this.theirsFile = theirsFile;
		this.workingFile = workingFile;
		initialize();
		setTitle(ResolveLabels.getMarkResolvedLabel());
	}

	@Override
	@NotNull
	protected Control createDialogArea(@NotNull Composite parent) {
		Composite panel = CompositeUtils.createComposite(parent);

		// All four radios share one ButtonGroup; merged starts selected, the option under which
		// ResolveOperation copies no content.
		ButtonGroup group = new ButtonGroup();
		mergedRadio = new ComboWidget(mergedOption.getLabel(), group, panel);
		mergedRadio.select();

		baseRadio = new ComboWidget(baseOption.getLabel(), group, panel);
		baseRadio.setEnabled(enableChoices);

		theirsRadio = new ComboWidget(theirsOption.getLabel(), group, panel);
		theirsRadio.setEnabled(enableChoices);

		mineRadio = new ComboWidget(mineOption.getLabel(), group, panel);
		mineRadio.setEnabled(enableChoices);
		LabelEditor ancestorName = LabelEditor.create((String) null, panel);
		ancestorName.setText(ancestorFile != null ? ancestorFile.getDisplayPath() : null);

		LabelEditor mineName = LabelEditor.create((String) null, panel);
		mineName.setText(mineFile != null ? mineFile.getDisplayPath() : null);

		LabelEditor theirsName = LabelEditor.create((String) null, panel);
		theirsName.setText(theirsFile != null ? theirsFile.getDisplayPath() : null);

		LabelEditor workingName = LabelEditor.create((String) null, panel);
		workingName.setText(workingFile != null ? workingFile.getDisplayPath() : null);

		mergedRadio.addListener(changeListener);
		baseRadio.addListener(changeListener);
		theirsRadio.addListener(changeListener);
		mineRadio.addListener(changeListener);

		// Fifteen tracks are declared: regular gaps at the even indices 0 to 14 with small and
		// large gaps alternating between them. The radios go on indices 0, 4, 8 and 12, each path
		// label two indices further on.
		GridLayoutHelper layoutHelper = GridLayoutHelper.create(panel);
		layoutHelper.setSpacing(true);
		layoutHelper.setMargins(true);

		layoutHelper.addGap();
		layoutHelper.addSmallGap();
		layoutHelper.addGap();
		layoutHelper.addLargeGap();
		layoutHelper.addGap();
		layoutHelper.addSmallGap();
		layoutHelper.addGap();
		layoutHelper.addLargeGap();
		layoutHelper.addGap();
		layoutHelper.addSmallGap();
		layoutHelper.addGap();
		layoutHelper.addLargeGap();
		layoutHelper.addGap();
		layoutHelper.addSmallGap();
		layoutHelper.addGap();

		layoutHelper.add(CompositeUtils.createLabel(ResolveLabels.getContentLabel(), panel), 0, 0);

		// Pairs: merged with the conflicted file, mine with the mine path, theirs with the theirs
		// path, base with the base path.
		layoutHelper.add(mergedRadio.getControl(), 0, 2, 1, 2);
		layoutHelper.add(ancestorName.getControl(), 2, 3);

		layoutHelper.add(mineRadio.getControl(), 4, 2, 1, 2);
		layoutHelper.add(workingName.getControl(), 6, 3);

		layoutHelper.add(theirsRadio.getControl(), 8, 2, 1, 2);
		layoutHelper.add(theirsName.getControl(), 10, 3);

		layoutHelper.add(baseRadio.getControl(), 12, 2, 1, 2);
		layoutHelper.add(mineName.getControl(), 14, 3);

		return panel;
	}

	@Override
	protected void onOk() {
		// Checked in the order base, theirs, mine; if none of those is selected, merged must be,
		// or Preconditions.check fails.
		if (baseRadio.isSelected()) {
			acceptChoice = ConflictFileKind.BASE;
		} else if (theirsRadio.isSelected()) {
			acceptChoice = ConflictFileKind.THEIRS_FULL;
		} else if (mineRadio.isSelected()) {
			acceptChoice = ConflictFileKind.MINE_FULL;
		} else {
			Preconditions.check(mergedRadio.isSelected());
			acceptChoice = ConflictFileKind.MERGED;
		}

		super.onOk();
	}

	public ConflictFileKind getAcceptChoice() {
		return acceptChoice;
	}
}
