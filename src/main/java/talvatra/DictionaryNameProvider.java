/*
 * Table column label that shows each dictionary's name, taken from the row object cast to
 * SpellDictionary.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class DictionaryNameProvider extends LabelProvider<SpellDictionary> {

  public DictionaryNameProvider() {
    super(ActionContext.getNameContext());
  }

  @Override
  public String getText(@NotNull Object entry) {
    return ((SpellDictionary) entry).getName();
  }
}
