/*
 * Turns per-root progress and errors into display text, counting only roots whose file is among
 * the KeyProvider's keys. It remembers across calls whether anything was refreshing, so each call
 * can flag the moment refreshing starts or stops. buildStatus is synchronized because of that
 * field.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatusMessageBuilder {
  private final KeyProvider cache;
  private boolean wasUpdating;

  public StatusMessageBuilder(KeyProvider cache) {
    this.cache = cache;
  }

  public synchronized StatusInfo buildStatus(Map map, Map errors) {
    Set roots = new HashSet();
    for (Iterator i = cache.getKeys().iterator(); i.hasNext();) {
      ResolvedTarget target = (ResolvedTarget) i.next();
      roots.add(target.getFile());
    }

    StringBuilder statusText = new StringBuilder();

    // Example: the previous call saw a known root, so oldWasUpdating is true. If map now holds
    // none, wasUpdating stays false and the stopped value becomes true.
    boolean oldWasUpdating = wasUpdating;
    wasUpdating = false;
    for (Iterator i = map.keySet().iterator(); i.hasNext(); ) {
      SvnUrl root = (SvnUrl) i.next();
      if (!roots.contains(root)) continue;
      wasUpdating = true;

      RevisionInfo revisionInfo = (RevisionInfo) map.get(root);
      boolean updating = revisionInfo.isUpdating();
      Long revision = revisionInfo.getRevision();
      String status = RevisionFormatter.INSTANCE.formatLabel(root) + ": " + (updating ? "Updating" : "Refreshing");
      // A revision is shown only while updating; refreshes, and updates without a revision, show
      // just the label and verb.
      if (updating && revision != null) {
        statusText.append(Strings.localize(status + " " + RevisionFormatter.INSTANCE.formatLabel(root) + " revision " + revision));
        statusText.append("\n");
      } else {
        statusText.append(status);
        statusText.append("\n");
      }
    }
    
    String errorMessage = buildErrors(errors, roots);

    String status = StringUtil.trimToNull(statusText.toString());
    String title = wasUpdating ? Strings.localize("Refreshing/Updating") : null;

    boolean started = wasUpdating && !oldWasUpdating;
    boolean stopped = !wasUpdating && oldWasUpdating;

    return new StatusInfo(status, errorMessage, wasUpdating, stopped, started, title);
  }

  /**
   * Writes one line per known root with a non-null throwable, using the message from
   * ErrorMapper.wrap.
   */
  @Nullable
  private static String buildErrors(Map errors, Set roots) {
    StringBuilder text = new StringBuilder();
    for (Iterator it = errors.keySet().iterator(); it.hasNext();) {
      SvnUrl root = (SvnUrl) it.next();
      if (!roots.contains(root)) continue;

      Throwable throwable = (Throwable) errors.get(root);
      if (throwable == null) continue;

      String urlStr = RevisionFormatter.INSTANCE.formatLabel(root);
      String error = errorText(throwable);

      // The label is prefixed only when the message lacks it: with label trunk, "timeout" becomes
      // "trunk: timeout" while "trunk not found" stays as is.
      if (!error.contains(urlStr)) {
        text.append(urlStr);
        text.append(": ");
      }

      text.append(error);
      text.append("\n");
    }

    return StringUtil.trimToNull(text.toString());
  }

  @NotNull
  private static String errorText(Throwable throwable) {
    String result = ErrorMapper.wrap(throwable).getMessage();
    return result;
  }

}
