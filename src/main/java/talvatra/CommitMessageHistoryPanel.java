/*
 * Combines a commit message editor with a History control whose menu lists history sources and
 * previously used messages. refresh rebuilds the source list from the context's registry, installs
 * the menu contributor, attaches spell checking and shows the normalized message, while reload
 * only refreshes the context and reinstalls the contributor. The contributor lambda reads the
 * shared sources list and the recent messages each time it runs, so a later refresh changes what
 * it lists. Sources stay in that list until clearSources, which refresh and dispose call.
 */
package talvatra;

import com.miratra.q.core.prop.IntProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitMessageHistoryPanel {
	/**
	 * Number of recent messages listed in recency order before the rest are sorted alphabetically;
	 * the menu contributor reads it each time it runs.
	 */
	private static final IntProperty itemsToShowProp;

	static {
		itemsToShowProp = new ItemsToShowOptionDesc();
	}

	/**
	 * History is looked up at the common ancestor of the changed paths under the repository root,
	 * and the path strings are collected lazily into the value used as the editor's attach target.
	 */
	public static CommitMessageHistoryPanel create(Set changedPaths, SvnUrl reposRoot, CommitContextProvider settingsProvider, RepositoryContext scoping, Project project, ActionContext2 context, Composite parent) {
		FixedPathSupplier pathSupplier = new FixedPathSupplier(RepoPath2.findCommonAncestor(changedPaths));
		WrappedLocationSupplier locationSupplier = new WrappedLocationSupplier(reposRoot);
		LazyValue affectedPaths = new LazyValue(true, () -> {
			Set paths = new HashSet<>();
			for (RepoPath2 changedPath : (Set<RepoPath2>) changedPaths) {
				paths.add(changedPath.getPath());
			}
			return paths;
		});

		return new CommitMessageHistoryPanel(ChangeSetStrings.messageLabel(), settingsProvider, project, context, affectedPaths, pathSupplier, locationSupplier, scoping, parent);
	}

	/**
	 * Builds a standalone editor with spell checking always attached, so a project is required
	 * here, whereas refresh skips spell checking when the project is null.
	 */
	public static MessageEditor createEditor(String labelText, @NotNull Project project, @NotNull EditorSettings settings, @NotNull ActionContext2 context, Composite parent) {
		MessageEditor editor = new MessageEditor(labelText, settings, parent);
		SpellCheckListener.attach(project, editor.getTextWidget(), context);
		return editor;
	}

	public static CommitMessageHistoryPanel create(String iconText, CommitContextProvider settingsProvider, Project project, ActionContext2 context, ConfigurableTarget attachTarget, PathSupplier pathSupplier, LocationSupplier locationSupplier, RepositoryContext scoping, Composite parent) {
		return new CommitMessageHistoryPanel(iconText, settingsProvider, project, context, attachTarget, pathSupplier, locationSupplier, scoping, parent);
	}

	/**
	 * History sources made by the last refresh; the menu contributor lists them and clearSources
	 * refreshes and then drops them.
	 */
	private final List sources = new ArrayList();
	private final CommitContextProvider contextProvider;
	private final PathSupplier pathSupplier;
	private final LocationSupplier locationSupplier;
	/**
	 * Repository context passed unchanged to every source factory.
	 */
	private final RepositoryContext ageValue;
	private final Composite parent;
	private final Project project;
	private final ActionContext2 actionContext;
	private final MessageEditor editor;
	private final HistoryGroup historyGroup;

	private CommitMessageHistoryPanel(String buttonText, CommitContextProvider settingsProvider, Project project, ActionContext2 context, ConfigurableTarget attachTarget, PathSupplier pathSupplier, LocationSupplier locationSupplier, RepositoryContext scoping, Composite parent) {
		contextProvider = settingsProvider;
		this.project = project;
		actionContext = context;
		this.pathSupplier = pathSupplier;
		this.locationSupplier = locationSupplier;
		ageValue = scoping;
		this.parent = parent;

		// The editor's font and margin settings are taken once from the context at construction.
		editor = new MessageEditor(buttonText, settingsProvider.getCommitContext(), parent);
		editor.setPreferredSize(new Point(300, 120));
		editor.attachTo(attachTarget);

		historyGroup = new HistoryGroup("History");
	}

	@Nullable
	public String getMessage() {
		String message = editor.getMessage();
		// A null message stays null; any other text is normalized before it is returned.
		return message != null ? MessageEditorBase.normalize(message) : null;
	}

	public void setActive(boolean active) {
		editor.setActive(active);
		historyGroup.setActive(active);
	}

	public MessageEditor getEditor() {
		return editor;
	}

	public Control getControl() {
		return editor.getTextWidget();
	}

	/**
	 * Both suppliers are asked again for each registered factory, and a null path, a null location
	 * or a null source from the factory skips that factory only. Spell checking is attached only
	 * when a project exists, and the message is normalized before it is shown.
	 */
	public void refresh(String message, @Nullable BugtraqPropertiesFinder bugtraqFinder) {
		CommitContext2 settings = contextProvider.getCommitContext();
		// Old sources are cleared first so the list never mixes two refreshes.
		clearSources();

		for (HistorySourceFactory sourceFactory : (List<HistorySourceFactory>) contextProvider.getCommitContext().getSourceRegistry().getSources()) {
			RepoPath2 basePath = pathSupplier.supplyPath();
			if (basePath == null) {
				continue;
			}

			SvnUrl location = locationSupplier.supplyLocation();
			if (location == null) {
				continue;
			}

			HistorySource source = sourceFactory.createSource(basePath, location, ageValue, bugtraqFinder, actionContext);
			if (source == null) {
				continue;
			}

			sources.add(source);
		}

		// The contributor is installed after the new sources are in the list it reads.
		populateHistory(settings);

		StyledText textWidget = editor.getTextWidget();

		if (project != null) {
			SpellCheckListener.attach(project, textWidget, actionContext);
		}

		editor.setText(MessageEditorBase.normalize(message));
	}

	public void applyStyle(Settings2 settings) {
		editor.bind(settings);
		historyGroup.applyStyle(settings);
	}

	/**
	 * Drops the editor's registered listeners before adding this one.
	 */
	public void setSource(EditorChangeListener source) {
		editor.unregisterListeners();
		editor.addListener(source);
	}

	public void layoutPanel() {
		GridLayoutHelper layout = GridLayoutHelper.create(parent);
		layout.setMargins(false);
		layout.setSpacing(true);
		layout.addFillColumn();
		layout.add(editor.getLabel(), 0, 0, 1, 1, GridAlignment.END, GridAlignment.BEGIN);
		layout.add(historyGroup.createControl(parent), 0, 2);
		layout.add(editor.getControl(), 2, 0, 1, 3);
	}

	/**
	 * Same arrangement as layoutPanel with the given control placed before the History control, so
	 * the editor's span grows from 3 to 5.
	 */
	public void layoutWithControl(@NotNull Control control) {
		GridLayoutHelper layout = GridLayoutHelper.create(parent);
		layout.setMargins(false);
		layout.setSpacing(true);
		layout.setSpacing(true);
		layout.setSpacing(true);
		layout.addFillColumn();
		layout.add(editor.getLabel(), 0, 0, 1, 1, GridAlignment.END, GridAlignment.BEGIN);
		layout.add(control, 0, 2, GridAlignment.CENTER, GridAlignment.FILL);
		layout.add(historyGroup.createControl(parent), 0, 4, GridAlignment.CENTER, GridAlignment.FILL);
		// The editor's row takes the height the other rows leave.
		layout.addRow();
		layout.addFillRow();
		layout.add(editor.getControl(), 2, 0, 1, 5, GridAlignment.FILL, GridAlignment.FILL);
	}

	public void resetEditor() {
		editor.refreshText();
	}

	/**
	 * Sources are not recreated here, so the source entries stay those of the last refresh while
	 * the recent messages come from the refreshed context.
	 */
	public void reload() {
		CommitContext2 settings = contextProvider.getCommitContext();
		settings.refresh();
		populateHistory(settings);
	}

	public void dispose() {
		clearSources();
	}

	/**
	 * Every source is refreshed before the list is emptied.
	 */
	private void clearSources() {
		for (Iterator iterator = sources.iterator(); iterator.hasNext(); ) {
			HistorySource source = (HistorySource) iterator.next();
			source.refresh();
		}

		sources.clear();
	}

	/**
	 * Menu order is the source items, a separator, the first itemsToShow recent messages in list
	 * order, a separator, the remaining messages sorted alphabetically, then a separator and the
	 * action dialog item. With 7 recent messages and the default of 5, the first 5 appear as
	 * stored and the last 2 follow in alphabetical order. With no recent messages a placeholder
	 * label replaces both message groups.
	 */
	private void populateHistory(CommitContext2 settings) {
		historyGroup.setMenuContributor(menu -> {
			for (Iterator iterator = sources.iterator(); iterator.hasNext(); ) {
				HistorySource source = (HistorySource) iterator.next();
				menu.add(new SourceMenuItem(source, editor));
			}

			menu.addSeparator();

			List recentMessages = settings.getRecentMessages();

			if (recentMessages.size() > 0) {
				final int itemsToShow = itemsToShowProp.getValue();
				List mruMessages = new ArrayList(recentMessages.size());

				int index = 0;

				for (Iterator iterator = recentMessages.iterator(); iterator.hasNext(); ) {
					String message = (String) iterator.next();

					// index counts every message, so once itemsToShow is reached all later ones go
					// to the sorted group; a value of 0 or less sends all of them there.
					if (index++ < itemsToShow) {
						menu.add(new MessageMenuItem(message, editor));
					} else {
						mruMessages.add(message);
					}
				}

				mruMessages.sort(ComparatorUtils.ALPHABETICAL);

				menu.addSeparator();

				for (Iterator iterator = mruMessages.iterator(); iterator.hasNext(); ) {
					String message = (String) iterator.next();
					menu.add(new MessageMenuItem(message, editor));
				}
			} else {
				menu.addLabel("< No previous messages >");
			}

			menu.addSeparator();
			menu.add(new ActionDialog(this, recentMessages.size() > 0));
		});
	}

	/**
	 * Inserts normalized text in place of the current selection, then selects exactly the inserted
	 * text. With selection (4, 4), 10 characters before and 6 inserted, the new length is 16 and
	 * the selection becomes (4, 4 + 16 - 10) = (4, 10); with selection (4, 8) replaced by 2
	 * characters it becomes (4, 6).
	 */
	static void insertText(String text, MessageEditor editor) {
		text = MessageEditorBase.normalize(text);

		StyledText textWidget = editor.getTextWidget();
		Point oldSelection = textWidget.getSelection();
		int oldLength = textWidget.getCharCount();
		textWidget.insert(text);

		int newLength = textWidget.getCharCount();

		textWidget.setSelection(oldSelection.x, oldSelection.y + newLength - oldLength);
		editor.refreshText();
	}
}
