/*
 * String helpers for slash-separated repository paths. Most methods first reduce their inputs with
 * trimSlashes, so leading, trailing and doubled slashes do not change the outcome, and results
 * carry no leading or trailing slash except from withTrailingSlash.
 */
package talvatra;

import java.util.Comparator;

import org.jetbrains.annotations.Nullable;

public class RepoPaths {

  public static final Comparator comparator = UrlUtils.PATH_ORDER;

  public static String trimSlashes(String s) {
    if (s != null && s.length() != 0) {
      /*check for double slashes, if found - collapse them*/
      if (s.contains("//")) {
        s = UrlUtils.collapseSlashes(s);
      }

      /*trim first slash*/
      if (s.charAt(0) == '/') {
        // Only one slash is removed at each end: /a/b/ becomes a/b, and a lone / becomes the empty
        // string.
        s = s.substring(1);
      }

      /*trim last slash*/
      if (s.length() > 0 && s.charAt(s.length() - 1) == '/') {
        s = s.substring(0, s.length() - 1);
      }
    }

    return s;
  }

  @Nullable
  public static String withTrailingSlash(String s) {
    s = trimSlashes(s);

    if (s == null) {
      return null;
    } else return s.length() == 0 ? s : s + "/";
  }

  public static boolean isAncestor(String ancestorPath, String childPath) {
    Preconditions.check(ancestorPath != null);
    Preconditions.check(childPath != null);

    ancestorPath = trimSlashes(ancestorPath);
    childPath = trimSlashes(childPath);

    if (!childPath.startsWith(ancestorPath)) {
      return false;
    } else return childPath.equals(ancestorPath) || ancestorPath.length() == 0
            || childPath.charAt(ancestorPath.length()) == '/';
  }


  public static String join(String s1, String s2) {
    Preconditions.check(s1 != null);
    Preconditions.check(s2 != null);

    s1 = trimSlashes(s1);
    s2 = trimSlashes(s2);

    if (s1.length() == 0) {
      return s2;
    } else if (s2.length() == 0) {
      return s1;
    }

    return s1 + "/" + s2;
  }


  public static String parentOf(String s) {
    Preconditions.check(s != null);
    return trimSlashes(UrlUtils.getLastSegment(s));
  }


  public static String baseName(String s) {
    Preconditions.check(s != null);
    return trimSlashes(UrlUtils.getParentPath(s));
  }


  @Nullable
  public static String relativeTo(String s1, String s2) {
    Preconditions.check(s1 != null);
    Preconditions.check(s2 != null);

    s1 = trimSlashes(s1);
    s2 = trimSlashes(s2);

    // Example: a and a/b/c give b/c, equal paths give the empty string, and a non-ancestor gives
    // null.
    if (!isAncestor(s1, s2)) {
      return null;
    }
    return trimSlashes(s2.substring(s1.length()));
  }

  public static String commonAncestorOf(String s1, String s2) {
    Preconditions.check(s1 != null);
    Preconditions.check(s2 != null);

    s1 = trimSlashes(s1);
    s2 = trimSlashes(s2);

    String s3 = longestCommonPrefixPath(s1, s2);
    return trimSlashes(s3);
  }

  private static String longestCommonPrefixPath(String s1, String s2) {
    /*
     * Returns the longest common ancestor of both paths, or null if either path is null.
     */
    if (s1 == null || s2 == null) {
      return null;
    }

    int i = 0;
    int j = 0;

    // j keeps the index of the last slash inside the shared prefix, which is the cut point when
    // the paths part mid-segment.
    for (i = 0; i < s1.length() && i < s2.length() && s1.charAt(i) == s2.charAt(i); ++i) {
      if (s1.charAt(i) == '/') {
        j = i;
      }
    }

    if (i == s1.length() && i == s2.length()) {
      return s1;
    }
    // One path ends exactly where the other has a slash, so the shorter one is a whole ancestor,
    // as with a/b against a/b/c.
    if (i == s1.length() && s2.charAt(i) == '/') {
      return s1;
    }
    if (i == s2.length() && s1.charAt(i) == '/') {
      return s2;
    }
    // Example: a/b/c and a/b/d stop at index 4 with j at 3, giving a/b; ab and ac share no slash
    // and give the empty string.
    return s1.substring(0, j);
  }
}
