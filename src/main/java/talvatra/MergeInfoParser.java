/*
 * Validates and reads svn:mergeinfo text, in which each line maps a path to a comma list of
 * revision ranges. parse splits the text into lines and passes each through parseLine,
 * validateRanges and parseRanges. It throws CacheException at the first bad line, returns nothing
 * and keeps no state. parsePathList, resolvePaths and sortPathsByRevision instead load the text
 * with javahl's Mergeinfo class and turn its paths into FileKey values or repository URLs.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MergeInfoParser {
  /**
   * Comma list of N, N-M, N* or N-M* items, e.g. "1-5,7*,9".
   */
  private static final Pattern REVISION_LIST_PATTERN = Pattern.compile("\\d+(\\-\\d+)?\\*?(,\\d+(\\-\\d+)?\\*?)*");

  /**
   * Null text is accepted and does nothing. StringTokenizer drops empty tokens, so blank lines and
   * a trailing \n are skipped rather than rejected.
   */
  public static void parse(final String text) {
    if (text != null) {
      final StringTokenizer lines = new StringTokenizer(text, "\n");

      while (lines.hasMoreTokens()) {
        parseLine(lines.nextToken());
      }
    }
  }

  /**
   * Appends each path from parsePathList to the repository URL, keeping parsePathList's order;
   * null or empty text yields an empty list.
   */
  public static List resolvePaths(@NotNull final SvnUrl repository, @Nullable final String text) {
    final List relativePaths = parsePathList(text);
    if (relativePaths.isEmpty()) {
      return Collections.emptyList();
    }

    List result = new ArrayList();
    for (Iterator iterator = relativePaths.iterator(); iterator.hasNext();) {
      FileKey relativePath = (FileKey) iterator.next();
      SvnUrl url = repository.appendPath(relativePath);

      result.add(url);
    }

    return result;
  }

  /**
   * For each path, takes the highest numeric end revision among its ranges, drops paths whose
   * maximum stays 0, and sorts the URLs by that revision. For example, "/trunk:3-7,10-12" gives 12
   * and "/b:2-4" gives 4. The comparator negates ComparatorUtils.compare on these values,
   * reversing that compare's order.
   */
  public static List sortPathsByRevision(@NotNull final SvnUrl repository, @Nullable final String text) {
    if (text == null || text.length() == 0) {
      return Collections.emptyList();
    }

    final Mergeinfo mergeInfo = new Mergeinfo();
    mergeInfo.loadFromMergeinfoProperty(text);

    final Map paths2Revisions = new HashMap();

    final Set paths = mergeInfo.getPaths();

    for (Iterator iterator = paths.iterator(); iterator.hasNext();) {
      String path = (String) iterator.next();
      long revision = 0;

      final List ranges = mergeInfo.getRevisionRange(path);

      for (Iterator iterator1 = ranges.iterator(); iterator1.hasNext();) {
        RevisionRange range = (RevisionRange) iterator1.next();

        Revision rev = range.getToRevision();

        // Only numeric end revisions count; any other Revision kind leaves the maximum unchanged.
        if (rev instanceof Revision.Number) {
          revision = Math.max(revision, ((Revision.Number) rev).getNumber());
        }
      }

      // A path with no numeric end revision above 0 is left out of the result.
      if (revision == 0)
        continue;

      SvnUrl repositoryPath = repository.appendPath(FileKey.fromString(path));

      paths2Revisions.put(repositoryPath, revision);
    }

    return Lists.sorted(paths2Revisions.keySet(), (o1, o2) -> -ComparatorUtils.compare(((Long) paths2Revisions.get(o1)).longValue(), ((Long) paths2Revisions.get(o2)).longValue()));
  }

  /**
   * Null or empty text gives an empty list. Otherwise each path that Mergeinfo reports becomes a
   * FileKey, in the order the set yields them.
   */
  public static List parsePathList(@Nullable final String text) {
    if (text == null || text.length() == 0) {
      return Collections.emptyList();
    }

    final Mergeinfo mergeInfo = new Mergeinfo();
    mergeInfo.loadFromMergeinfoProperty(text);

    List relativePaths = new ArrayList();
    final Set paths = mergeInfo.getPaths();

    for (Iterator iterator = paths.iterator(); iterator.hasNext();) {
      String path = (String) iterator.next();
      relativePaths.add(FileKey.fromString(path));
    }

    return relativePaths;
  }

  /**
   * Splits at the last colon, so colons inside a path are kept: "/a:b:1-5" gives path "/a:b" and
   * ranges "1-5". A line with no colon, or one that starts with a colon, is rejected.
   */
  private static void parseLine(final String line) {
    final int idx = line.lastIndexOf(":");
    if (idx == -1) {
      throw new CacheException("Pathname not terminated by ':'", 200020);
    }
    if (idx == 0) {
      throw new CacheException("No pathname preceding ':'", 200020);
    }

    final String ranges = line.substring(idx + 1);
    final String path = line.substring(0, idx);

    validateRanges(ranges, path);
  }

  /**
   * Checks three things in turn: the list is not empty, it fits REVISION_LIST_PATTERN, and no
   * overlapping ranges differ in inheritability.
   */
  private static void validateRanges(final String spec, final String path) {
    if (spec.length() == 0) {
      throw new CacheException(String.format("Mergeinfo for ''%s'' maps to an empty revision range", new Object[] {path}), 200020);
    }

    if (!REVISION_LIST_PATTERN.matcher(spec).matches()) {
      throw new CacheException("Invalid character found in revision list", 200020);
    }

    final List ranges = parseRanges(spec);

    // After sorting, each range is compared only with the one before it. For example, "3-7,5-9*"
    // overlaps, and the * marks 5-9 as non-inheritable while 3-7 is inheritable, so it throws;
    // "3-7,5-9" passes.
    if (ranges.size() > 1) {
      Collections.sort(ranges);

      RevisionRange range0 = (RevisionRange) ranges.get(0);

      for (int i = 1; i < ranges.size(); i++) {
        RevisionRange range1 = (RevisionRange) ranges.get(i);

        if (revisionNumber(range0.getFromRevision()) <= revisionNumber(range1.getToRevision()) &&
            revisionNumber(range1.getFromRevision()) <= revisionNumber(range0.getToRevision()) &&
            revisionNumber(range1.getFromRevision()) <= revisionNumber(range0.getToRevision()) &&
            range1.isInheritable() != range0.isInheritable()) {
          throw new CacheException(String.format("Unable to parse overlapping revision ranges"
                                                 + " ''%s'' and ''%s'' with different inheritance types", new Object[] {range0, range1}), 200020);
        }

        // Moves the window forward so the next range is checked against this one.
        range0 = range1;
      }
    }
  }

  /**
   * javahl's RevisionRange string constructor parses each comma-separated token; by this point the
   * pattern check has already accepted the whole list.
   */
  private static List parseRanges(final String spec) {
    final List ranges = new ArrayList();
    final StringTokenizer tokens = new StringTokenizer(spec, ",");

    while (tokens.hasMoreTokens()) {
      final String rangeStr = tokens.nextToken();

      final RevisionRange range = new RevisionRange(rangeStr);

      ranges.add(range);
    }

    return ranges;
  }

  /**
   * Reads the number by casting to Revision.Number.
   */
  private static long revisionNumber(Revision revision) {
    return ((Revision.Number) revision).getNumber();
  }
}
