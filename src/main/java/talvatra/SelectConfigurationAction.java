/*
 * Selectable progress task that chooses one SpellDictionary in a ConfigurationRegistry and is
 * named after the dictionary. Its selected state is fixed at construction by an identity check
 * against registry.getSelected(); execute selects the dictionary and then notifies the listener.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class SelectConfigurationAction extends AbstractProgressTask {
    private final SpellDictionary dictionary;
    private final SpellCheckListener listener;
    private final ConfigurationRegistry registry;

    public SelectConfigurationAction(@NotNull final SpellDictionary dictionary, @NotNull final ConfigurationRegistry registry, @NotNull final SpellCheckListener listener) {
        this.registry = registry;
        this.dictionary = dictionary;
        this.listener = listener;

        setName(dictionary.getName());
        setSelectable(true);
        setSelected(registry.getSelected() == dictionary);
    }


    @Override
    protected void execute() {
        registry.select(dictionary);
        listener.update();
    }
}
