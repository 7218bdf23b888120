package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Fills a supplied document with content; LinkTextView.loadContent passes it a new, empty one.
 */
public interface ContentSource {

  void setContent(@NotNull Menu2 doc);
}
