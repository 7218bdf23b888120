/*
 * Links two revision holders both ways with RevisionLink listeners; only the src-to-dst link
 * receives autoUnlock as its copyUnset flag.
 */
package talvatra;

public class RevisionBinder {
  public static void bind(RevisionHolder src, RevisionHolder dst, boolean autoUnlock) {
    src.addChangeListener(new RevisionLink(src, dst, autoUnlock));
    dst.addChangeListener(new RevisionLink(dst, src, false));
  }
}
