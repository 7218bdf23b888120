package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences page of the language the spell check uses: the list of dictionaries, and which of them
 * checks: the dictionary that matches the text best, all dictionaries, or one chosen dictionary.
 * Where the edition lacks spell checking, the choices are disabled.
 */
final class LanguagePanel implements SettingsPage {
    @NotNull
    private final WidgetFactory factory;
    private ComboWidget bestMatchRadio;
    private ComboWidget allRadio;
    private ComboWidget chosenRadio;
    private CheckBoxWidget dictionaryCombo;
    @NotNull
    private final SpellDictionaryPage dictionaryPage;

    LanguagePanel(@NotNull final Edition edition, @NotNull final ActionContext2 owner) {
        this.factory = new WidgetFactory(edition);
        this.dictionaryPage = new SpellDictionaryPage(owner);
    }

    @NotNull
    @Override
    public String getTitle() {
        return "Spell Checking";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull final Composite parent) {
        final Composite panel = CompositeUtils.createComposite(parent);
        final Control dictionaries = dictionaryPage.createControl(panel);
        final ButtonGroup group = new ButtonGroup();
        bestMatchRadio = factory.createCombo("The dictionary that matches the text best", group, panel);
        allRadio = factory.createCombo("All dictionaries", group, panel);
        chosenRadio = factory.createCombo("This dictionary:", group, panel);
        dictionaryCombo = new CheckBoxWidget("Dictionary", panel);
        final ColumnLayoutHelper layout = ColumnLayoutHelper.create(panel);
        layout.add(dictionaries);
        layout.add(bestMatchRadio.getControl());
        layout.add(allRadio.getControl());
        layout.add(chosenRadio.getControl());
        layout.add(dictionaryCombo);
        return panel;
    }

    @Override
    public void bind(@NotNull final Settings2 mnemonics) {
        bestMatchRadio.bindTo(mnemonics);
        allRadio.bindTo(mnemonics);
        chosenRadio.bindTo(mnemonics);
        dictionaryCombo.bind(mnemonics);
        dictionaryPage.applyFilter(mnemonics);
    }

    public void loadSettings(@NotNull final ConfigurationRegistry settings) {
        dictionaryPage.setDictionaries(settings.getDictionaries());
        dictionaryCombo.removeAll();
        for (final Object dictionary : settings.getDictionaries()) {
            dictionaryCombo.addItem(((SpellDictionary) dictionary).getName(), dictionary);
        }
        final SpellDictionary selected = settings.getSelected();
        if (settings.isUseAll()) {
            allRadio.select();
        } else if (selected != null) {
            chosenRadio.select();
            dictionaryCombo.select(selected);
        } else {
            bestMatchRadio.select();
        }
    }

    public void saveSettings(@NotNull final ConfigurationRegistry settings) {
        settings.setDictionaries(dictionaryPage.copyDictionaries());
        final Object dictionary = dictionaryCombo.getSelection();
        if (allRadio.isSelected()) {
            settings.useAll();
        } else if (chosenRadio.isSelected() && dictionary != null) {
            settings.select((SpellDictionary) dictionary);
        } else {
            settings.recheck();
        }
    }
}
