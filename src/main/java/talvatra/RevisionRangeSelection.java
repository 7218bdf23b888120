/*
 * Holds a source path revision together with its start, end and peg values. The constructor
 * repairs each value that isn't valid for the one before it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RevisionRangeSelection {
  private final PathRevision source;
  private final SvnUrl             startRevision;
  private final SvnUrl             endRevision;
  private final SvnUrl             pegRevision;

  public RevisionRangeSelection(@NotNull final PathRevision source,
                                @NotNull final SvnUrl startRevision,
                                @NotNull final SvnUrl endRevision,
                                @NotNull final SvnUrl pegRevision) {
    this.source = source;

    // Each value is checked against the already-repaired value before it: start against the source
    // path, end against start, and peg against end. An invalid start becomes the path, and an end
    // that is invalid for it becomes that start.
    SvnUrl start = startRevision;
    if (!start.isValidFor(source.getPath())) {
      start = source.getPath();
    }

    SvnUrl end = endRevision;
    if (!end.isValidFor(start)) {
      end = start;
    }

    SvnUrl peg = pegRevision;
    if (!peg.isValidFor(end)) {
      peg = end;
    }

    this.startRevision = start;
    this.endRevision = end;
    this.pegRevision = peg;
  }

  public PathRevision getSource() {
    return source;
  }

  public SvnUrl getStartRevision() {
    return startRevision;
  }

  public SvnUrl getEndRevision() {
    return endRevision;
  }

  public SvnUrl getPegRevision() {
    return pegRevision;
  }
}
