/*
 * Start-Up preferences page with a combo of the three startup modes and a checkbox for removing
 * obsolete projects. createControl creates both widgets, so it must run before bind, loadSettings
 * or saveSettings. Loading and saving copy values to and from a StartupSettings object.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class StartupModePanel implements SettingsPage
{
  private CheckBoxWidget startupCombo;
  private CheckBoxControl removeObsoleteCheckbox;
  
  @Override
  public String getTitle()
  {
    return PreferencesTexts.getStartUpLabel();
  }
  
  public StartupModePanel() {}
  
  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent)
  {
    Composite composite = CompositeUtils.createComposite(parent);
    
    startupCombo = new CheckBoxWidget("On Start-up", composite);
    
    // Items are listed in a different order from StartupMode.ALL_MODES, with opening the last
    // project first.
    startupCombo.addItem(StartupMode.OPEN_LAST_PROJECT);
    startupCombo.addItem(StartupMode.SHOW_WELCOME_DIALOG);
    startupCombo.addItem(StartupMode.DO_NOTHING);
    
    removeObsoleteCheckbox = new CheckBoxControl(PreferencesTexts.getRemoveObsoleteProjectsLabel(), composite);
    
    ColumnLayoutHelper panel = ColumnLayoutHelper.create(composite);
    panel.add(startupCombo);
    panel.addGap();
    panel.add(removeObsoleteCheckbox);
    return composite;
  }
  
  @Override
  public void bind(@NotNull Settings2 settingsEditor)
  {
    startupCombo.bind(settingsEditor);
    removeObsoleteCheckbox.bind(settingsEditor);
  }
  
  /**
   * Selects the stored mode in the combo, which works because each of the three StartupMode
   * constants was added as an item.
   */
  public void loadSettings(StartupSettings settings)
  {
    startupCombo.select(settings.getStartupMode());
    removeObsoleteCheckbox.setChecked(settings.isRemoveObsoleteProjects());
  }
  
  public void saveSettings(StartupSettings settings)
  {
    // The cast holds because every item added in createControl is a StartupMode.
    settings.setStartupMode((StartupMode)startupCombo.getSelection());
    settings.setRemoveObsoleteProjects(removeObsoleteCheckbox.isChecked());
  }
}
