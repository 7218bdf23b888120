/*
 * Exposes a revision, which RevisionSelectionAction treats as possibly null.
 */
package talvatra;

public interface RevisionHolder2 {
  AnnotateRevision getRevision();
}
