/*
 * Groups changed file names by their NFC form and reports every name sharing its group with
 * another, finding files spelled alike but encoded differently.
 */
package talvatra;

import java.text.Normalizer;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

class NameNormalizationCheck {
  private final NodeTree cache = NodeTree.create();


  public void recordName(EntryStatus entryStatus) {
    if (entryStatus.getStatus() == ItemState.unchanged)
      return;

    FileKey key = entryStatus.getRelativePath();
    if (entryStatus.isDirectory())
      // Do not check directories.
      return;

    String path = key.getPath();
    String normalized = Normalizer.normalize(path, Normalizer.Form.NFC);
    // Example: "é.txt" as one code point and as "e" plus a combining accent both differ from their
    // NFD form and land under one NFC key; "a.txt" stops here.
    if (Objects.equals(normalized, Normalizer.normalize(path, Normalizer.Form.NFD)))
      // There is no NFD alternative, so no clash is possible.
      return;

    this.cache.add(normalized, key);
  }


  public Set findNormalizationConflicts() {
    Set conflicts = new HashSet();
    for (String name : (Set<String>) cache.keySet()) {
      Set sameNormalized = cache.get(name);
      if (sameNormalized.size() > 1) {
        conflicts.addAll(sameNormalized);
      }
    }
    return conflicts;
  }
}
