/*
 * Dialog that collects three inputs: which cached URL to export, the ZIP output file and the
 * mapping file. createDialogArea builds a combo of the given entries and two file editors, and
 * registers this dialog as the checker for both editors. It then lays out the widgets with hint
 * labels. checkEditor rejects unusable paths, and onOk copies the selections into fields that the
 * getters return.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ObfuscateOptionsDialog extends BaseDialog implements CheckingEditor
{
    /**
     * Non-empty list of LogCacheEntry items, checked in the constructor; its order becomes the
     * combo order.
     */
    private final List entries;
    /**
     * The entry to preselect; when it is null, the first list entry is selected instead.
     */
    @Nullable
    private final LogCacheEntry defaultEntry;
    private ComboField entryCombo;
    private FileChooserEditor outputEditor;
    private FileChooserEditor mappingEditor;
    /**
     * These three fields are written only in onOk and stay null until the user confirms, so every
     * getter returns null before then.
     */
    private LogCacheEntry selectedEntry;
    private Path outputFile;
    private Path mappingFile;
    
    public ObfuscateOptionsDialog(@NotNull final List entries, @Nullable final LogCacheEntry defaultEntry, @NotNull final ActionContext2 actionContext2) {
        super(268437616, "suLogCacheObfuscate", LogCacheTexts.obfuscateTitle(), LogCacheTexts.obfuscateHint(), actionContext2);
        // An empty list would leave nothing to preselect, because createDialogArea falls back to
        // entries.get(0).
        Preconditions.check(entries.size() > 0);
        this.entries = entries;
        this.defaultEntry = defaultEntry;
        this.getOkButton().setName(LogCacheTexts.obfuscateLabel());
    }
    
    @Override
    public void checkEditor(@NotNull final Editor editor) throws ValidationException {
        // Editors are matched by identity against the widgets registered in registerEditors; any
        // other editor passes unchecked.
        if (editor == this.outputEditor.getEditor()) {
            this.checkFile(this.outputEditor, "Please specify the output file where the obfuscated Log Cache copy should be stored.");
        }
        else if (editor == this.mappingEditor.getEditor()) {
            this.checkFile(this.mappingEditor, "Please provide the file for mapping between original and new path names.");
        }
    }
    
    @NotNull
    @Override
    protected Control createDialogArea(@NotNull final Composite container) {
        final Composite composite = CompositeUtils.createComposite(container);
        this.entryCombo = new EntryComboBox(this, LogCacheTexts.cacheLabel(), composite);
        this.entryCombo.setItems(this.entries);
        this.entryCombo.setSelected((this.defaultEntry != null) ? this.defaultEntry : (LogCacheEntry)this.entries.get(0));
        // The output chooser filters on *.zip and the mapping chooser on *.map, and both use the
        // same Export last-directory key.
        final FileFilter zipFilter = FileFilter.forOutput(new ExtensionFilter("ZIP-File", "*.zip"), LastDirectory.forKey("Export"), null);
        this.outputEditor = FileChooserEditor.create(LogCacheTexts.outputFileLabel(), zipFilter, this.context, composite);
        final FileFilter mappingFilter = FileFilter.forOutput(new ExtensionFilter("Mapping File", "*.map"), LastDirectory.forKey("Export"), null);
        this.mappingEditor = FileChooserEditor.create(LogCacheTexts.mapFileLabel(), mappingFilter, this.context, composite);
        // Registration must follow editor creation, because registerEditors calls getEditor() on
        // both file editors.
        this.registerEditors(this.getEditorRegistry());
        this.entryCombo.addListener(this.changeListener);
        this.outputEditor.addListener(this.changeListener);
        this.mappingEditor.addListener(this.changeListener);
        // The hint label width is 400 times the display scale, so a scale of 2 gives 800.
        final int width = 400 * AntialiasUtil.getScale(composite);
        final GridLayoutHelper layout = GridLayoutHelper.create(composite);
        layout.addColumn();
        layout.addColumnGap();
        layout.addFillColumn();
        // Editors are added at column 0 and hint labels at column 2, with a gap added between
        // consecutive rows.
        layout.add(this.entryCombo.getControl(), layout.currentRow(), 0);
        layout.addGap();
        layout.add(this.outputEditor, layout.currentRow(), 0);
        layout.addGap();
        layout.add(LabelFactory.create(LogCacheTexts.outputFileHint(), ApplicationContext.getInstance().getHintColor(), width, composite), layout.currentRow(), 2);
        layout.addGap();
        layout.add(this.mappingEditor, layout.currentRow(), 0);
        layout.addGap();
        layout.add(LabelFactory.create(LogCacheTexts.mapFileHint(), ApplicationContext.getInstance().getHintColor(), width, composite), layout.currentRow(), 2);
        return composite;
    }
    
    @Override
    protected void onOk() {
        this.selectedEntry = (LogCacheEntry)this.entryCombo.getSelected();
        this.outputFile = this.outputEditor.getPath();
        this.mappingFile = this.mappingEditor.getPath();
        super.onOk();
    }
    
    public LogCacheEntry getSelectedEntry() {
        return this.selectedEntry;
    }
    
    @Nullable
    public Path getOutputFile() {
        return this.outputFile;
    }
    
    @Nullable
    public Path getMappingFile() {
        return this.mappingFile;
    }
    
    /**
     * Rejects a missing path, a relative path such as out.zip, or a path that names an existing
     * directory. A path to an existing regular file passes.
     */
    private void checkFile(final FileChooserEditor fileChooserEditor, final String message) throws ValidationException {
        final Path path = fileChooserEditor.getPath();
        if (path == null || !path.isAbsolute() || Files.isDirectory(path)) {
            throw new ValidationException(message);
        }
    }
    
    private void registerEditors(final EditorRegistry editorRegistry) {
        editorRegistry.registerCheckingEditor(this.outputEditor.getEditor(), this);
        editorRegistry.registerCheckingEditor(this.mappingEditor.getEditor(), this);
    }
}
