package talvatra;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The ProgressLabelUpdater tracks which elements are done and updates
 * the progress display with the current progress and text.
 */
public class ProgressLabelUpdater {
  private final ErrorHandler label;
  private final int total;
  private final Set pending;

  public ProgressLabelUpdater(@NotNull Set elements, @NotNull ErrorHandler label) {
    this.pending = new HashSet(elements);
    this.total = elements.size();
    this.label = label;
  }

  public void update(Object current, String text) {
    // Removing an unknown or already finished element leaves the count unchanged. Example: 5
    // elements with 2 removed shows 2 of 5.
    pending.remove(current);
    label.setProgress(total - pending.size(), total);
    label.setText(text);
  }
}
