/*
 * Represents a slash-separated path in one of two forms: a chain of keys linked by parent back to
 * a depth-0 root (flag 0x01, called absolute here), or a string form holding the whole path text
 * starting with "/". Most queries check both sides for the absolute flag and walk parent links
 * when both have it; otherwise they fall back to string work, which recordSlowOperation counts.
 * Parsing, resolve and append build string form unless both inputs are absolute. child extends
 * whichever form its receiver has, and toAbsolute converts to the linked form. Hashes XOR segment
 * hashes, so both forms of one path hash and compare equal.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import com.miratra.util.io.PathNames;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileKey {

  /**
   * When true, recordSlowOperation counts each string-based fallback; reportExpensive then adds a
   * stack trace on every 1000th count.
   */
  private static final boolean measureExpensive = Preferences.getBoolean("core.fspath.measureExpensive", false);
  private static final boolean reportExpensive = Preferences.getBoolean("core.fspath.reportExpensive", false);

  /**
   * Shared depth-0 key: the constructor gives it the absolute flag, so children built on it are
   * linked form, and parse returns this instance for "" and "/".
   */
  public static final FileKey ROOT = new FileKey(null, "", "/", 0);
  private static volatile int callCount = 0;

  /**
   * Guards the constructor's Preconditions checks; when false, those invariants are not verified.
   */
  private static boolean checksEnabled = true;

  /**
   * Set for linked-form keys and for children built on a string-form key; null for parsed keys and
   * the root.
   */
  private final FileKey parent;
  private final String name;
  /**
   * Number of segments, 0 only for a root; the constructor keeps it below Short.MAX_VALUE so the
   * cast cannot wrap.
   */
  private final short depth;
  /**
   * Bit 0x01 marks the linked form: it is set when the parent has it or when depth is 0.
   */
  private byte flags;
  /**
   * Stays -1 until a hash is known; the constructor sets it whenever fullPath is present.
   */
  private int cachedHash;

  /**
   * Whole path with its leading slash, e.g. "/a/b"; null for linked-form keys below the root,
   * whose text is rebuilt from their parents.
   */
  @Nullable
  private final String fullPath;

  /**
   * Accepts a path only if it is non-empty and, after the platform separator is mapped to '/', has
   * no empty segment, no char below 32, no segment starting or ending with a space, and no "." or
   * ".." segment. For example, "a/ b" fails at the space after '/', and "a /b" fails when '/'
   * follows a space.
   */
  public static boolean isValid(String path) {
    if (StringUtil.isEmpty(path)) {
      return false;
    }

    path = path.replace(File.separatorChar, '/');

    if (!hasNoEmptySegments(path)) {
      return false;
    }

    final int length = path.length();
    // prev starts at 0 so that a leading '/' is not taken as following a space.
    char prev = 0;
    for (int i = 0; i < length; i++) {
      final char chr = path.charAt(i);
      if (chr < 32) {
        // Control characters are not allowed
        return false;
      } else if (chr == '/') {
        if (prev == ' ') {
          // A segment can't end with a space
          return false;
        }
      } else if (chr == ' ' && prev == '/') {
        // A segment can't start with a space
        return false;
      }

      prev = chr;
    }

    // Catches a space at the very end, which the '/' branch never sees.
    if (prev == ' ') {
      return false;
    }

    // Slashes are added on both sides so "/./" and "/../" also catch first and last dot segments.
    final String normalised = "/" + PathNames.normalize(path) + "/";
    if (StringUtil.contains(normalised, "/./") || StringUtil.contains(normalised, "/../")) {
      return false;
    }

    return true;
  }

  /**
   * A valid path of a single segment.
   */
  public static boolean isValidName(String name) {
    // isValid only checks a local copy with separators mapped, so both '/' and the platform
    // separator are checked again here on the original name.
    return isValid(name) && name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
  }

  public static boolean hasNoEmptySegments(@NotNull String path) {
    // A leading "/" is added so that only doubled slashes count: "a/" passes, while "a//b" and
    // "//a" fail.
    if (!path.startsWith("/")) {
      path = "/" + path;
    }

    return !StringUtil.contains(path, "//");
  }

  @NotNull
  public static FileKey fromString(@NotNull String path) {
    // trimPath drops one leading and one trailing slash and maps "." to "", so "a/b/", "/a/b" and
    // "a/b" all parse to "/a/b", while "" and "." give ROOT.
    return parse("/" + trimPath(path));
  }

  public static int compare(@NotNull FileKey path1, @NotNull FileKey path2, boolean caseSensitive) {
    // Linked path: the deeper key is lifted to the other's depth and the aligned prefixes are
    // compared from the root down. If they match, the deeper key sorts after its ancestor, so /a/b
    // comes after /a.
    if (path1.hasFlag(0x01) && path2.hasFlag(0x01)) {
      // Optimized comparison algorithm for trees of FileKeys
      // that walks both paths up back to the last common item

      boolean changed1 = false;
      while (path1.depth > path2.depth) {
        path1 = path1.parent;
        changed1 = true;
      }

      boolean changed2 = false;
      while (path2.depth > path1.depth) {
        path2 = path2.parent;
        changed2 = true;
      }

      final int res = compareWithParents(path1, path2, caseSensitive);
      if (res != 0) {
        return res;
      }

      if (changed1) {
        return 1;
      }

      if (changed2) {
        return -1;
      }
    } else {
      recordSlowOperation();
      // Turning '/' into ' ' and adding a trailing separator makes a parent sort right before its
      // children. With compareTo, "/a" and "/a-b" become " a " and " a-b ", and ' ' < '-' puts /a
      // first, as the linked path does.
      final String s1 = (path1.getPath() + "/").replace('/', ' ');
      final String s2 = (path2.getPath() + "/").replace('/', ' ');

      return caseSensitive ? NameCollation.compare(s1, s2) : s1.compareTo(s2);
    }

    return 0;
  }

  @NotNull
  public static Path resolveIn(@NotNull Path root, @NotNull FileKey path) throws IOException {
    // All three resolvers pass the path without its leading slash, so root.resolve treats it as
    // relative; ROOT yields the empty string.
    return PathNames.resolveStrict(root, path.getRelativePath());
  }

  @Nullable
  public static Path resolveIfPossible(@NotNull Path root, @NotNull FileKey path) {
    return PathNames.resolveOrNull(root, path.getRelativePath());
  }


  @NotNull
  public static Path resolvePath(@NotNull Path root, @NotNull FileKey path) {
    final Path path1;
    try {
      path1 = root.resolve(path.getRelativePath());
    } catch (InvalidPathException e) {
      // A path the file system rejects surfaces as an unchecked CacheException2 instead of
      // InvalidPathException.
      throw new CacheException2(e);
    }

    return path1;
  }


  /**
   * Exactly one of parent and fullPath is given. An absolute parent yields a linked key with
   * fullPath null. A parent without the flag has its text plus name copied into fullPath, so the
   * key becomes string form while keeping the parent link.
   */
  private FileKey(@Nullable FileKey parent, @NotNull String name, @Nullable String fullPath, int depth) {
    cachedHash = -1;

    if (checksEnabled) {
      Preconditions.check(depth >= 0 && depth < Short.MAX_VALUE);

      Preconditions.check((parent != null) ^ (fullPath != null));
      Preconditions.check(parent == null || parent.depth + 1 == depth);

      Preconditions.check(name.indexOf('/') < 0);

      Preconditions.check(parent == null || fullPath == null || fullPath.length() > 0);
      Preconditions.check(parent == null || fullPath == null || (parent.getPathString(true) + "/" + name).equals(fullPath));

      Preconditions.check(fullPath == null || !fullPath.contains("//"));
      Preconditions.check(fullPath == null || fullPath.startsWith("/"));

      Preconditions.check((depth == 0) == (name.length() == 0));
      Preconditions.check((depth == 0) == (Objects.equals(fullPath, "/")));
      Preconditions.check(depth != 0 || parent == null);
    }

    boolean absolute = parent != null && parent.hasFlag(0x01);

    if (!absolute && fullPath == null) {
      fullPath = buildString(Preconditions.checkNotNull(parent), name, false);
    }

    this.parent = parent;
    this.name = name;
    this.fullPath = fullPath;
    flags |= absolute ? 0x01 : 0;
    this.depth = (short) depth;

    // Depth 0 overrides the flag: a root is absolute even without a parent, so children built on
    // it are linked form.
    if (depth == 0) {
      flags = 0x01;
    }

    // A non-root key must be readable as text, either from fullPath or through linked parents.
    Preconditions.check(isRoot() || absolute || fullPath != null);

    if (fullPath != null) {
      int hashCode = 0;
      // XOR of trimmed segment hashes. This equals hashCode's parent walk because ROOT's trimmed
      // path "" hashes to 0; for example, "/a/b" gives "a".hashCode() ^ "b".hashCode().
      for (String part : trimPath(fullPath).split("/")) {
        hashCode ^= part.hashCode();
      }
      cachedHash = hashCode;
    }
  }

  @Override
  public String toString() {
    return asString();
  }

  @Override
  public int hashCode() {
    // -1 marks "not yet computed"; a computed -1 is recomputed on each call so both forms of a
    // path keep the same hash.
    if (cachedHash != -1) {
      return cachedHash;
    }

    // Linked keys combine their name with the parent's hash, recursing to ROOT's 0, which matches
    // the per-segment XOR of string form; segment order does not change the value.
    int hashCode = 0;
    if (parent != null) {
      hashCode = name.hashCode() ^ parent.hashCode();
    } else {
      for (String part : trimPath(fullPath).split("/")) {
        hashCode ^= part.hashCode();
      }
    }

    cachedHash = hashCode;

    return hashCode;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    // The class check comes first; pathsEqual then compares names level by level, so a linked key
    // and a parsed key with the same text are equal.
    return obj != null && obj.getClass() == getClass() && pathsEqual(this, (FileKey) obj);
  }


  public boolean isRoot() {
    return depth == 0;
  }

  public boolean isAbsolute() {
    return hasFlag(0x01);
  }

  @NotNull
  public String getName() {
    return name;
  }

  @NotNull
  public String getPath() {
    return asString();
  }

  @NotNull
  public String getRelativePath() {
    return getPathString(true, false);
  }

  /**
   * Linked keys return the stored parent (null for a root); string-form keys parse their text up
   * to the last slash, so each call builds a new key.
   */
  @Nullable
  public FileKey getParent() {
    return isAbsolute() ? parent : computeParent();
  }

  @NotNull
  public FileKey requireParent() {
    return Preconditions.checkNotNull(getParent());
  }

  public boolean isStrictAncestorOf(@NotNull FileKey path) {
    return isAncestorOf(path, false);
  }

  public boolean isAncestorOrSelfOf(@NotNull FileKey path) {
    return isAncestorOf(path, true);
  }

  /**
   * A root contains every deeper key, and two linked keys are compared by walking parents. Any
   * other mix compares text, which is counted as slow when only one side is linked.
   */
  private boolean isAncestorOf(@NotNull FileKey path, boolean includingEqual) {
    if (depth == 0) {
      return includingEqual || path.depth > 0;
    }

    if (isAbsolute() && path.isAbsolute()) {
      return isAncestorViaParents(path, includingEqual);
    }

    if (isAbsolute() || path.isAbsolute()) {
      recordSlowOperation();
    }
    return isAncestorByString(path, includingEqual);
  }

  /**
   * Returns the depth-1 key on the way to the root, e.g. "/a" for "/a/b/c"; returns null for a
   * root.
   */
  @Nullable
  public FileKey getTopLevel() {
    return isAbsolute() ? getRootChild() : getFirstComponent();
  }

  /**
   * Returns this key re-rooted below other, e.g. "/a/b/c" against "/a" gives "/b/c". It returns
   * ROOT when the two are equal and null when other is neither this key nor an ancestor.
   */
  @Nullable
  public FileKey relativize(@NotNull FileKey other) {
    if (other.depth == 0) {
      return this;
    }

    if (isAbsolute() && other.isAbsolute()) {
      return rebaseOnto(other);
    }

    if (isAbsolute() || other.isAbsolute()) {
      recordSlowOperation();
    }
    return relativizeByString(other);
  }

  @NotNull
  public FileKey relativizeOrThrow(@NotNull FileKey other) {
    return Preconditions.checkNotNull(relativize(other));
  }

  /**
   * Linked keys gather names up the chain; string keys split fullPath and drop the empty part
   * before the first slash, so "/a/b" gives ["a", "b"].
   */
  @NotNull
  public String[] getSegments() {
    if (depth == 0) {
      return new String[0];
    }
    return isAbsolute() ? collectSegments() : splitFullPath();
  }

  @NotNull
  public String getPathWithoutRoot() {
    if (depth == 0) {
      return ".";
    }

    return asString().substring(1);
  }

  /**
   * Applies NameCollation.normalize to the name and stored text. A linked key normalizes its
   * parents recursively, while a key with fullPath is rebuilt as a parentless string form.
   */
  @NotNull
  public FileKey normalize() {
    String nFullPath = fullPath != null ? NameCollation.normalize(fullPath) : null;
    FileKey nParent = parent != null && fullPath == null ? parent.normalize() : null;
    return new FileKey(nParent, NameCollation.normalize(name), nFullPath, depth);
  }

  /**
   * Appends a relative path: one segment becomes a child, and several are joined to this key's
   * text and parsed into string form, e.g. "/a" with "b/c" gives "/a/b/c". The inputs "", "/" and
   * "." return this key.
   */
  @NotNull
  public FileKey resolve(@NotNull String path) {
    path = trimPath(path);

    if (path.isEmpty()) {
      return this;
    }
    if (path.indexOf('/') >= 0) {
      Preconditions.check(!StringUtil.contains(path, "//"), path);
      return parse(getPathString(true) + "/" + path);
    }
    return child(path);
  }

  /**
   * A depth-1 tail adds one child. Two linked keys rebuild tail's chain under this key, skipping
   * tail's root, which is the last list entry. Any other mix is joined as text and parsed.
   */
  @NotNull
  public FileKey append(@NotNull FileKey tail) {
    if (tail.depth == 0) {
      return this;
    }
    if (depth == 0) {
      return tail;
    }

    if (tail.parent != null && tail.parent.isRoot()) {
      return new FileKey(this, tail.name, null, depth + 1);
    }

    if (isAbsolute() && tail.isAbsolute()) {
      final List<FileKey> tailPath = new ArrayList<>();
      for (FileKey path = tail; path != null; path = path.getParent()) {
        tailPath.add(path);
      }

      FileKey result = this;
      for (int i = tailPath.size() - 2; i >= 0; i--) {
        FileKey path = tailPath.get(i);
        result = new FileKey(result, path.name, null, result.depth + 1);
      }
      return result;
    }

    return parse(getPathString(true) + tail.getPathString(true));
  }

  @NotNull
  public FileKey resolveSibling(@NotNull String path) {
    return requireParent().resolve(path);
  }

  @NotNull
  public FileKey child(@NotNull String path) {
    Preconditions.checkArgument(path.indexOf('/') < 0, "slash");
    Preconditions.checkArgument(!path.equals("."), "dot");
    return new FileKey(this, path, null, depth + 1);
  }

  /**
   * A parsed key is rebuilt segment by segment from ROOT; a child of a string key first converts
   * its parent, recursively.
   */
  @NotNull
  public FileKey toAbsolute() {
    if (depth == 0 || hasFlag(0x01)) {
      return this;
    }

    if (parent == null) {
      return appendPath(ROOT, Preconditions.checkNotNull(fullPath));
    }

    return new FileKey(parent.toAbsolute(), name, null, depth);
  }

  /**
   * For "/a/b" the last slash is at index 2, giving "/a"; for "/a" it is at index 0, giving ROOT.
   */
  private FileKey computeParent() {
    String fname = asString();
    int index = fname.lastIndexOf('/');
    if (index == 0) {
      return FileKey.ROOT;
    }
    return parse(fname.substring(0, index));
  }

  /**
   * Lifts other to this key's depth. If it reaches exactly that depth it must equal this key, and
   * a strict test also needs other to have been deeper.
   */
  private boolean isAncestorViaParents(@NotNull FileKey other, boolean includingEqual) {
    FileKey parentPath = other;
    while (parentPath.parent != null && parentPath.depth > depth) {
      parentPath = parentPath.parent;
    }

    if (parentPath.depth < depth) {
      return false;
    }

    if (parentPath.depth == depth) {
      return parentPath.equals(this) && (includingEqual || other.depth > depth);
    }

    return false;
  }

  private boolean isAncestorByString(@NotNull FileKey other, boolean includingEqual) {
    String thisPath = asString();
    String otherPath = other.asString();

    // other must be at least as long, or one char longer for a strict test, before the prefix
    // check is worth doing.
    if (otherPath.length() < thisPath.length() + (includingEqual ? 0 : 1)) {
      return false;
    }
    if (!otherPath.startsWith(thisPath)) {
      return false;
    }

    // The prefix must end at a segment boundary: "/a" is an ancestor of "/a/b" but not of "/ab".
    return thisPath.endsWith("/") || includingEqual && otherPath.length() == thisPath.length() || otherPath.charAt(thisPath.length()) == '/';
  }

  @Nullable
  private FileKey getRootChild() {
    FileKey path = this;
    while (true) {
      if (path.depth == 0) {
        return null;
      }
      if (path.depth == 1) {
        return path;
      }
      path = path.parent;
    }
  }

  @Nullable
  private FileKey getFirstComponent() {
    // The first slash after the leading one ends the first segment; with none, the whole text,
    // such as "/a", is kept.
    int index = Preconditions.checkNotNull(fullPath).indexOf('/', 1);
    if (index <= 0) {
      index = fullPath.length();
    }
    return parse(fullPath.substring(0, index));
  }

  @Nullable
  private FileKey rebaseOnto(@NotNull FileKey other) {
    final List<FileKey> pathComponents = new ArrayList<>();
    FileKey thisComponent = this;
    // Collects this key and its parents down to other's depth, deepest first, so the rebuild reads
    // the list backwards.
    while (thisComponent.parent != null && thisComponent.depth > other.depth) {
      pathComponents.add(thisComponent);
      thisComponent = thisComponent.parent;
    }

    if (thisComponent.depth < other.depth) {
      return null;
    }

    if (thisComponent.depth == other.depth) {
      if (!thisComponent.equals(other)) {
        return null;
      }

      // The rebuild starts under ROOT, so the result is linked: "/a/b/c" against "/a" gives
      // ROOT→b→c.
      FileKey path = ROOT;
      for (int i = pathComponents.size() - 1; i >= 0; i--) {
        FileKey descendantSegment = pathComponents.get(i);
        path = new FileKey(path, descendantSegment.name, null, path.depth + 1);
      }

      return path;
    }

    return null;
  }

  @Nullable
  private FileKey relativizeByString(@NotNull FileKey other) {
    String thisPath = asString();
    String otherPath = other.getPathString(true);
    if (!thisPath.startsWith(otherPath)) {
      return null;
    }

    if (thisPath.length() == otherPath.length()) {
      return FileKey.ROOT;
    }

    // Rejects a match that ends inside a segment, such as "/ab" against "/a".
    if (thisPath.charAt(otherPath.length()) != '/') {
      return null;
    }

    return parse(thisPath.substring(otherPath.length()));
  }

  private String[] collectSegments() {
    String[] result = new String[depth];
    int index = depth - 1;

    // Fills slots from the last one backward; the check after the loop confirms that exactly depth
    // names were found.
    for (FileKey path = this; path.parent != null && index >= 0; path = path.parent, index--) {
      result[index] = path.name;
    }

    Preconditions.check(index < 0);
    return result;
  }

  private String[] splitFullPath() {
    final String[] parts = Preconditions.checkNotNull(fullPath).split("/");
    return Arrays.copyOfRange(parts, 1, parts.length);
  }

  private String asString() {
    return getPathString(false);
  }

  private String getPathString(boolean joinPrefix) {
    return getPathString(false, joinPrefix);
  }

  /**
   * With forgetThat the leading slash is dropped ("a/b"). joinPrefix alone only changes the root,
   * which becomes "" instead of "/", so callers can append "/x" without a double slash.
   */
  private String getPathString(boolean forgetThat, boolean joinPrefix) {
    if (depth == 0) {
      return (forgetThat || joinPrefix) ? "" : "/";
    }

    if (fullPath != null) {
      return forgetThat ? fullPath.substring(1) : fullPath;
    }

    return buildString(parent, name, forgetThat);
  }

  private boolean hasFlag(int flag) {
    return (flags & flag) == flag;
  }

  /**
   * Removes at most one slash from each end and maps "." to "": "/a/" gives "a", "/" gives "", and
   * "//a" gives "/a".
   */
  private static String trimPath(@NotNull String path) {
    int startOffset = 0;
    if (path.startsWith("/")) {
      ++startOffset;
    }

    int endOffset = path.length();
    if (path.endsWith("/") && endOffset > 1) {
      --endOffset;
    }

    if (startOffset > 0 || endOffset < path.length()) {
      path = path.substring(startOffset, endOffset);
    }

    if (path.equals(".")) {
      path = "";
    }

    return path;
  }

  /**
   * Splitting "/a/b" gives ["", "a", "b"], so index 0 is skipped and each remaining segment
   * becomes a linked child.
   */
  private static FileKey appendPath(FileKey root, String path) {
    final String[] parts = Preconditions.checkNotNull(path).split("/");

    FileKey current = root;
    for (int i = 1; i < parts.length; i++) {
      String segment = parts[i];
      current = new FileKey(current, segment, null, current.depth + 1);
    }

    return current;
  }

  /**
   * When both keys carry text, the strings decide at once. Otherwise the names must match and the
   * walk moves to the parents, ending true only when both reach null together or meet the same
   * instance.
   */
  private static boolean pathsEqual(FileKey path1, FileKey path2) {
    while (true) {
      if (path1 == null || path2 == null) {
        return path1 == path2;
      }

      if (path1 == path2) {
        return true;
      }

      if (path1.fullPath != null && path2.fullPath != null) {
        return Objects.equals(path1.fullPath, path2.fullPath);
      }

      if (!path1.name.equals(path2.name)) {
        return false;
      }

      path1 = path1.getParent();
      path2 = path2.getParent();
    }
  }

  /**
   * Recurses up parent links until it reaches a key with text. For ROOT→a→b, buildString(a, "b",
   * false) returns "/a" + "/b", and with joinPrefix true it returns "a/b".
   */
  private static String buildString(FileKey path, String lastSegment, boolean joinPrefix) {
    if (path.fullPath == null) {
      return buildString(path.parent, path.name, joinPrefix) + "/" + lastSegment;
    } else if (path.depth == 0) {
      return joinPrefix ? lastSegment : ("/" + lastSegment);
    } else {
      return (joinPrefix ? path.fullPath.substring(1) : path.fullPath) + "/" + lastSegment;
    }
  }

  /**
   * Builds a parentless string-form key from text starting with "/". Depth is the part count minus
   * the empty part before the leading slash, so "/a/b" has depth 2 and name "b".
   */
  private static FileKey parse(String path) {
    final int lastSeparatorIndex = path.lastIndexOf('/');

    if (path.length() == 0 || path.equals("/")) {
      return ROOT;
    }

    final String[] segments = path.split("/");
    Preconditions.check(segments.length < Short.MAX_VALUE);

    final FileKey result = new FileKey(null, path.substring(lastSeparatorIndex + 1), path, (short) (segments.length - 1));
    return result;
  }


  /**
   * Recurses to the root first so that the highest differing segment decides; it needs inputs of
   * equal depth, which compare arranges.
   */
  private static int compareWithParents(FileKey path1, FileKey path2, boolean caseSensitive) {
    if (path1 == path2) {
      return 0;
    }

    Preconditions.check(path1.isAbsolute());
    Preconditions.check(path2.isAbsolute());

    if (path1.parent == null) {
      Preconditions.check(path2.parent == null);
      return 0;
    }

    final int parentResult = compareWithParents(path1.parent, path2.parent, caseSensitive);
    if (parentResult != 0) {
      return parentResult;
    }
    return caseSensitive ? NameCollation.compare(path1.name, path2.name) : path1.name.compareTo(path2.name);
  }

  private static void recordSlowOperation() {
    if (!measureExpensive) {
      return;
    }

    callCount++;

    if (!reportExpensive) {
      return;
    }

    if (callCount % 1000 == 0) {
      new Exception().printStackTrace();
    }
  }
}
