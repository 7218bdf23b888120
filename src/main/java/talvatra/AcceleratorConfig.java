/*
 * Loads the accelerator settings file from the cache root and merges the keystroke bindings found
 * in a fixed list of named sections into one global keymap. The constructor reads the sections in
 * a set order into an insertion-ordered map of action id to key binding, and the first section
 * that binds an action keeps it. Each section it reads is then removed from the store. The global
 * keymap is overwritten only when at least one binding was collected, so a file without any of
 * these sections keeps its stored global bindings.
 */
package talvatra;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public final class AcceleratorConfig extends BaseCache {
  private final KeymapSettings globalAccelerators;

  /**
   * Rejects a null cache root or repository set before touching the file system, then opens the
   * file named accelerators.yml directly under the cache root, for example
   * <root>/accelerators.yml.
   */
  public static AcceleratorConfig create(@NotNull final Path cacheRoot, final FileLoader fileInRepository, @NotNull final Set repositories) {
    if (cacheRoot == null) {
      throwNullError(0);
    }
    if (repositories == null) {
      throwNullError(1);
    }
    return new AcceleratorConfig(cacheRoot.resolve("accelerators.yml"), fileInRepository, repositories);
  }

  private AcceleratorConfig(final Path file, final FileLoader fileInRepository, final Set repositories) {
    super(file, fileInRepository, repositories);
    // The global keymap is built over the same store that BaseCache loaded, so setBindings below
    // writes the merged result into the file's contents.
    this.globalAccelerators = new KeymapSettings("global", this.store);
    // Merges the per-window sections into the global keymap and removes them from the store.
    final Map globalBindings = new LinkedHashMap<>();
    // The order of these calls decides conflicts. For example, an action bound both in
    // mainFrameAccelerators and in log keeps the mainFrameAccelerators keystroke, because
    // loadAccelerators only adds ids the map does not yet hold.
    this.loadAccelerators("mainFrameAccelerators", this.store, globalBindings);
    this.loadAccelerators("repositoryBrowserAccelerators", this.store, globalBindings);
    this.loadAccelerators("repositoryBrowser", this.store, globalBindings);
    this.loadAccelerators("annotateAccelerators", this.store, globalBindings);
    this.loadAccelerators("annotate", this.store, globalBindings);
    this.loadAccelerators("changeReportAccelerators", this.store, globalBindings);
    this.loadAccelerators("revisionCompare", this.store, globalBindings);
    this.loadAccelerators("compareAccelerators", this.store, globalBindings);
    this.loadAccelerators("compare", this.store, globalBindings);
    this.loadAccelerators("comparePropertiesAccelerators", this.store, globalBindings);
    this.loadAccelerators("compareProperties", this.store, globalBindings);
    this.loadAccelerators("conflictSolverAccelerators", this.store, globalBindings);
    this.loadAccelerators("conflictSolver", this.store, globalBindings);
    this.loadAccelerators("logAccelerators", this.store, globalBindings);
    this.loadAccelerators("log", this.store, globalBindings);
    this.loadAccelerators("revisionGraphAccelerators", this.store, globalBindings);
    this.loadAccelerators("revisionGraph", this.store, globalBindings);
    this.loadAccelerators("serverOutputAccelerators", this.store, globalBindings);
    this.loadAccelerators("serverOutput", this.store, globalBindings);
    this.loadAccelerators("dryMergeAccelerators", this.store, globalBindings);
    this.loadAccelerators("dryMerge", this.store, globalBindings);
    this.loadAccelerators("compareUrlsAccelerator", this.store, globalBindings);
    this.loadAccelerators("compareUrls", this.store, globalBindings);
    this.loadAccelerators("transactionFrameAccelerators", this.store, globalBindings);
    this.loadAccelerators("transactions", this.store, globalBindings);
    // This section is dropped from the store without its bindings being read.
    this.store.remove("applyPatchAccelerators");
    // An empty map means no section contributed anything, and then the existing global bindings
    // are left as they are.
    if (globalBindings.size() > 0) {
      this.globalAccelerators.setBindings(globalBindings);
    }
  }

  @NotNull
  public KeymapSettings getGlobalAccelerators() {
    final KeymapSettings globalAccelerators = this.globalAccelerators;
    if (globalAccelerators == null) {
      throwNullError(2);
    }
    return globalAccelerators;
  }

  /**
   * Reads the section's id-keystroke-mapping list into keyStrokeToAction. A missing section is
   * left alone and nothing is removed. A section without the list is still removed. Entries with
   * no id are skipped, and the keystroke is read from each entry's "keystroke" key.
   */
  private void loadAccelerators(final String sectionName, final SettingsStore store, final Map keyStrokeToAction) {
    final SettingsStore section = store.getChild(sectionName);
    if (section == null) {
      return;
    }
    final SettingsList mapping = section.getList("id-keystroke-mapping");
    if (mapping != null) {
      mapping.getEntries().forEach((Consumer)o -> {
        final SettingsStore binding = (SettingsStore)o;
        final String id = binding.getString("id", null);
        if (id == null) {
          return;
        }
        else {
          final ActionId actionKey = ActionId.of(id);
          // First binding wins: a later section cannot replace an action already collected from an
          // earlier section.
          if (!keyStrokeToAction.containsKey(actionKey)) {
            keyStrokeToAction.put(actionKey, KeyBinding.read("keystroke", binding));
          }
          return;
        }
      });
    }
    // Removal happens only after reading, so the section's data is gone from the store once it has
    // been merged.
    store.remove(sectionName);
  }

  // Reports a violated @NotNull contract of a parameter or a return value.
  private static void throwNullError(final int n) {
    final String exceptionMsg;
    final boolean nullReturn;
    switch (n) {
      default: {
        exceptionMsg = "Argument %s for @NotNull parameter must not be null";
        nullReturn = false;
        break;
      }
      case 2: {
        exceptionMsg = "@NotNull method must not return null";
        nullReturn = true;
        break;
      }
    }
    // The return check (index 2) needs no format argument. Indexes 0 and 1 fill in a parameter
    // position, for example index 1 yields "Argument 2 for @NotNull parameter must not be null",
    // which is the position of repositories in create.
    final Object[] args = new Object[nullReturn ? 0 : 1];
    switch (n) {
      default: {
        args[0] = "0";
        break;
      }
      case 1: {
        args[0] = "2";
        break;
      }
      case 2: {
        break;
      }
    }
    final String message = String.format(exceptionMsg, args);
    if (nullReturn) {
      throw new IllegalStateException(message);
    }
    throw new IllegalArgumentException(message);
  }
}
