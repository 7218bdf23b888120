/*
 * Represents a revision range whose null end means HEAD. It parses user text such as "1-5,8,!3"
 * into a sorted list of non-overlapping ranges and formats a list of ranges back into compact
 * text. Parsing splits the text into ranges to add and ranges to remove, and sorts both lists. It
 * then normalizes the additions by rejecting overlaps and joining adjacent ranges, and finally
 * subtracts the removals. Syntax errors surface as NumberFormatException, while invalid
 * constructor values and misplaced HEAD ends raise CacheException2.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionRangeSpan {

  /**
   * Sorts the ranges by start and joins overlapping or adjacent ones while writing, e.g. 4, 1-3
   * and 6-HEAD become "1-4,6-HEAD"; an empty list gives an empty string.
   */
  public static String toRevisionString(@NotNull List revisionRanges) {
    if (revisionRanges.isEmpty()) {
      return "";
    }

    // Sort ranges and merge them whenever possible
    List<RevisionRangeSpan> sorted = Lists.sorted(revisionRanges, new RevisionRangeComparator());
    StringBuilder contentBfr = new StringBuilder();
    // -1 marks "no range yet", Long.MAX_VALUE stands for HEAD
    long startr = -1L;
    long endr = -1L;

    for (RevisionRangeSpan spec : sorted) {
      long sr = spec.start;
      long er = spec.end != null ? spec.end : Long.MAX_VALUE;

      if (startr == -1L) {
        // The first range
        startr = sr;
        endr = er;
      } else if (endr == Long.MAX_VALUE || sr <= endr + 1) {
        // The HEAD test in the condition comes first because endr + 1 would overflow at
        // Long.MAX_VALUE; once the current range reaches HEAD, every later range is absorbed into
        // it.
        endr = Math.max(endr, er);
      } else {
        // A non-mergeable range => close the old one and start a new
        appendRange(contentBfr, startr, endr);
        startr = sr;
        endr = er;
      }
    }
    // Writes the last open range, which the loop never flushes.
    appendRange(contentBfr, startr, endr);

    return contentBfr.toString();
  }

  @NotNull
  public static List parse(@NotNull String value, boolean allowHead) {
    if (StringUtil.isEmpty(value)) {
      return Collections.emptyList();
    }
    List ranges = new ArrayList();
    List rangesToRemove = new ArrayList();
    parseInto(value, allowHead, ranges, rangesToRemove);

    // Text that passes the emptiness check either throws while being tokenized or yields at least
    // one range, since text made only of spaces ends in the delimiter state and is rejected.
    Preconditions.check(ranges.size() > 0 || rangesToRemove.size() > 0);

    // Sort both lists, but normalize only the ranges to add
    sortRanges(ranges);
    sortRanges(rangesToRemove);
    // Removals are only sorted, not normalized, so overlapping removals such as !2-4 and !3-5 are
    // accepted and simply subtracted one after the other.
    normalize(ranges);

    // Do the removals
    checkHeadPlacement(ranges, allowHead);
    checkHeadPlacement(rangesToRemove, false);
    // Example: "1-10,!4-5" leaves 1-3 and 6-10. The check afterwards holds because a split HEAD
    // range keeps HEAD only on its upper piece, which stays last.
    subtractRanges(ranges, rangesToRemove);

    checkHeadPlacement(ranges, allowHead);

    return ranges;
  }

  private final Long start;
  private final Long end;

  /**
   * Rejects a negative start, and a start above a non-null end; a null end stands for HEAD and
   * accepts any start.
   */
  public RevisionRangeSpan(@NotNull Long start, Long end) {
    if (start < 0) {
      throw new CacheException2(String.valueOf(start));
    }
    if (end != null && start > end) {
      throw new CacheException2(end + " " + start);
    }

    this.start = start;
    this.end = end;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    RevisionRangeSpan that = (RevisionRangeSpan) o;

    // Starts are compared as long values and ends with Objects.equals, so two HEAD ends match;
    // hashCode uses the same two fields.
    if (start.longValue() != that.start.longValue()) {
      return false;
    }
    if (!Objects.equals(end, that.end)){
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = start.hashCode() * 31;
    result += (end != null) ? end.hashCode() : 0;
    return result;
  }

  @Override
  public String toString() {
    // Produces "7" for a single revision, "3-9" for a range and "3-HEAD" for a range ending at
    // HEAD.
    StringBuilder result = new StringBuilder();

    result.append(start);
    if (!Objects.equals(start,end)) {
      result.append('-');
      if (end != null) {
        result.append(end);
      } else {
        result.append("HEAD");
      }
    }

    return result.toString();
  }

  public Long getStart() {
    return start;
  }

  public Long getEnd() {
    return end;
  }

  private static void parseInto(
    String value,
    boolean allowHead,
    List target,
    List targetR
  ) {
    boolean delimLast = true;
    String head = "'HEAD' is not allowed for a single revision.";
    String headl = "'HEAD' is not allowed for the range start.";
    String headr = "'HEAD' is not allowed for the range end.";
    // Delimiters come back as tokens so the loop can tell whether the previous token was one.
    // delimLast starts true, so a leading delimiter is rejected, and spaces are skipped without
    // changing it, e.g. "1, 2" is accepted while "1,,2" throws.
    for (StringTokenizer st = new StringTokenizer(value, ";, |/", true); st.hasMoreTokens(); ) {
      // Filter out whitespace and handle delimiters
      String revs = st.nextToken();
      if (revs.length() == 1) {
        char delimiter = revs.charAt(0);

        // Ignore whitespace
        if (delimiter == ' ') {
          continue;
        }

        // Non-whitespace delimiters must neither be used as first nor if in a row
        if (StringUtil.contains(";, |/", delimiter)) {
          if (!delimLast) {
            delimLast = true;
            continue;
          }
          throw new NumberFormatException("Duplicate delimiters (;,|/) are not allowed.");
        }
      }
      delimLast = false;

      // Check whether we've found a range removal
      List targetPos;
      boolean allowHeadHere;
      // A leading "!" routes the range to the removal list, where HEAD is never allowed as an end.
      if (revs.startsWith("!")) {
        revs = revs.substring(1);
        targetPos = targetR;
        allowHeadHere = false;
      } else {
        targetPos = target;
        allowHeadHere = allowHead;
      }

      // The token is split at its first hyphen, so the start must be a plain revision and only the
      // end may be HEAD, when allowed; a descending range such as "9-3" is rejected.
      int idx = revs.indexOf('-');
      if (idx == -1) {// single revision
        Long r = parseRevisionOrFail(revs, head);
        targetPos.add(new RevisionRangeSpan(r, r));
      } else {// revision range
        String svnRev1 = revs.substring(0, idx);
        String svnRev2 = revs.substring(idx + 1);

        Long revision1 = parseRevisionOrFail(svnRev1, headl);
        Long revision2;
        if(allowHeadHere) {
          revision2 = parseSingleRevision(svnRev2);
        } else {
          revision2 = parseRevisionOrFail(svnRev2, headr);
        }

        if (revision2 != null && revision1 > revision2) {
          throw new NumberFormatException(
            "Invalid range '" + revs + "': Please use only ascending ranges and select 'Reverse Merge' instead."
          );
        }
        targetPos.add(new RevisionRangeSpan(revision1, revision2));
      }
    }
    // A trailing delimiter leaves delimLast set and is rejected here.
    if (delimLast) {
      throw new NumberFormatException("Expression must not end with a delimiter (;,|/).");
    }
  }

  /**
   * Allows a HEAD end only on the last range and only when allowHead is set; every caller passes a
   * sorted list.
   */
  private static void checkHeadPlacement(List ranges, boolean allowHead) {
    final int maxIdx = ranges.size() - 1;
    for (int i = 0; i <= maxIdx; ++i) {
      RevisionRangeSpan range = (RevisionRangeSpan) ranges.get(i);
      if (null == range.end) {
        if (i < maxIdx) {
          throw new CacheException2("only the last range may end with HEAD");
        }
        if (!allowHead) {
          throw new CacheException2("no range must end with HEAD");
        }
      }
    }
  }

  private static void subtractRanges(List target,
                                     Iterable removals) {
    for (Iterator itr = removals.iterator();itr.hasNext();) {
      RevisionRangeSpan rem = (RevisionRangeSpan) itr.next();
      // Removal ranges never end at HEAD, because parseInto reads their ends with
      // parseRevisionOrFail.
      removeRange(target, rem.start, (Long) Preconditions.checkNotNull(rem.end));
    }
  }

  /**
   * Relies on the list being sorted by start. Each overlapping range is replaced by what is left
   * before and after the removal, and the index moves past the inserted pieces. Example: removing
   * 12-15 from 10-HEAD leaves 10-11 and 16-HEAD, while removing 5-12 from it leaves only 13-HEAD.
   */
  private static void removeRange(List ranges,
                                  long rangeStart,
                                  long rangeEnd) {
    // Remove the revisions from any matching ranges
    for (int i = 0; i < ranges.size(); ) {
      RevisionRangeSpan range = (RevisionRangeSpan) ranges.get(i);
      long start = range.start;

      if (rangeEnd < start) {
        // Ranges are sorted, so no later range can overlap the removal
        break;
      }

      if (range.end == null) {
        // Split into up to two ranges
        ranges.remove(i);

        // Exclude anything prior to the removal
        if (start <= rangeStart - 1) {
          ranges.add(i, new RevisionRangeSpan((long) start, (long) (rangeStart - 1)));
          i++;
        }
        // The upper piece keeps the HEAD end, so the list still ends with its only HEAD range.
        ranges.add(i, new RevisionRangeSpan((long) (rangeEnd + 1), null));
        i++;
      } else {
        long end = range.end;
        if (rangeStart > end) {
          // This range does not affect our removal => move along
          i++;
          continue;
        }

        // Split into up to two ranges
        ranges.remove(i);

        // Exclude anything prior to the removal
        if (start <= rangeStart - 1) {
          ranges.add(i, new RevisionRangeSpan((long) start, (long) (rangeStart - 1)));
          i++;
        }

        // Exclude anything after the removal
        if (rangeEnd + 1 <= end) {
          ranges.add(i, new RevisionRangeSpan((long) (rangeEnd + 1), (long) end));
          i++;
        }
      }
    }
  }

  /**
   * After sorting, equal starts sit next to each other, so this first pass finds every duplicate
   * start.
   */
  private static void normalize(List ranges) {
    // Ranges starting at the same revision overlap
    for (int i = 1; i < ranges.size(); ++i) {
      RevisionRangeSpan previous = (RevisionRangeSpan) ranges.get(i - 1);
      RevisionRangeSpan next = (RevisionRangeSpan) ranges.get(i);
      if (previous.start.longValue() == next.start.longValue()) {
        throw new NumberFormatException("Overlapping ranges are not allowed.");
      }
    }
    for (int i = 1; i < ranges.size(); ) {
      RevisionRangeSpan previous = (RevisionRangeSpan) ranges.get(i - 1);
      RevisionRangeSpan next = (RevisionRangeSpan) ranges.get(i);

      // Only the top range may end with HEAD
      if (previous.end == null) {
        throw new NumberFormatException("Only the range with the highest start revision may end with the 'HEAD' revision.");
      }

      long startp = previous.start;
      long endp = previous.end;
      long startn = next.start;

      if (RangeUtil.isInRange(startp,startn,endp)) {
        // The next range starts inside the previous one
        throw new NumberFormatException("Overlapping ranges are not allowed.");
      }

      // Adjacent ranges are joined into one
      if (endp + 1 == startn) { // this range is to be merged
        // The joined range replaces both, and i stays where it is so the joined range is compared
        // with the following one too, e.g. 1-3, 4-6 and 7 collapse into 1-7.
        ranges.remove(i);
        ranges.remove(i - 1);
        ranges.add(i - 1, new RevisionRangeSpan((long) startp, next.end));
      } else {
        i++;
      }
    }
  }

  /**
   * Sorts by start only; ends play no part in the order.
   */
  private static void sortRanges(List ranges) {
    ranges.sort((o1, o2) -> {
      RevisionRangeSpan left = (RevisionRangeSpan) o1;
      RevisionRangeSpan right = (RevisionRangeSpan) o2;
      return ComparatorUtils.compare((long) left.start, (long) right.start);
    });
  }

  private static void appendRange(StringBuilder contentBfr, long startr, long endr) {
    // A start of -1 means no range was collected, so nothing is written; Long.MAX_VALUE is written
    // as HEAD.
    if (startr == -1L) {
      return;
    }
    if (contentBfr.length() > 0) {
      contentBfr.append(',');
    }
    if (startr == endr) {
      if (startr != Long.MAX_VALUE) {
        contentBfr.append(startr);
      } else {
        contentBfr.append("HEAD");
      }
    } else {
      contentBfr.append(startr);
      contentBfr.append('-');
      if (endr != Long.MAX_VALUE) {
        contentBfr.append(endr);
      } else {
        contentBfr.append("HEAD");
      }
    }
  }

  @NotNull
  private static Long parseRevisionOrFail(@NotNull String svnRev, @NotNull String parseFailed) {
    // Turns a HEAD result into a NumberFormatException carrying the caller's context-specific
    // message.
    Long revision = parseSingleRevision(svnRev);
    if (revision == null) {
      throw new NumberFormatException(parseFailed);
    }
    return revision;
  }

  @Nullable
  private static Long parseSingleRevision(@NotNull String svnRev) {
    // "head" is matched case-insensitively after trimming and returned as null; any other text
    // must be a non-negative decimal long.
    if (svnRev.trim().toLowerCase().equals("head")) {
      return null;
    }

    Long revision;
    try {
      revision = Long.valueOf(svnRev);
    } catch (NumberFormatException e) {
      throw new NumberFormatException("Could not parse revision '" + svnRev + "'.");
    }
    if (revision < 0) {
      throw new NumberFormatException("No negative revisions allowed.");
    }
    return revision;
  }
}
