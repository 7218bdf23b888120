/*
 * Table column label that shows each dictionary's file path as a display string; every row object
 * is cast to SpellDictionary.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.util.io.PathNames;

final class DictionaryFileLabelProvider extends LabelProvider<SpellDictionary> {

  public DictionaryFileLabelProvider() {
    super(ActionContext.getFileContext());
  }

  @Override
  public String getText(@NotNull Object entry) {
    return PathNames.toDisplayString(((SpellDictionary) entry).getFile());
  }
}
