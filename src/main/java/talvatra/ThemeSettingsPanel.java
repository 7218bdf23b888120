/*
 * Preferences page for user interface options: the theme, recursion options, two view check boxes,
 * the file name pattern type and the file viewer settings. createControl builds the widgets and
 * must run before bind, loadSettings or saveSettings, since all of them use those widgets.
 * loadSettings remembers the loaded theme and pattern type, so saveSettings can report whether a
 * setting marked with an asterisk changed; the hint label says such changes apply only after a
 * restart.
 */
package talvatra;

import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.sc.application.ThemeSelector;

final class ThemeSettingsPanel implements SettingsPage {
	
	private final ActionContext2 context;
	
	private ThemeSelector themeCombo;
	
	private ScanPanelModel advancedRecursionOptionsPanel;
	private CheckBoxControl useViewFileFiltersForDirectoriesCheckBox;
	private CheckBoxControl showFileDirectoryToolTips;
	private CheckBoxWidget fileSearchPatternTypeComboBox;
	private FileViewerSettingsControl fileViewerSettingsControl;
	
	/**
	 * Values as last loaded, compared in saveSettings to detect changes. Both are null until
	 * loadSettings runs.
	 */
	private String savedTheme;
	private SearchPatternType savedPatternType;
	
	
	public ThemeSettingsPanel(ActionContext2 context) {
		this.context = context;
	}
	
	@Override
	public String getTitle() {
		return PreferencesTexts.getUserInterfaceLabel();
	}
	
	@Override
	@NotNull
	public Control createControl(@NotNull Composite parent) {
		Composite panel = CompositeUtils.createComposite(parent);
		
		themeCombo = new ThemeSelector("Theme", panel, context);

		advancedRecursionOptionsPanel = new ScanPanelModel(
				PreferencesTexts.getRecursionOptionsLabel(),
				PreferencesTexts.getBasicLabel(),
				PreferencesTexts.getAdvancedDepthLabel(),
				false,
				panel
				);
		
		useViewFileFiltersForDirectoriesCheckBox = new CheckBoxControl(
				PreferencesTexts.getHideIgnoredDescription(), panel);
		showFileDirectoryToolTips = new CheckBoxControl(
				PreferencesTexts.getTooltipsDescription(), panel);
		
		fileSearchPatternTypeComboBox = new CheckBoxWidget(PreferencesTexts.getFileNameMatchesLabel() + "*", panel);
		
		// These three pattern types are the combo's only choices, in this order.
		fileSearchPatternTypeComboBox.addItem(SearchPatternType.WILDCARD);
		fileSearchPatternTypeComboBox.addItem(SearchPatternType.REGULAR_EXPRESSION);
		fileSearchPatternTypeComboBox.addItem(SearchPatternType.SUBSTRING);
		
		WidthGroup hintConfig = new WidthGroup();
		fileViewerSettingsControl = new FileViewerSettingsControl();
		
		Control fileViewerControl = fileViewerSettingsControl.createControl("*", null, hintConfig, panel);
		
		// Rows in order: theme, recursion options, the two check boxes with a gap between them,
		// pattern type, file viewer settings, then the restart hint.
		ColumnLayoutHelper registry = ColumnLayoutHelper.create(panel);
		
		registry.add(themeCombo);
		registry.nextRow();
		registry.add(advancedRecursionOptionsPanel);
		registry.nextRow();
		registry.add(useViewFileFiltersForDirectoriesCheckBox);
		registry.addGap();
		registry.add(showFileDirectoryToolTips);
		registry.nextRow();
		registry.add(fileSearchPatternTypeComboBox);
		registry.nextRow();
		
		registry.add(fileViewerControl);
		registry.nextRow();
		registry.add(LabelFactory.create("*) Changes to these settings will only apply after restarting TalvaTra.", ApplicationContext.getInstance().getHintFont(), panel));
		
		return panel;
	}
	
	@Override
	public void bind(@NotNull Settings2 settings) {
		themeCombo.bind(settings);
		advancedRecursionOptionsPanel.bind(settings);
		useViewFileFiltersForDirectoriesCheckBox.bind(settings);
		showFileDirectoryToolTips.bind(settings);
		fileSearchPatternTypeComboBox.bind(settings);
		
		// The file viewer settings take the settings through configure rather than bind.
		fileViewerSettingsControl.configure(settings);
	}
	
	public boolean saveSettings(GeneralSettings settings, AdvancedSettings advancedSettings, ProxySettings advancedSettingsCloseable) throws ValidationException2 {
		
		String themeId = themeCombo.getSelectedTheme();
		settings.setTheme(themeId);
		
		// Objects.equals also handles a null saved theme. Loaded "a" and chosen "b" gives true;
		// equal ids give false.
		boolean themeIdChanged = !Objects.equals(savedTheme, themeId);
		
		// isSecondSelected is stored as the recursion flag, mirroring setSecondSelected in
		// loadSettings.
		settings.setAdvancedRecursionOptions(advancedRecursionOptionsPanel.isSecondSelected());
		settings.setUseViewFileFiltersForDirectories(useViewFileFiltersForDirectoriesCheckBox.isChecked());
		settings.setShowFileDirectoryToolTips(showFileDirectoryToolTips.isChecked());
		
		SearchPatternType fileSearchPatternType = (SearchPatternType)fileSearchPatternTypeComboBox.getSelection();
		settings.setFileSearchPatternType(fileSearchPatternType);
		
		// Identity comparison is enough because the choices are fixed SearchPatternType constants.
		boolean patternChanged = fileSearchPatternType != savedPatternType;
		
		// The file viewer control saves into advancedSettings and itself reports whether anything
		// changed.
		boolean fileviewerSettingsChanged = fileViewerSettingsControl.save(advancedSettings);
		
		// True when any restart-bound value changed. The recursion and check box values are saved
		// but never affect the result.
		return themeIdChanged | patternChanged | fileviewerSettingsChanged;
	}
	
	/**
	 * Fills the widgets from the stored settings and records the theme and pattern type as the
	 * baseline for the next save.
	 */
	public void loadSettings(GeneralSettings settings, AdvancedSettings advancedSettings) {
		savedTheme = settings.getTheme();
		themeCombo.setSelectedTheme(savedTheme);

		advancedRecursionOptionsPanel.setSecondSelected(settings.isAdvancedRecursionOptionsEnabled());
		
		useViewFileFiltersForDirectoriesCheckBox.setChecked(settings.isUseViewFileFiltersForDirectories());
		showFileDirectoryToolTips.setChecked(settings.isShowFileDirectoryToolTips());
		
		savedPatternType = settings.getFileSearchPatternType();
		fileSearchPatternTypeComboBox.select((Object) savedPatternType);
		
		fileViewerSettingsControl.load(advancedSettings);
	}
	
}
