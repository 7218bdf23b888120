/*
 * Shows a dialog for one watched location made of a root chooser, a name field and a
 * HistoryLimitsPanel, and moves values between those fields and a WatchedLocation. The overridden
 * populateValue, collectValue and validateValue cast their Object argument and delegate to
 * populate, collect and validate. When the chooser's location changes, autoFillName proposes a
 * name derived from the root path. While that is happening, pendingName limits validate to
 * checking only the proposal. createContents builds and binds all fields, then registers the name,
 * root and limit editors so that checkEditor can run on them.
 */
package talvatra;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog for adding or editing a watched repository location.
 *
 */
public final class WatchedLocationEditDialog extends ValueDialog implements CheckingEditor {
   private final HistoryLimitsPanel settingsPanel = new HistoryLimitsPanel();
   private final RepositoryContext repository;
   private final SvnUrl initialRoot;

   private BrowserPanel rootSelector;
   private RevisionTextModel nameField;
   private String pendingName;

   public WatchedLocationEditDialog(@Nullable final String title, @Nullable final String topic,
                                    @Nullable final SvnUrl startRoot, @NotNull final RepositoryContext repository, @NotNull final ActionContext2 context) {
      super("suTransactionLocationAddEdit", title, "Provide the repository location you want to watch, a (short) name for it and the period for which revisions should be displayed.", topic, context);
      this.initialRoot = startRoot;
      this.repository = repository;
   }

   /**
    * A null name is rejected at once. Otherwise validateInput runs for the name field, or for any
    * editor for which the root chooser's validateEditor returns true; other editors are not
    * checked here.
    */
   @Override
   public void checkEditor(@NotNull final Editor editor) throws ValidationException {
      if (editor == this.nameField) {
         if (nameField.getText() == null) {
            throw new ValidationException(Messages.nameRequiredMessage());
         }
         validateInput();
      } else if (rootSelector.validateEditor(editor, false)) {
         validateInput();
      }
   }

   @Override
   protected void layoutRoot() {
      rootSelector.getPathInput().refreshText();
   }

   /**
    * Setting the root goes through RootChooser.setLocation, which calls autoFillName. Because the
    * name was set just before, an entry with a name keeps it and no proposal replaces it.
    */
   protected void populate(@NotNull final WatchedLocation entry) {
      nameField.setText(entry.getName());
      rootSelector.setLocation(entry.getRoot());
      settingsPanel.setSettings(entry.getDisplaySettings());
   }

   /**
    * A null entry means a new location is being added. The root becomes null when the chooser has
    * no target. The limits are copied with getIntValue into the entry's settings before the
    * callback receives the entry.
    */
   protected void collect(@Nullable WatchedLocation entry, final Consumer callback) {
      if (entry == null) {
         entry = new WatchedLocation();
      }

      entry.setName(nameField.getText());

      final PegRevision root = rootSelector.findTarget(false);
      entry.setRoot(root != null ? root.getUrl() : null);

      settingsPanel.collectSettings(entry.getDisplaySettings());

      callback.accept(entry);
   }

   protected void validate(@NotNull final WatchedLocation entry) throws ValidationException {
      // While a name is being proposed, only check it against this entry.
      if (pendingName != null) {
         // For example, a proposal of proj is rejected when this entry is named proj, which makes
         // autoFillName fall back to its second choice.
         if (entry.getName().equals(pendingName)) throw new ValidationException();
         return;
      }

      // Check if name is already there.
      final String currentName = nameField.getCurrentText();
      if (entry.getName().equals(currentName)) throw new ValidationException("There is already an entry with name '" + currentName + "'.");

      // Check if URL is already there.
      final PegRevision root = rootSelector.findTarget(false);
      final SvnUrl currentUrl = root != null ? root.getUrl() : null;
      // When the chooser has no target, the URL check is skipped and the entry passes.
      if (root == null) return;
      if (currentUrl.equals(entry.getRoot())) throw new ValidationException("There is already an entry for '" + currentUrl + "'.");
   }

