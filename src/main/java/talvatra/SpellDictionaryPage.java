/*
 * Settings page that lists dictionaries in a table with name and file columns, next to add and
 * edit buttons. createControl builds the table, its list model and the button panel, so every
 * other method that uses dictionaries or editorTable needs it to have run first. Add and edit each
 * open a new DictionaryDialog with the current entries, and the dialog checks names against them.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class SpellDictionaryPage implements EditablePage<SpellDictionary> {

  private final ActionContext2 settings;

  private ListModel dictionaries;
  private ListPanel editorTable;

  public SpellDictionaryPage(@NotNull ActionContext2 settings) {
    this.settings = settings;
  }

  @Override
  public RealmSet getDictionaryEntries() {
    return dictionaries.getItems();
  }

  @Override
  public void addDictionary(ActionPanel source, SpellDictionary data, Consumer consumer) {
    new DictionaryDialog("scSpellCheckDictionaryAdd", "Add spell checker dictionary", Strings.addText(), settings)
        .openNew(getDictionaryEntries(), consumer);
  }

  @Override
  public void editDictionary(SpellDictionary data, ActionPanel source, Runnable performed) {
    new DictionaryDialog("scSpellCheckDictionaryEdit", "Edit spell checker dictionary", Strings.editText(), settings)
        .open(data, getDictionaryEntries(), performed);
  }

  public Set copyDictionaries() {
    // Returns a snapshot, so later changes to the table do not reach it.
    return new HashSet(dictionaries.getItems());
  }

  public void setDictionaries(Collection entries) {
    // Replaces the content in place, so the model keeps the same set instance.
    dictionaries.getItems().clear();
    dictionaries.getItems().addAll(entries);
  }

  public Control createControl(Composite composite) {
    Composite container = CompositeUtils.createComposite(composite);

    TableWrapper table = new TableWrapper(true, container);
    table.addColumn(new DictionaryNameProvider());
    table.addColumn(new DictionaryFileLabelProvider());
    table.showAt(new Point(400, 120));
    Control tableControl = table.getControl();

    dictionaries = new ListModel(table);
    dictionaries.setItems(new RealmSet());
    editorTable = new ListPanel(dictionaries, this);
    ActionPanel panel = editorTable.createPanel(Collections.emptyList(), container);

    ActionPanel.attach(tableControl, panel);

    // The list fills the page, its buttons stand beside it.
    GridLayoutHelper grid = GridLayoutHelper.create(container);
    grid.addFillColumn();
    grid.addColumnGap();
    // Column 1 is only the gap, so the button panel goes into column 2, on the same row as the
    // table.
    grid.addColumn();
    grid.add(tableControl, grid.addFillRow(), 0);
    grid.add(panel.getControl(), grid.currentRow(), 2);

    return container;
  }

  public void applyFilter(Settings2 filter) {
    editorTable.bind(filter);
  }
}
