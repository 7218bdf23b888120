/*
 * Windows-only preferences page that sets, for each drive type and for a list of extra paths,
 * whether shell integration applies fully, only through the context menu, or not at all.
 * createControl, through createAvailabilityPanel, creates every widget field, so it must run
 * before bind, loadSettings or saveSettings. Three shared static ComboItem objects stand for the
 * three Applicability values; setDriveSetting and toDriveSetting translate between them by
 * identity and throw CacheException2 on anything else. The button runs a StatusCacheTask that
 * opens the status cache configuration with the RefreshSettings given to loadSettings.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public final class ShellIntegrationPanel implements ShellIntegrationSettingsPage
{
  /**
   * Static and shared by every combo and every instance; toDriveSetting compares against these
   * exact objects with ==.
   */
  private static final ComboItem overlaysGroup = new ComboItem("Icon Overlays");
  private static final ComboItem contextMenuGroup = new ComboItem("Context Menu");
  private static final ComboItem disabledGroup = new ComboItem("Disabled");
  /**
   * Built once per panel; loadSettings later supplies its RefreshSettings.
   */
  private final StatusCacheTask statusCacheTask;
  private final ActionContext2 owner;
  private final int labelWidth;
  /**
   * Null until createAvailabilityPanel runs during createControl.
   */
  private DirectoryPathEditor driveTypePanel;
  private CheckBoxWidget fixedDrivesCombo;
  private CheckBoxWidget removableDrivesCombo;
  private CheckBoxWidget cdromCombo;
  private CheckBoxWidget networkCombo;
  private CheckBoxWidget ramDiskCombo;
  private CheckBoxWidget unknownCombo;
  private Button enableButton;
  private CheckBoxWidget availabilityCombo;
  
  public ShellIntegrationPanel(ActionContext2 owner, int labelWidth, Executor executor)
  {
    this.owner = owner;
    this.labelWidth = labelWidth;
    statusCacheTask = new StatusCacheTask(executor, owner);
  }
  
  @Override
  public String getTitle()
  {
    return PreferencesTexts.getShellIntegrationLabel();
  }
  
  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent)
  {
    Composite composite = CompositeUtils.createComposite(parent);
    
    // Each drive combo offers all three items, in the order set by createDriveCombo.
    fixedDrivesCombo = createDriveCombo("Fixed Drives", composite);
    removableDrivesCombo = createDriveCombo("Removable Drives", composite);
    cdromCombo = createDriveCombo("CD-ROM Drives", composite);
    networkCombo = createDriveCombo("Network Shares", composite);
    ramDiskCombo = createDriveCombo("RAM Disks", composite);
    unknownCombo = createDriveCombo("Unknown Drives", composite);
    
    // Also creates driveTypePanel and availabilityCombo as a side effect.
    Control paths = createAvailabilityPanel(composite);
    
    // The button is created from statusCacheTask, so that task runs the status cache
    // configuration.
    enableButton = ImageBuilder.createButton(statusCacheTask, composite);
    

    // Grid of three columns (column, gap, fill) and seventeen rows. Gap rows and gap columns count
    // in the indices passed to add: rows 0, 2, 4 and so on hold content, row 14 is the fill row,
    // and row 16 is the button row.
    GridLayoutHelper layout = GridLayoutHelper.create(composite);
    layout.addColumn();
    layout.addColumnGap();
    layout.addFillColumn();
    layout.addRow();
    layout.addSmallGap();
    layout.addRow();
    layout.addSmallGap();
    layout.addRow();
    layout.addSmallGap();
    layout.addRow();
    layout.addSmallGap();
    layout.addRow();
    layout.addSmallGap();
    layout.addRow();
    layout.addSmallGap();
    layout.addRow();
    layout.addLargeGap();
    layout.addFillRow();
    layout.addLargeGap();
    layout.addRow();
    
    // Header label at row 0, column 0, spanning one row and all three columns.
    layout.add(LabelFactory.create("For which drive types the shell integration shall be applicable?", ApplicationContext.getInstance().getHintColor(), labelWidth, composite), 0, 0, 1, 3);
    
    // The six drive combos sit on the even rows 2 to 12, separated by the small gap rows.
    layout.add(fixedDrivesCombo, 2, 0);
    layout.add(removableDrivesCombo, 4, 0);
    layout.add(cdromCombo, 6, 0);
    layout.add(networkCombo, 8, 0);
    layout.add(ramDiskCombo, 10, 0);
    layout.add(unknownCombo, 12, 0);
    
    // The custom-path panel takes the fill row 14, so it absorbs extra height.
    layout.add(paths, 14, 0, 1, 3);
    // The button spans the three columns at row 16, filling horizontally and aligned to the top.
    layout.add(enableButton, 16, 0, 1, 3, GridAlignment.FILL, GridAlignment.BEGIN);
    return composite;
  }
  
  @Override
  public void bind(@NotNull Settings2 binder)
  {
    // The six drive combos add only their labels to the binder, while availabilityCombo below is
    // bound through its own bind method.
    addComboLabel(fixedDrivesCombo, binder);
    addComboLabel(removableDrivesCombo, binder);
    addComboLabel(cdromCombo, binder);
    addComboLabel(networkCombo, binder);
    addComboLabel(ramDiskCombo, binder);
    addComboLabel(unknownCombo, binder);
    availabilityCombo.bind(binder);
    
    // The path editor reports its changes to the same binder.
    driveTypePanel.setChangeListener(binder);
    binder.add(enableButton);
  }
  
  @Override
  public void loadSettings(UsageTimestamps timestamps, ServerSettings rootSettings, RefreshSettings cacheSettings)
  {
    // Every combo, the availability combo included, is set from the one DriveSettings object of
    // rootSettings.
    DriveSettings driveSettings = rootSettings.getDriveApplicability();
    
    setDriveSetting(fixedDrivesCombo, driveSettings.getFixedDriveApplicability());
    setDriveSetting(removableDrivesCombo, driveSettings.getRemovableDriveApplicability());
    setDriveSetting(cdromCombo, driveSettings.getCdromDriveApplicability());
    setDriveSetting(networkCombo, driveSettings.getNetworkShareApplicability());
    setDriveSetting(ramDiskCombo, driveSettings.getRamdiskApplicability());
    setDriveSetting(unknownCombo, driveSettings.getUnknownDriveApplicability());
    // availabilityCombo offers only the context-menu and disabled items, yet it goes through the
    // same mapping as the drive combos.
    setDriveSetting(availabilityCombo, driveSettings.getCustomApplicability());
    
    // The path editor is filled from the stored custom paths.
    driveTypePanel.setItems(driveSettings.getCustomPaths());
    // Stored here so that a later click on the button opens the configuration with these refresh
    // settings.
    statusCacheTask.setCacheSettings(cacheSettings);
  }
  
  @Override
  public void saveSettings(UsageTimestamps timestamps, ServerSettings rootSettings)
  {
    DriveSettings driveSettings = rootSettings.getDriveApplicability();
    
    driveSettings.setFixedDriveApplicability(toDriveSetting(fixedDrivesCombo));
    driveSettings.setRemovableDriveApplicability(toDriveSetting(removableDrivesCombo));
    driveSettings.setCdromDriveApplicability(toDriveSetting(cdromCombo));
    driveSettings.setNetworkShareApplicability(toDriveSetting(networkCombo));
    driveSettings.setRamdiskApplicability(toDriveSetting(ramDiskCombo));
    driveSettings.setUnknownDriveApplicability(toDriveSetting(unknownCombo));
    driveSettings.setCustomApplicability(toDriveSetting(availabilityCombo));
    // Writes back the editor's current path list; the editor returns it as an unmodifiable list.
    driveSettings.setCustomPaths(driveTypePanel.getUnmodifiableItems());
  }
  
  /**
   * Builds a nested grid: hint label on row 0 across three columns, path editor on fill row 2,
   * availability combo on row 4. Assigns the driveTypePanel and availabilityCombo fields as a side
   * effect.
   */
  private Control createAvailabilityPanel(Composite parent)
  {
    Composite parent2 = CompositeUtils.createComposite(parent);
    
    driveTypePanel = new DirectoryPathEditor(owner);
    
    Control control1 = driveTypePanel.createControl(parent2);
    
    // Unlike the drive combos, this one offers only the context-menu and disabled items.
    availabilityCombo = new CheckBoxWidget("Availability", parent2);
    availabilityCombo.addItem(contextMenuGroup);
    availabilityCombo.addItem(disabledGroup);
    
    GridLayoutHelper layout = GridLayoutHelper.create(parent2);
    layout.addColumn();
    layout.addColumnGap();
    layout.addFillColumn();
    layout.addRow();
    layout.addSmallGap();
    
    layout.addFillRow();
    layout.addSmallGap();
    layout.addRow();
    layout.add(LabelFactory.create("Further paths for which the shell integration shall only be available in a limited way.", ApplicationContext.getInstance().getHintColor(), labelWidth, parent2), 0, 0, 1, 3);
    
    layout.add(control1, 2, 0, 1, 3);
    layout.add(availabilityCombo, 4, 0);
    
    return parent2;
  }
  
  private void addComboLabel(CheckBoxWidget combo, Settings2 binder)
  {
    binder.add((Label)combo.getLabel());
  }
  
  /**
   * Maps the selected item back by identity: overlaysGroup gives STATUS, contextMenuGroup gives
   * COMMANDS and disabledGroup gives NONE. Any other selection, null included, throws
   * CacheException2.
   */
  private Applicability toDriveSetting(CheckBoxWidget combo)
  {
    ComboItem item = (ComboItem)combo.getSelection();
    Applicability setting;
    if (item == overlaysGroup) {
      setting = Applicability.STATUS;
    } else if (item == contextMenuGroup) {
      setting = Applicability.COMMANDS;
    } else if (item == disabledGroup) {
      setting = Applicability.NONE;
    } else {
      // Reached when the combo holds no item or an item other than the three shared ones.
      throw new CacheException2();
    }
    return setting;
  }
  
  /**
   * Inverse of toDriveSetting; for example, COMMANDS selects contextMenuGroup, which
   * toDriveSetting turns back into COMMANDS. Any other value, null included, throws
   * CacheException2.
   */
  private void setDriveSetting(CheckBoxWidget combo, Applicability driveSetting)
  {
    if (driveSetting == Applicability.STATUS) {
      combo.select(overlaysGroup);
    } else if (driveSetting == Applicability.COMMANDS) {
      combo.select(contextMenuGroup);
    } else if (driveSetting == Applicability.NONE) {
      combo.select(disabledGroup);
    } else {
      throw new CacheException2();
    }
  }
  
  /**
   * Static, because it uses only the shared items and the parent it is given.
   */
  private static CheckBoxWidget createDriveCombo(String label, Composite parent)
  {
    CheckBoxWidget combo = new CheckBoxWidget(label, parent);
    
    combo.addItem(overlaysGroup);
    combo.addItem(contextMenuGroup);
    combo.addItem(disabledGroup);
    
    return combo;
  }
}
