package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.util.io.PathNames;

/**
 * Table column that shows each dictionary's file path.
 */
final class DictionaryFileLabelProvider extends LabelProvider<SpellDictionary> {

  public DictionaryFileLabelProvider() {
    super(ActionContext.getFileContext());
  }

  @Override
  public String getLabel(@NotNull SpellDictionary entry) {
    return PathNames.toDisplayString(entry.getFile());
  }
}
