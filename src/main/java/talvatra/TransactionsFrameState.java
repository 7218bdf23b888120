/*
 * Holds the transactions window's persisted state in a BaseCache. Its path is resolved inside a
 * given cache directory. Three sub-stores, for watched locations, display options and seen
 * revisions, are built from children of the inherited store. Instances are made only through
 * create, which checks its arguments before building the path.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class TransactionsFrameState extends BaseCache {
  /**
   * Field initializers run after the BaseCache constructor returns, so the inherited store is
   * available when these children are taken.
   */
  private final WatchedLocations locations = new WatchedLocations(store.getChild("locations"));
  private final TransactionDisplayOptions displaySettings = new TransactionDisplayOptions(store.getChild("displaySettings"));
  private final SeenRevisionTracker seenRevisions = new SeenRevisionTracker(store.getChild("seenRevisions"));

  public static TransactionsFrameState create(@NotNull Path cacheDir, CacheSettings settings, @NotNull Set keys) {
    if (cacheDir == null) {
      reportNullArgument(0);
    }
    if (keys == null) {
      reportNullArgument(1);
    }
    Path path = cacheDir.resolve("transactions-standalone.yml");
    return new TransactionsFrameState(path, settings, keys);
  }

  private TransactionsFrameState(Path path, CacheSettings settings, Set keys) {
    super(path, settings, "transactionsFrame.xml", keys);
  }

  public TransactionDisplayOptions getDisplaySettings() {
    return displaySettings;
  }

  public WatchedLocations getLocations() {
    return locations;
  }

  public SeenRevisionTracker getSeenRevisions() {
    return seenRevisions;
  }

  private static void reportNullArgument(int index) {
    Object[] args = new Object[1];
    switch (index) {
      case 1:
        args[0] = "2";
        break;
      default:
        args[0] = "0";
        break;
    }
    String message = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(message);
  }
}
