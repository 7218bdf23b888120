/*
 * Asks for the new repository URL of a relocation. It shows the current URL in a label editor and
 * an editable URL field prefilled with the same text, checks the field through checkEditor, and
 * offers a History button whose menu is built from RelocateHistory. onOk parses the field into
 * newEntry, which RelocateJob reads once the dialog is confirmed.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RelocateDialog extends BaseDialog implements CheckingEditor {
    private final SvnUrl entry;
    /**
     * Raw text of the current URL. It prefills both fields and is compared in checkEditor to
     * detect an unchanged entry.
     */
    private final String originalUrl;
    private final RelocateHistory history;
    /**
     * Package-private because UrlHistoryItem writes a chosen history URL into it. It is assigned
     * in createDialogArea and is null until then.
     */
    RevisionTextModel urlField;
    /**
     * Null until onOk runs, and set back to null there if the text fails to parse.
     */
    private SvnUrl newEntry;

    public RelocateDialog(RepoPath2 p, @NotNull SvnUrl url, RelocateHistory history, @NotNull ActionContext2 context) {
        super(268437616, "suRelocate", RelocateStrings.getDirectoryTitle(p.getDisplayPath()), RelocateStrings.getHelpText(), context);
        if (url == null) {
            throwNullArgument(0);
        }

        if (context == null) {
            throwNullArgument(1);
        }

        this.entry = url;
        this.originalUrl = url.getRawUrl();
        this.history = history;
        this.setTitle(RelocateStrings.getName());
        this.getDescriptionLabel().setText(RelocateStrings.getMenuText());
    }

    /**
     * Rejects input in two cases: text identical to the original URL, which throws
     * ValidationException with no message, and text that SvnUrl.parseNoPassword refuses, whose
     * error message is carried into the exception. checkArgument enforces that only urlField is
     * checked here.
     */
    @Override
    public void checkEditor(@NotNull Editor editor) {
        if (editor == null) {
            throwNullArgument(2);
        }

        Preconditions.checkArgument(editor == this.urlField);
        String text = this.urlField.getText();
        if (this.originalUrl.equals(text)) {
            throw new ValidationException();
        } else {
            try {
                SvnUrl.parseNoPassword(text);
            } catch (CacheException e) {
                throw new ValidationException("The entered URL is invalid. Details: " + e.getMessage());
            }
        }
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite composite) {
        if (composite == null) {
            throwNullArgument(3);
        }

        Composite content = CompositeUtils.createComposite(composite);
        LabelEditor fromLabel = LabelEditor.create(RelocateStrings.getFromUrlLabel(), content);
        fromLabel.setColumns(30);
        fromLabel.setText(this.originalUrl);
        this.urlField = RevisionTextModel.create(RelocateStrings.getToUrlLabel(), content);
        // Because the field starts with the original URL, checkEditor rejects it until the user
        // changes the text.
        this.urlField.setText(this.originalUrl);
        this.getEditorRegistry().registerCheckingEditor(this.urlField, this);
        HistoryGroup historyGroup = new HistoryGroup("History");
        Button historyButton = historyGroup.createControl(content);
        historyGroup.setMenuContributor(this.createHistoryProvider());
        // The URL field and the history button are bound to the dialog settings, as are the
        // controls in other dialogs of this package.
        this.urlField.bind(this.settings);
        this.settings.add(historyButton);
        GridLayoutHelper helper = GridLayoutHelper.create(content);
        helper.addRow();
        helper.addGap();
        helper.setDefaultColumns();
        helper.addColumnGap();
        helper.add(fromLabel, 0, 0, 1, 3);
        helper.add(this.urlField, 2, 0);
        helper.add(historyButton, 2, 4);
        if (content == null) {
            throwNullArgument(4);
        }

        return content;
    }

    @Override
    protected void onShow() {
        this.urlField.setFocus();
    }

    /**
     * The URL is parsed before super.onOk, so newEntry is already set when the base class finishes
     * its OK handling.
     */
    @Override
    protected void onOk() {
        try {
            this.newEntry = SvnUrl.parseNoPassword(this.urlField.getText());
        } catch (CacheException e) {
            this.newEntry = null;
        }

        super.onOk();
    }

    @Nullable
    public SvnUrl getNewEntry() {
        return this.newEntry;
    }

    /**
     * Both lists are computed once, when the menu provider is created. list holds the targets
     * previously relocated to from this exact URL; list2 holds the target of every remembered
     * pair, minus those in list, so no URL appears in both groups. Example: with pairs (A to B),
     * (C to D), (A to E) and entry A, list is [B, E] and list2 is [D].
     */
    private MenuContributor createHistoryProvider() {
        List list = this.history.getTargetsFrom(this.entry);
        List list2 = this.history.getOtherTargets(this.entry);
        list2.removeAll(list);
        return contributor -> {
            Iterator i = list.iterator();
            while(i.hasNext()) {
                SvnUrl e = (SvnUrl) i.next();
                contributor.add(new UrlHistoryItem(this, e));
            }

            contributor.addSeparator();
            Iterator j = list2.iterator();
            while(j.hasNext()) {
                SvnUrl e = (SvnUrl) j.next();
                contributor.add(new UrlHistoryItem(this, e));
            }

            // The "No entry" label is added only when the contributor reports itself empty after
            // both groups and the separator have been offered.
            if (contributor.isEmpty()) {
                contributor.addLabel("No entry");
            }

        };
    }

    private static void throwNullArgument(int i) {
        String str = i == 4 ? "@NotNull method must not return null" : "Argument %s for @NotNull parameter must not be null";
        Object[] objArr = new Object[i == 4 ? 0 : 1];
        switch(i) {
            case 1:
                objArr[0] = "3";
                break;
            case 2:
            case 3:
                objArr[0] = "0";
                break;
            case 4:
                break;
            default:
                objArr[0] = "1";
        }

        String message = String.format(str, objArr);
        throw (RuntimeException)(i == 4 ? new IllegalStateException(message) : new IllegalArgumentException(message));
    }
}