   @Override
   @NotNull
   protected Control createContents(@NotNull final Composite parent) {
      final Composite panel = CompositeUtils.createComposite(parent);
      
      // The chooser receives this dialog so that location changes reach autoFillName. The two
      // false values are passed to BrowserPanel as watchMergeChanges and watchMergeTarget.
      rootSelector = new RootChooser(this, Messages.rootChooserTitle(), panel, repository, getContext(), false, false);
      final Control rootPathControl = rootSelector.createBrowseButton(panel);
      rootSelector.setRevisionSpec(repository.getWorkspace().getModel());
      this.nameField = RevisionTextModel.create(Messages.nameLabel(), panel);

      final Control settingsControl = settingsPanel.createControl(panel);

      rootSelector.bindTo(settings);
      nameField.bind(settings);
      settingsPanel.bind(settings);

      // Setting the initial root here calls autoFillName, which needs nameField, so nameField must
      // already exist at this point.
      if (initialRoot != null) {
         rootSelector.setLocation(initialRoot);
      }
      // Registration comes after every field is created, since it reads nameField, rootSelector
      // and the spinners of the limits panel.
      registerEditors(getEditorRegistry());

      final GridLayoutHelper gridLayoutHelper = GridLayoutHelper.create(panel);

      gridLayoutHelper.addGap();
      gridLayoutHelper.addGap();
      gridLayoutHelper.addGap();
      gridLayoutHelper.addGap();
      gridLayoutHelper.addGap();
      gridLayoutHelper.addGap();
      gridLayoutHelper.addSmallGap();
      gridLayoutHelper.addGap();
      gridLayoutHelper.addSmallGap();
      gridLayoutHelper.addGap();

      gridLayoutHelper.add(rootSelector.getPathInput(), 0, 0);
      gridLayoutHelper.add(rootPathControl, 0, 4);
      gridLayoutHelper.add(nameField, 2, 0, 1, 3);
      gridLayoutHelper.add(settingsControl, 4, 0, 1, 5);

      return panel;
   }

   final void autoFillName() {
      // Keep a name that has already been entered.
      if (nameField.getText() != null) return;

      final PegRevision peg;

      try {
         peg = rootSelector.requireTarget(false);
      } catch (final ValidationException2 ignored) {
         // An invalid root path yields no name proposal.
         return;
      }

      if (peg == null) return;

      final SvnUrl root = peg.getUrl();

      FileKey candidatePath = root.getSvnPath();
      // A trunk path is replaced by its parent, and a branch or tag path by its grandparent; any
      // other path stays unchanged. checkNotNull fails if a branch or tag path has no parent.
      if (LocationInfo.isTrunk(candidatePath)) {
         candidatePath = candidatePath.getParent();
      } else if (LocationInfo.isBranch(candidatePath) || LocationInfo.isTag(candidatePath)) {
         candidatePath = Preconditions.checkNotNull(candidatePath.getParent()).getParent();
      }

      // Walking up the parents can end at null, and in that case nothing is proposed.
      if (candidatePath == null) return;

      // While pendingName is set, validate compares only this proposal against an entry's name and
      // skips the URL check.
      pendingName = candidatePath.getName();

      // Propose the name of the project path if no entry uses it yet.
      try {
         validateInput();
         nameField.setText(pendingName);
      } catch (final ValidationException ignored) {
         // The name is taken, so try the name of the relative path instead.
         final FileKey relativePath = root.getSvnPath().relativize(candidatePath);
         // The fallback is the name of the path relative to the candidate; an empty name becomes
         // null, and then nothing is proposed.
         pendingName = relativePath != null ? StringUtil.emptyToNull(relativePath.getName()) : null;

         if (pendingName == null) return;

         try {
            validateInput();
            nameField.setText(pendingName);
         } catch (final ValidationException ignored2) {
         }
      } finally {
         // Runs on every exit from the try, including the early return, so later validation goes
         // back to the full name and URL checks.
         pendingName = null;
      }
   }

   private void registerEditors(@NotNull final EditorRegistry registry) {
      registry.registerCheckingEditor(nameField, this);
      rootSelector.registerEditorWith(registry, this);
      settingsPanel.registerEditors(registry);
   }

   @Override
   protected void validateValue(@NotNull final Object value) throws ValidationException {
      final WatchedLocation entry = (WatchedLocation) value;
      validate(entry);
   }

   @Override
   protected void collectValue(@Nullable final Object value, final Consumer callback) {
      collect((WatchedLocation) value, callback);
   }

   @Override
   protected void populateValue(@NotNull final Object value) {
      final WatchedLocation entry = (WatchedLocation) value;
      populate(entry);
   }
}
