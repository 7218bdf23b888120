/*
 * Combo editor for a repository location that accepts URLs, local paths, URL aliases and
 * optionally a peg revision. getSource turns the text into an SvnUrl. It first rewrites an
 * existing absolute local path into a file URL, then rejects a peg where none is allowed, then
 * strips the revision, then tries the aliases from setAliases, and only then parses the text.
 * setAliases fills the drop-down from the last URL, the alias names and the recent URLs, and the
 * dispose listener stores the last directly parsed URL back into the recent list.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import talvatra.PathResolver;
import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryLocationEditor implements ValueHolder2, CheckingEditor {
	private static final Logger2 log = LoggerFactory.getLogger("talvatra.repository.ui");

	private final RepoUrlField repoField;
	/**
	 * When false, any revision in the text is refused and setUrl writes plain display URLs.
	 */
	private final boolean allowPeg;
	private final PathResolver fileSystem;
	private SvnUrl lastUrl;
	private RepositoryConfiguration aliases;
	/**
	 * Set only by a direct parse in getSource; remembered on dispose.
	 */
	private SvnUrl resolvedUrl;

	public RepositoryLocationEditor(String label, Composite parent, boolean allowPeg) {
		this.allowPeg = allowPeg;
		repoField = new RepoUrlField(label, parent);
		repoField.createControls();
		repoField.setVisibleItemCount(30);
		Combo combo = repoField.getCombo();
		// Wide enough for a repository URL of about 50 characters; a growing column gives it more.
		final GC gc = new GC(combo);
		// 50 times the average character width, rounded up.
		combo.setData(GridLayoutHelper.WIDTH_HINT, (int) Math.ceil(50 * gc.getFontMetrics().getAverageCharacterWidth()));
		gc.dispose();
		// Shift+Del removes the highlighted entry from the recent URLs; on dispose the last resolved URL is remembered.
		Listener listener = event -> {
			if (event.type == SWT.KeyDown) {
				if (event.doit && event.stateMask == SWT.SHIFT && event.keyCode == SWT.DEL && aliases != null && combo.getListVisible()) {
					int selectionIndex = combo.getSelectionIndex();
					if (selectionIndex >= 0) {
						String text = combo.getItem(selectionIndex);
						if (aliases.removeRecentUrl(text)) {
							combo.remove(selectionIndex);
							if (selectionIndex < combo.getItemCount())
								combo.select(selectionIndex);
							else if (selectionIndex > 0)
								combo.select(selectionIndex - 1);
						}
					}
					// Consuming the key stops the combo's own handling even when nothing was
					// removed.
					event.doit = false;
				}
			} else if (event.type == SWT.Dispose && resolvedUrl != null && aliases != null) {
				aliases.addRecentUrl(resolvedUrl);
			}
		};
		combo.addListener(SWT.Dispose, listener);
		combo.addListener(SWT.KeyDown, listener);
		fileSystem = PathResolver.DEFAULT;
		new ComboCompletion(fileSystem, false).attach(combo);
	}

	@Override
	public final void checkEditor(@NotNull Editor editor) throws ValidationException {
		Preconditions.check(editor == repoField);
		String urlString = repoField.getTextOrNull();
		// Empty text is caught here with a hint, before any parsing.
		if (urlString == null)
			throw new ValidationException("Please select a profile or enter the repository URL.");

		try {
			getSource();
		} catch (SubversionException e) {
			throw new ValidationException(SvnErrorMessages.describe(e));
		} catch (CacheException e) {
			throw new ValidationException(e.getMessage());
		}
	}

	@Override
	@NotNull
	public SvnUrl getSource() throws SubversionException {
		String urlString = repoField.getText();

		// Text without a scheme but with a slash or backslash is treated as a local path. If it
		// resolves to an existing absolute path, it is replaced by that path's URL, and whatever
		// stripRevisionSuffix cut off is appended back.
		if (!StringUtil.contains(urlString, "://") && (StringUtil.contains(urlString, '/') || StringUtil.contains(urlString, '\\'))) {
			String pathPart = Revision3.stripRevisionSuffix(urlString);
			Preconditions.check(urlString.startsWith(pathPart));
			Path path = fileSystem.resolve(pathPart);
			if (path != null && path.isAbsolute() && Files.exists(path)) {
				SvnUrl baseUrl = SvnUrl.fromPath(path);
				urlString = baseUrl.getRawUrl() + urlString.substring(pathPart.length());
			}
		}

		if (!allowPeg) {
			Revision3 revision3 = Revision3.parseRevision(urlString);
			if (revision3 != null)
				throw new InvalidLocationException("Peg-revisions are not allowed in this context.");
		}

		urlString = Preconditions.checkNotNull(Revision3.stripRevision(urlString));
		if (aliases != null) {
			ResultPair<SvnUrl, SubversionException> resultPair = aliases.resolveUrlAlias(urlString);
			// An alias hit returns its URL or raises its error; a null pair falls through to the
			// plain parse.
			if (resultPair != null) {
				SvnUrl resolved = resultPair.first;
				if (resolved != null)
					return resolved;
				SubversionException exception = resultPair.second;
				if (exception != null)
					throw new InvalidLocationException(exception);
			}
		}

		// Only URLs parsed directly are remembered for the recent list; resolved aliases return
		// before this. A malformed URL is reported as an invalid location, as the callers expect.
		try {
			resolvedUrl = SvnUrl.parseNormalized(urlString);
		} catch (CacheException e) {
			throw new InvalidLocationException(e.getMessage());
		}
		return resolvedUrl;
	}

	@Override
	public void setSource(EditorChangeListener listener) {
		repoField.addChangeListener(listener);
	}

	@NotNull
	public final RepoUrlField getRepoField() {
		return repoField;
	}

	@Nullable
	public final SvnUrl findUrl() {
		try {
			return getSource();
		} catch (SubversionException e) {
			return null;
		}
	}

	@NotNull
	private SvnUrl requireUrl() {
		try {
			return getSource();
		} catch (SubversionException e) {
			// Used where a URL is required, so a bad location becomes an unchecked
			// CacheException2.
			throw new CacheException2(e);
		}
	}

	public void setUrl(@Nullable SvnUrl url) {
		if (log.isDebugEnabled())
			log.debug("Setting location " + url, new Exception());
		if (url == null) {
			repoField.setText("");
			return;
		}
		if (!allowPeg) {
			repoField.setText(RepositoryConfiguration.getDisplayUrl(url, aliases));
			return;
		}

		String urlText = repoField.getText();
		// With pegs allowed, a peg already present in the text is carried over onto the new URL's
		// raw form; without one, the alias-aware display URL is shown.
		Revision3 peg = Revision3.parseRevision(urlText);

		if (peg == null)
			repoField.setText(RepositoryConfiguration.getDisplayUrl(url, aliases));
		else
			repoField.setText(Revision3.withRevision(url.getRawUrl(), peg));
	}

	public void setLastUrl(@Nullable SvnUrl url) {
		this.lastUrl = url;
	}

	@Nullable
	public final Revision3 getPeg() {
		return Revision3.parseRevision(repoField.getTextOrNull());
	}

	public final void setPeg(Revision3 peg) {
		String text = repoField.getText();
		repoField.setText(Revision3.withRevision(text, peg));
	}

	@NotNull
	public final PegRevision getRevisionSpec() {
		return PegRevision.ofNullable(requireUrl(), Revision3.valueOrDefault(getPeg(), null));
	}

	public void setAliases(@NotNull RepositoryConfiguration aliases) {
		this.aliases = aliases;
		repoField.setEditable(true);
		// Initial selection preference: the current text, else the last URL, else the first recent
		// URL.
		String selectedAlias = repoField.getTextOrNull();

		Set<String> aliasNames = new HashSet<>();
		if (lastUrl != null) {
			String name = lastUrl.getRawUrl();
			if (selectedAlias == null)
				selectedAlias = name;
			aliasNames.add(name);
		}
		aliasNames.addAll(aliases.getUrlAliasNames());
		for (String recentUrl : aliases.getRecentUrls()) {
			if (selectedAlias == null)
				selectedAlias = recentUrl;
			aliasNames.add(recentUrl);
		}
		List<String> orderedAliasNames = Lists.sorted(aliasNames, ComparatorUtils.ALPHABETICAL);
		// A selection missing from the list becomes null when the list has exactly one item,
		// otherwise an empty string.
		if (selectedAlias != null && !orderedAliasNames.contains(selectedAlias))
			selectedAlias = orderedAliasNames.size() == 1 ? null : "";
		repoField.setItems(orderedAliasNames, selectedAlias);
	}

	public final void refresh() {
		repoField.setFocus();
	}

	public final void registerWith(@NotNull EditorRegistry editorRegistry) {
		editorRegistry.registerCheckingEditor(repoField, this);
	}

	public final void setBinding(@NotNull Settings2 binding) {
		repoField.setBinding(binding);
	}

	@NotNull
	public final String getUrlText() {
		return repoField.getText();
	}
}
