package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Checkable menu entry that is checked when its dictionary is the one selected in the registry.
 */
final class SelectConfigurationAction extends AbstractProgressTask {
    private final DictionaryConfig dictionary;
    private final SpellCheckListener listener;
    private final ConfigurationRegistry registry;

    public SelectConfigurationAction(@NotNull final DictionaryConfig dictionary, @NotNull final ConfigurationRegistry registry, @NotNull final SpellCheckListener listener) {
        this.registry = registry;
        this.dictionary = dictionary;
        this.listener = listener;

        setText(dictionary.getName());
        setCheckable(true);
        // Compared by identity, so the registry must hold this same instance.
        setChecked(registry.getSelected() == dictionary);
    }


    @Override
    protected void perform() {
        registry.select(dictionary);
        listener.update();
    }
}
