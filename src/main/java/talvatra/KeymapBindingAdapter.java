/*
 * Adapts a ShortcutKeymap to the BindingHandler interface for reading and saving key bindings. A
 * read passes the registry's default keystroke to the keymap store's resolve. A save writes to the
 * store only the entries that differ from the defaults, then fires one change event on the key
 * context.
 */
package talvatra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class KeymapBindingAdapter implements BindingHandler {
  final ShortcutKeymap keymap;

  KeymapBindingAdapter(ShortcutKeymap keymap) {
    this.keymap = keymap;
  }

  @Override
  @Nullable
  public KeyBinding resolveBinding(@NotNull ActionId actionId) {
    return this.keymap.keymapStore.resolve(actionId, this.keymap.registry.getKeystroke(actionId));
  }

  @Override
  public void storeBindings(@NotNull Map bindings) {
    // Takes the union of given and registered ids, so a registered id that is missing from
    // bindings reads as null below and is stored as null whenever its default is not null.
    Set actionIds = new HashSet<>(bindings.keySet());
    actionIds.addAll(this.keymap.registry.getKeys());
    HashMap<ActionId, KeyBinding> changed = new HashMap<>();
    Iterator<ActionId> iterator = actionIds.iterator();

    // Only bindings that differ from the registered defaults are stored.
    while(true) {
      ActionId actionId;
      KeyBinding keystroke;
      do {
        if(!iterator.hasNext()) {
          this.keymap.keymapStore.store(changed);
          this.keymap.keyContext.fireChanged();
          return;
        }

        actionId = iterator.next();
        keystroke = (KeyBinding)bindings.get(actionId);
      } while(Objects.equals(keystroke, this.keymap.registry.getKeystroke(actionId)));

      changed.put(actionId, keystroke);
    }
  }
}
