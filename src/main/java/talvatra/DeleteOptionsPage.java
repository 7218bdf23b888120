package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Options page that edits the repository URL, seeded from the module's initial entry.
 */
final class DeleteOptionsPage extends LocationEditorPage {
  public DeleteOptionsPage(
      @NotNull ModelProvider modelProvider,
      @NotNull DeleteModule module) {
    super(modelProvider, module);
  }

  @Override
  public String getTitle() {
    return ImportStrings.repositoryHint();
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    Composite composite = CompositeUtils.createComposite(parent);
    RepositoryLocationEditor locationDetails = createEditor(composite, false);
    // The module's getEntry() gives back the initial entry, not the value last passed to setEntry;
    // the field starts with it until the user has gone on with a location of their own.
    SvnUrl initialEntry = ((DeleteModule) getModule()).getEntry();
    locationDetails.setLastUrl(initialEntry);
    locationDetails.setUrl(getEntry() != null ? getEntry() : initialEntry);
    Settings2 settings = Settings2.create();
    locationDetails.setBinding(settings);
    // bind() comes after setBinding so the editor is attached when the settings bind.
    settings.apply();

    {
      GridLayoutHelper panal = GridLayoutHelper.create(composite);
      panal.addFillColumn();
      panal.addFillRow();
      panal.addFillColumn();
      panal.setMargins(false);
      panal.setMargins(false);

      // The repository field spans one column and three rows at the grid origin.
      panal.add(locationDetails.getRepoField(), 0, 0, 1, 3, GridAlignment.FILL, GridAlignment.BEGIN);
    }
    return composite;
  }

  @Override
  protected void performDelete(@NotNull Runnable callback) {
    SvnUrl item = getSelectedNode();
    // Without a selection nothing is deleted and the callback never runs.
    if (item == null) {
      return;
    }
    DeleteModule page = (DeleteModule) getModule();

    page.deleteEntry(item);

    callback.run();
  }
}
