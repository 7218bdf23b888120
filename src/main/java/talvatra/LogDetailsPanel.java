/*
 * Builds and updates the scrollable details area of a log view: a link-capable message pane, a
 * spacer, a key-value paths pane and an optional extra message pane, stacked in a grid. Each show
 * or clear method changes one pane, lays out the content composite, then calls relayout so that
 * the scroller's minimum size follows the new height. ResizeListener calls relayout again on every
 * resize. Messages are split on a configurable URL pattern: matched URLs become links, and the
 * rest goes through a LogMessageFormatter.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescS;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogDetailsPanel {
  private static final Logger2 LOG = LoggerFactory.getLogger("log.details");

  // @formatter:off
  private static final String URL_PATTERN = new @QPropDescS(
      key = "log.urlPattern",
      def = "(\\b(https?)://)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]",
      desc = "This is the regular expression pattern used for detecting URLs in commit messages. To deactivate it, set empty."
  ) UrlPatternProperty().getValue();
  // @formatter:on

  private final ScrolledComposite scroller;
  private final Composite contentArea;
  private final LinkTextView messagePane;
  private final KeyValuePanel pathsPane;
  private final Pattern urlPattern;

  @Nullable
  private LinkTextView extraMessagePane;

  LogDetailsPanel(@NotNull final Composite parent) {
    // A border is added only when the parent is marked with the "miratra.border" flag.
    int styleMask = SWT.V_SCROLL;
    // The check is by identity, so only the Boolean.TRUE instance enables the border.
    if (parent.getData("miratra.border") == Boolean.TRUE) {
      styleMask |= SWT.BORDER;
    }

    scroller = new DetailsScrollComposite(this, parent, styleMask);
    scroller.setExpandHorizontal(true);
    scroller.setExpandVertical(true);
    ThemeRegistry.applyStyle("list", scroller);

    contentArea = CompositeUtils.createComposite(scroller);
    contentArea.setBackgroundMode(SWT.INHERIT_FORCE);
    scroller.setContent(contentArea);
    ThemeRegistry.applyStyle("inherit", contentArea);

    messagePane = new LinkTextView(contentArea, true);
    installNoCaret(messagePane);
    // The spacer label gets a 5-pixel height hint below, which separates the message from the
    // paths.
    final Label spacer = CompositeUtils.createLabel(contentArea);
    pathsPane = new KeyValuePanel(contentArea);

    GridLayout layout = new GridLayout();
    layout.marginHeight = 10;
    layout.marginWidth = 10;
    contentArea.setLayout(layout);

    messagePane.getTextView().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

    GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
    data.heightHint = 5;
    spacer.setLayoutData(data);

    pathsPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

    scroller.addControlListener(new ResizeListener(this));

    // An empty pattern turns URL detection off. A pattern that fails to compile is logged and also
    // leaves urlPattern null, in which case showMessage formats the whole message as one piece.
    Pattern pattern = null;
    if (URL_PATTERN.length() > 0) {
      try {
        pattern = Pattern.compile(URL_PATTERN);
      } catch (final PatternSyntaxException e) {
        LOG.warn("Ignoring invalid url pattern: " + URL_PATTERN, e);
      }
    }
    urlPattern = pattern;
  }

  public void setStatus(@Nullable final ArgumentHandler linkable) {
    messagePane.setLinkListener(linkable);
  }

  public void showMessage(@NotNull final String message, @Nullable final SvnUrl repositoryUrl, final LogMessageFormatter adapter) {
    // The lambda is a ContentSource run by the message pane when it loads content; each run builds
    // a fresh forwarder to that Menu2.
    showContent((consumer) -> {
      final LogMessageConsumer callbackProvider = new DetailsCallbackForward(this, consumer);
      // Plain parts go through the formatter with its flag set to true, while the truncated column
      // text passes false.
      final Consumer<String> callback = part -> adapter.format(repositoryUrl, part, true, callbackProvider);
      if (urlPattern != null) {
        // the split parts alternate between plain text and matched URLs
        List parts = StringUtil.split(message, urlPattern);
        boolean detailsForUrl = false;
        // The flag flips after each part, so for a message split into text, URL, text, the first
        // and third parts are formatted and the second becomes a link.
        for (Iterator iterator = parts.iterator(); iterator.hasNext(); detailsForUrl = !detailsForUrl) {
          final String match = (String) iterator.next();
          if (detailsForUrl) {
            // A matched URL skips the formatter and is added as a link whose data and visible text
            // are both the URL.
            callbackProvider.accept(match, match);
          } else {
            callback.accept(match);
          }
        }
      } else {
        callback.accept(message);
      }
    });
  }

  /**
   * The layout must come before relayout, because relayout measures contentArea to set the
   * scroller's minimum size.
   */
  private void showContent(@NotNull final ContentSource callback) {
    messagePane.loadContent(callback);
    contentArea.layout();
    relayout();
  }

  public void showPaths(@NotNull final Map entries) {
    pathsPane.updateEntries(entries);
    contentArea.layout();
    relayout();
  }

  /**
   * The content is first rendered into a detached StyledText2, only to test whether it is blank
   * after trimming.
   */
  public void showExtraMessage(@NotNull final ContentSource text) {
    final StyledText2 buffer = new StyledText2();
    text.setContent(buffer);
    if (buffer.getText().trim().isEmpty()) {
      // Blank content disposes any existing extra pane and re-lays out before the field is
      // cleared; with no pane present, nothing happens.
      if (extraMessagePane != null) {
        extraMessagePane.getTextView().dispose();
        contentArea.layout();
        relayout();
        extraMessagePane = null;
      }
    } else {
      // The pane is created once and reused for later non-blank content; being added after
      // pathsPane, it appears last.
      if (extraMessagePane == null) {
        extraMessagePane = new LinkTextView(contentArea, true);
        extraMessagePane.getTextView().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        installNoCaret(extraMessagePane);
      }
      extraMessagePane.setDocument(buffer);
      contentArea.layout();
      relayout();
    }
  }

  public void clear() {
    messagePane.clear();
    pathsPane.clearEntries();
    if (extraMessagePane != null) {
      extraMessagePane.getTextView().dispose();
      extraMessagePane = null;
    }
    contentArea.layout();
    relayout();
  }

  /**
   * Measures the content at the viewport's current width with unconstrained height (-1 is
   * SWT.DEFAULT) and makes that the scroller's minimum size. A vertical scrollbar then appears
   * once the content is taller than the viewport; arrow steps move 6 pixels and page steps 60.
   */
  final void relayout() {
    final Rectangle bounds = scroller.getClientArea();
    final Point size = contentArea.computeSize(bounds.width, -1);
    scroller.setMinSize(size);
    final ScrollBar vertical = scroller.getVerticalBar();
    if (vertical != null) {
      vertical.setIncrement(6);
      vertical.setPageIncrement(60);
    }
  }

  /**
   * Removes the caret so the view looks read-only. On focus loss, any selection collapses to
   * offset 0, so no highlight remains.
   */
  private static void installNoCaret(@NotNull final LinkTextView view) {
    final StyledText control = view.getTextView();
    control.setCaret(null);
    control.addListener(SWT.FocusOut, e -> control.setSelection(0));
  }
}
