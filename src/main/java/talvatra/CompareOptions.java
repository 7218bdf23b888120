package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class CompareOptions {

  private Set excludedItems; // Set<CommitSettings>
  private boolean strict;
  private boolean ignoreWhitespace;

  public CompareOptions() {
  }

  public static void copyInto(CompareOptions from, CompareOptions to)
  {
    /*
     * Copy by value to avoid that modifications of the copy affect
     * the original instance.
     */

    to.excludedItems = new HashSet();

    // When the source has no excluded set, nothing is copied; the target is always given a
    // non-null set.
    for (Iterator it = from.excludedItems != null ? from.excludedItems.iterator() : Collections.emptySet().iterator(); it.hasNext();) {
      CommitSettings f = (CommitSettings)it.next();
      // Each element is copied as well, so editing an excluded item in the copy leaves the
      // original's item alone.
      to.excludedItems.add(CommitSettings.copy(f));
    }

    to.strict = from.strict;
    to.ignoreWhitespace = from.ignoreWhitespace;
  }

  @Nullable
  public Set getExcludedItems() {
    // Callers get a read-only view; changes must go through setExcludedItems.
    return excludedItems != null ? Collections.unmodifiableSet(excludedItems) : null;
  }

  public void setExcludedItems(@Nullable final Set excludedItems1) {
    // Stores its own copy, so later changes to the caller's set have no effect here.
    excludedItems = excludedItems1 != null ? new HashSet(excludedItems1) : null;
  }

  public boolean isStrict() {
    return strict;
  }

  public void setStrict(final boolean tight) {
    strict = tight;
  }

  public boolean isIgnoreWhitespace() {
    return ignoreWhitespace;
  }

  public void setIgnoreWhitespace(final boolean ignoreWhitespace1) {
    ignoreWhitespace = ignoreWhitespace1;
  }
}
