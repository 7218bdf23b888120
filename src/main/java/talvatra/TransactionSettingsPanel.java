/*
 * Dialog for editing transaction view settings, with one group for display options and history
 * limits and another for refresh settings. createDialogArea creates the editors, and buildShell
 * then fills them from the settings, so it needs createDialogArea to have run. onOk validates the
 * history limits first and writes the other editors back only if that succeeds.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class TransactionSettingsPanel
extends SimpleDialog {
    private final HistoryLimitsPanel optionsPanel = new HistoryLimitsPanel();
    private final TransactionSettings settings;
    private final WidgetFactory projectContext;
    private RefreshSettingsEditor settingsEditor;
    private TransactionDisplayPanel transactionPanel;

    public TransactionSettingsPanel(TransactionSettings transactionSettings, @NotNull ActionContext2 actionContext2, WidgetFactory widgetFactory) {
        super(268437600, "suProjectTransactionViewSettings", actionContext2);
        this.settings = transactionSettings;
        this.projectContext = widgetFactory;
        this.setTitle("Transaction Settings");
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite composite) {
        PanelBuilder panelBuilder = PanelBuilder.create(composite);
        this.settingsEditor = new RefreshSettingsEditor(this.projectContext);
        this.transactionPanel = new TransactionDisplayPanel(this.projectContext);
        TransactionSettingsPanel.layoutPanels(this.transactionPanel, this.optionsPanel, panelBuilder.group(TransactionSettingsTexts.displayLabel()));
        this.settingsEditor.attach(panelBuilder.group(TransactionSettingsTexts.refreshLabel()));
        return panelBuilder.build();
    }

    @Override
    protected void buildShell(@NotNull Shell shell) {
        super.buildShell(shell);
        this.settingsEditor.load(this.settings);
        this.transactionPanel.setOptions(this.settings.getDisplaySettings());
        this.optionsPanel.setSettings(this.settings.getDisplayRange());
    }

    @Override
    protected void onOk() {
        try {
            // Only this step can fail validation. On failure the error is shown and the method
            // returns before the other editors save and before super.onOk.
            this.optionsPanel.getSettings(this.settings.getDisplayRange());
        }
        catch (ValidationException2 validationException2) {
            ErrorDialogs.show(validationException2, this.getShell());
            return;
        }
        this.settingsEditor.save(this.settings);
        this.transactionPanel.getOptions(this.settings.getDisplaySettings());
        super.onOk();
    }

    private static void layoutPanels(TransactionDisplayPanel transactionDisplayPanel, HistoryLimitsPanel historyLimitsPanel, Composite composite) {
        Composite composite2 = CompositeUtils.createComposite(composite);
        Control control = transactionDisplayPanel.createControl(composite2);
        Control control2 = historyLimitsPanel.createControl(composite2);
        // Both panels bind to one shared Settings2 instance, which is applied once after both
        // bindings. The display panel is then laid out above the history limits.
        Settings2 settings2 = Settings2.create();
        transactionDisplayPanel.bind(settings2);
        historyLimitsPanel.bind(settings2);
        settings2.apply();
        ColumnLayoutHelper columnLayoutHelper = ColumnLayoutHelper.create(composite2);
        columnLayoutHelper.add(control);
        columnLayoutHelper.nextRow();
        columnLayoutHelper.add(control2);
    }
}
