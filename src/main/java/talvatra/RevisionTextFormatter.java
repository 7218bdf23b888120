/*
 * Turns a revision into a one-line summary or a short label.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface RevisionTextFormatter {
  String formatLine(@NotNull AnnotateRevision revision);

  String formatShort(@NotNull AnnotateRevision revision);
}
