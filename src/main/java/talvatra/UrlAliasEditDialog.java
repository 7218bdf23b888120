/*
 * Dialog for adding or editing one URL alias, with a URL field and a name field. checkEditor
 * validates each field as it is edited, and validateData compares the entered values against an
 * entry. saveData parses the URL again and either updates the given entry in place or creates a
 * new one, then hands the result to the consumer.
 */
package talvatra;

import java.util.Objects;
import java.util.function.Consumer;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class UrlAliasEditDialog extends EditDialogBase<UrlAliasEntry> implements CheckingEditor {
	private RevisionTextModel urlField;
	private RevisionTextModel aliasField;

	public UrlAliasEditDialog(String title, @NotNull ActionContext2 context) {
		super("suUrlAliasesAddEdit", "Configure an URL alias", "Enter the URL and its alias which may be used interchangeably.", title, context);
	}

	@Override
	protected void validateData(@NotNull UrlAliasEntry urlAliasEntry) throws ValidationException {
		String enteredUrl = urlField.getText();
		String enteredAlias = aliasField.getText();

		// The entered name or URL is refused when it equals the given entry's name or raw URL.
		if (Objects.equals(urlAliasEntry.getName(), enteredAlias))
			throw new ValidationException("There already exists an alias with the same name.");
		if (Objects.equals(urlAliasEntry.getUrl().getRawUrl(), enteredUrl))
			throw new ValidationException("There already exists an alias for the same URL.");
	}

	@Override
	public void checkEditor(@NotNull Editor editor) throws ValidationException {
		if (editor == urlField) {
			String urlString = urlField.getText();
			// Empty fields fail without a message; only a non-empty URL is parsed.
			if (urlString == null)
				throw new ValidationException();
			try {
				SvnUrl.parse(urlString);
			} catch (CacheException ignore) {
				throw new ValidationException("Please enter a valid URL.");
			}
		} else if (editor == aliasField) {
			if (aliasField.getText() == null)
				throw new ValidationException();
		}
	}

	@Override
	protected void focusInitialField() {
		urlField.setFocus();
	}

	@Override
	protected void loadData(@NotNull UrlAliasEntry alias) {
		urlField.setText(alias.getUrl().getRawUrl());
		aliasField.setText(alias.getName());
	}

	@Override
	protected void saveData(UrlAliasEntry urlAliasEntry, Consumer<UrlAliasEntry> consumer) {
		String name = aliasField.getTextOrEmpty();
		SvnUrl url;
		try {
			// On a parse failure an error is shown and the consumer is not called, so nothing is
			// saved.
			url = SvnUrl.parse(urlField.getTextOrEmpty());
		} catch (CacheException e) {
			ErrorDialogs.show(new ValidationException2(urlField, null, e.getMessage(), "Please enter a valid URL."), getShell());
			return;
		}

		UrlAliasEntry newAlias;
		// A null entry means add mode; otherwise the existing object is changed and passed on.
		if (urlAliasEntry != null) {
			urlAliasEntry.setName(name);
			urlAliasEntry.setUrl(url);
			newAlias = urlAliasEntry;
		} else {
			newAlias = new UrlAliasEntry(name, url);
		}
		consumer.accept(newAlias);
	}

	@Override
	@NotNull
	protected Control createContents(@NotNull Composite dialogArea) {
		Composite parent = CompositeUtils.createComposite(dialogArea);

		urlField = RevisionTextModel.create("URL", parent);
		urlField.setColumns(25);

		aliasField = RevisionTextModel.create("Alias", parent);

		EditorRegistry editorRegistry = getEditorRegistry();
		editorRegistry.registerCheckingEditor(urlField, this);
		editorRegistry.registerCheckingEditor(aliasField, this);

		urlField.bind(settings);
		aliasField.bind(settings);

		// Layout: a label column, a gap and a filling field column, with the two rows separated by
		// a gap.
		GridLayoutHelper grid = GridLayoutHelper.create(parent);
		grid.addColumn();

		grid.addColumnGap();
		grid.addFillColumn();
		grid.add(urlField, grid.addRow(), 0);

		grid.addGap();
		grid.add(aliasField, grid.addRow(), 0);

		return parent;
	}
}
