/*
 * Copies merge info so that each source URL has the given relative path joined on and is
 * normalized, keeping its revision ranges; findInherited uses it to adapt a parent's info to a
 * child path.
 */
package talvatra;

import java.util.Iterator;
import java.util.Set;

import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.RevisionRangeList;

public final class MergeInfoRebaser {

  public static Mergeinfo rebase(final String path, final Mergeinfo mergeinfo) {
    final Mergeinfo result = new Mergeinfo();

    Set paths = mergeinfo.getPaths();
    for (Iterator iterator0 = paths.iterator(); iterator0.hasNext();) {
      String url = (String)iterator0.next();

      final RevisionRangeList rangeList = mergeinfo.getRevisionRangeList(url);
      result.addRevisions(UrlUtils.normalizeUrl(UrlUtils.joinUrl(url, path)), rangeList);
    }
    return result;
  }
}
