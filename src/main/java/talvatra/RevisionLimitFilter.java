/*
 * Collects the revisions from a log scan that belong to one refresh entry, and stops once a count
 * limit or an age limit is reached. Each accepted revision keeps only the changed items that match
 * the entry, and accept reports whether more revisions may follow.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class RevisionLimitFilter {
  private final HistoryFilter limits;
  private final RefreshEntry options;
  private final long cutoff;
  private final List accepted;

  public RevisionLimitFilter(RefreshEntry options, long anchor) {
    this.options = options;
    // Converts days to milliseconds; a 7-day period puts the cutoff 7 * 86,400,000 = 604,800,000
    // ms before the anchor.
    this.cutoff = anchor - (long)options.getTarget().getPeriodDays() * 24L * 60L * 60L * 1000L;
    this.accepted = new ArrayList();
    this.limits = options.getTarget();
  }

  public RefreshEntry getOptions() {
    return options;
  }

  public List getAccepted() {
    return Collections.unmodifiableList(this.accepted);
  }

  public boolean accept(SvnEntry revision) {
    // Once the filter is full, later revisions are refused without being stored.
    if (isFull(revision, this.cutoff, this.limits, this.accepted)) {
      return false;
    }
    else if (revision.getDate() == null || revision.getAuthor() == null || revision.getItems().isEmpty()) {
      // Revisions without author, date or changed items are accepted as a whole.
      this.accepted.add(revision);
      return !isFull(revision, this.cutoff, this.limits, this.accepted);
    }
    else {
      final List items = new ArrayList();
      SvnUrl root = null;

      for (RevisionPathItem item : (List<RevisionPathItem>)revision.getItems()) {
        final SvnUrl k = item.getLocation();
        if (root == null) {
          root = k;
        }
        else {
          // The root is the common ancestor of every changed item, including items the entry does
          // not match.
          root = SvnUrl.commonAncestorOf(k, root);
        }

        if (this.options.getEntry().matches(k)) {
          items.add(item);
        }
      }

      // A revision with no matching item is not stored, but its date still feeds the age check in
      // the return below.
      if (!items.isEmpty()) {
        this.accepted.add(new SvnEntry(revision.getAuthor(), revision.getDate(), revision.getMessage(), revision.getRevision(), revision.getRepository(), root, items));
      }

      return !isFull(revision, this.cutoff, this.limits, this.accepted);
    }
  }

  private static boolean isFull(final SvnEntry revision, final long cutoff, final HistoryFilter lim, final List accepted) {
    final Date ts = revision.getDate();
    if (ts == null) {
      return accepted.size() >= lim.getRevisionUpperLimit();
    }
    else {
      // && binds tighter than ||: the filter is full at the upper limit, or when this revision is
      // older than the cutoff and more than 10 are already kept. For example, with 11 kept, one
      // old revision ends the scan.
      return ts.getTime() < cutoff && accepted.size() > 10 || accepted.size() >= lim.getRevisionUpperLimit();
    }
  }
}
