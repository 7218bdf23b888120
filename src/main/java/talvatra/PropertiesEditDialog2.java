/*
 * Dialog that hosts a PropertyPanel for editing the properties of one path. When the dialog area
 * is created, the panel's refresh callback is subscribed to the model's settings store, and
 * onClose removes it. getProperties returns whatever items the panel holds at the time it is
 * called.
 */
package talvatra;

import java.util.Collection;

import com.miratra.util.io.StreamSource2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PropertiesEditDialog2 extends SimpleDialog {
  @NotNull
  private final PropertyPanel editor;

  @NotNull
  private final PropertyModel model;

  @Nullable
  private SettingsChangeListener changeListener;

  public PropertiesEditDialog2(@NotNull final String path,
                               @Nullable final StreamSource2 file,
                               @NotNull final Collection existingProperties,
                               @NotNull final NodeInfo apiPath,
                               @NotNull final PropertyModelHolder propertyStore,
                               boolean outOfDateState,
                               @NotNull final ActionContext2 context) {
    super(2160, "suPropertiesEdit", context);
    this.model = propertyStore;
    this.editor = new PropertyPanel(existingProperties, path, file, apiPath, propertyStore, outOfDateState, context);
    setTitle(PropertyLabels.editTitle(path));
    // Restores the saved bounds under the "properties.edit" key. SWT.DEFAULT leaves that dimension
    // to the layout.
    restoreBounds("properties.edit", 770, SWT.DEFAULT, propertyStore.getContext().getBounds());
  }

  @Override
  @NotNull
  protected Control createDialogArea(@NotNull final Composite parent) {
    Control editorControl = this.editor.createControl(parent);
    // The callback exists only after createControl, so the listener field stays null until the
    // dialog area has been built.
    this.changeListener = this.editor.getRefreshCallback();
    this.model.getSettingsStore().addListener(this.changeListener);
    return editorControl;
  }

  @Override
  protected void onClose() {
    super.onClose();
    // The same listener instance is removed after the base close logic has run.
    this.model.getSettingsStore().removeListener(this.changeListener);
  }

  public Collection getProperties() {
    return this.editor.getItems();
  }
}
