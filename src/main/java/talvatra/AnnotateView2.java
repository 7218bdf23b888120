/*
 * Annotate view that owns three ruler renderers (revision highlight, line column and secondary
 * column) and draws them over the base class's line source. setRevisions pushes new content into
 * the base view and the model, updates each renderer from the result, then refreshes the view and
 * republishes the renderer supplier. The supplier returns whichever renderer is active at call
 * time, so applyRenderer only has to swap the field and republish. getScope and setScope save and
 * restore the scroll position, using two shared sentinels for the top and bottom and a
 * PositionScope for anything in between.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AnnotateView2 extends AnnotateViewBase {
  /**
   * Sentinels for the top and bottom scroll positions, matched by identity in setScope.
   */
  public static final AnnotateScope FIRST_SCOPE = new AnnotateScope();
  private static final AnnotateScope LAST_SCOPE = new AnnotateScope();
  private final RendererProvider rendererSupplier;
  final RevisionHighlightRenderer renderer;
  final LineColumnRenderer lineColumn;
  final SecondaryColumnRenderer secondaryColumn;
  private final AnnotateModel model;
  private BaseRowRenderer activeRenderer;

  public static AnnotateView2 create(@NotNull Composite parent, @NotNull AnnotateTooltipFormatter tooltipFormatter, @NotNull ColorSchemeFactory renderContext, @NotNull AnnotateModel options, @Nullable ContextMenuProvider contextMenuProvider, @NotNull ConstraintsFactory constraintsFactory, @NotNull SourceFactory sourceFactory, boolean selectionEnabled) {
    ColorScheme renderContext1 = renderContext.create(parent.getDisplay());
    RulerConfig rulerConfig = renderContext.getRulerConfig();
    RevisionHighlightRenderer renderer = new RevisionHighlightRenderer(renderContext1);
    return new AnnotateView2(parent, renderer, tooltipFormatter, renderContext1, selectionEnabled, rulerConfig, options, contextMenuProvider, constraintsFactory, sourceFactory);
  }

  private AnnotateView2(@NotNull Composite parent, @NotNull RevisionHighlightRenderer renderer, @NotNull AnnotateTooltipFormatter tooltipFormatter, @NotNull ColorScheme renderContext, boolean selectionEnabled, @NotNull RulerConfig rulerConfig, @NotNull AnnotateModel model, @Nullable ContextMenuProvider contextMenuProvider, @NotNull ConstraintsFactory constraintsFactory, @NotNull SourceFactory sourceFactory) {
    super(parent, renderer, tooltipFormatter, renderContext, true, selectionEnabled, rulerConfig, contextMenuProvider, constraintsFactory, sourceFactory);
    this.model = model;
    this.renderer = renderer;
    this.lineColumn = new LineColumnRenderer(renderContext, this.getRulerParent());
    this.secondaryColumn = new SecondaryColumnRenderer(renderContext, this.getRulerParent());
    this.activeRenderer = this.renderer;
    // Reads activeRenderer on each call, so republishing the same supplier after a swap is enough.
    this.rendererSupplier = () -> {
      return this.activeRenderer;
    };
    this.model.addListener(new AnnotateModelListener(this));
  }

  @Override
  protected void disposeRenderers() {
    this.renderer.dispose();
    this.lineColumn.dispose();
    this.secondaryColumn.dispose();
  }

  public void setRevisions(@NotNull AnnotateResult revisions, @NotNull String text) {
    this.setContent(revisions, text);
    this.model.setResult(revisions);
    AnnotateTextControl colors = this.getLineSource().getTextControl();
    // Computed from the text control's background and foreground colors and passed to all three
    // renderers.
    boolean verboseMode = AntialiasUtil.isDark(colors.getBackground(), colors.getForeground());
    // Runs after setContent because update reads the line source's default background.
    this.renderer.update(revisions, verboseMode, this);
    this.lineColumn.update(revisions, verboseMode, this);
    this.secondaryColumn.update(revisions, verboseMode, this);
    this.getLineSource().refresh();
    this.applyRendererProvider(this.rendererSupplier);
  }

  public void selectRevision(AnnotateRevision revision) {
    this.renderer.setSelectedRevision(revision);
  }

  public void setFilter(CaretListener filter) {
    this.getLineSource().setFilter(filter);
  }

  @NotNull
  public AnnotateScope getScope() {
    LineSource source = this.getLineSource();
    int topIndex = source.getTopIndex();
    if (topIndex == 0) {
      return FIRST_SCOPE;
    } else if (topIndex >= source.getMaxTopIndex()) {
      return LAST_SCOPE;
    } else {
      // remember the line in the middle of the visible area
      Integer startMarkerIndex = source.getLineAt(source.getClientHeight() / 2);
      // If no line is found at that point, the top sentinel is used.
      if (startMarkerIndex == null) {
        return FIRST_SCOPE;
      } else {
        // The offset stored with the line is the source's top pixel.
        int clientAreaHeight = source.getTopPixel();
        return new PositionScope(startMarkerIndex, clientAreaHeight);
      }
    }
  }

  public void setScope(@NotNull AnnotateScope scope) {
    LineSource source = this.getLineSource();
    if (scope == FIRST_SCOPE) {
      source.scrollToLine(0);
    } else if (scope == LAST_SCOPE) {
      // Integer.MAX_VALUE is passed as the line to reach the end. Any other scope type leaves the
      // position unchanged.
      source.scrollToLine(Integer.MAX_VALUE);
    } else if (scope instanceof PositionScope) {
      PositionScope nextScope = (PositionScope)scope;
      source.restorePosition(nextScope.getLine(), nextScope.getOffset());
    }

  }

  private void applyRenderer(BaseRowRenderer renderer) {
    this.getLineSource().setRenderer(renderer);
    // The field changes before the supplier is republished, so consumers see the new renderer.
    this.activeRenderer = renderer;
    this.applyRendererProvider(this.rendererSupplier);
  }
}
