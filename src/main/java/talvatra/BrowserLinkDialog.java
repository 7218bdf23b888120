/*
 * Builds a dialog whose body stacks a title in the header font, an optional message label with
 * link actions and an optional detail label, followed by a check-box that starts checked when
 * withCheckBox is set. The button bar gets an open-in-browser button only when a URL is given,
 * plus a close button, and the open button becomes the default when present. On every button
 * press, buttonPressed copies the check-box state into a field before delegating, so isChecked can
 * be read after the dialog has closed.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog that shows a message, has a link that opens a URL in a browser as well as a check-box, returning the checked state.
 */
final class BrowserLinkDialog extends ContentDialog {

  private final String title;
  private final String message;
  private final String detail;
  private final String url;
  /**
   * When false, createBody returns the content alone and no check-box is created, so checked stays
   * false.
   */
  private final boolean withCheckBox;

  private CheckBoxControl checkBox;
  /**
   * Snapshot of the check-box taken on each button press, so isChecked reads a plain field rather
   * than the control.
   */
  private boolean checked;

  public BrowserLinkDialog(@NotNull String contentTitle, @NotNull String title, @Nullable String message, @Nullable String detail, @Nullable String url, boolean withCheckBox, @NotNull ActionContext2 context) {
    super(2160, contentTitle, context);

    this.title = title;
    this.message = message;
    this.detail = detail;
    this.url = url;
    this.withCheckBox = withCheckBox;

    setTitle(UpdateTexts.checkNewVersionText());
  }

  @Override
  protected void fillButtons(@NotNull DialogButtonBar buttonBar) {
    Button openButton = null;

    if (url != null) {
      openButton = buttonBar.createButton(new OpenBrowserAction(this, "Open in Browser", url, UpdateTexts.checkNewVersionText(), getContext()), ButtonRole.AFFIRMATION);
    }

    Button closeButton = buttonBar.createButton(new Button2(this, Strings.closeLabel(), -1), ButtonRole.CANCEL);
    // Enter opens the browser when a URL exists and otherwise closes the dialog.
    setDefaultButton(openButton != null ? openButton : closeButton);
  }

  @Override
  protected void setInitialFocus() {
    // Relies on fillButtons having set a default button, so focus lands on open or close
    // accordingly.
    getShell().getDefaultButton().setFocus();
  }

  @Override
  @NotNull
  protected Control createBody(@NotNull Composite parent) {
    if (!withCheckBox) {
      final Control content = createContent(parent);
      return content;
    }
    
    // The content and the check-box share one wrapper so the layout helper can place them in a
    // single column with a spacer between.
    final Composite wrapper = CompositeUtils.createComposite(parent);
    final Control content = createContent(wrapper);

    checkBox = new CheckBoxControl(UpdateTexts.autoDownloadLabel(), wrapper);
    checkBox.setChecked(true);

    final ColumnLayoutHelper layoutHelper = ColumnLayoutHelper.create(wrapper);
    layoutHelper.add(content);
    layoutHelper.addSpacer();
    layoutHelper.add(checkBox);

    return wrapper;
  }



  @Override
  protected void buttonPressed(int buttonId) {
    // The null check covers the case without a check-box, where pressing any button yields false.
    checked = checkBox != null && checkBox.isChecked();
    super.buttonPressed(buttonId);
  }

  public boolean isChecked() {
    return checked;
  }

  private Control createContent(Composite parent) {
    final Composite wrapper = CompositeUtils.createComposite(parent);
    final ColumnLayoutHelper layoutHelper = ColumnLayoutHelper.create(wrapper);
    // The width hint scales with the factor from AntialiasUtil; for example, scale 2 gives 600.
    final int hint = 300 * AntialiasUtil.getScale(wrapper);

    layoutHelper.add(LabelFactory.create(title, ApplicationContext.getInstance().getHeaderFont(), hint, wrapper));

    if (message != null) {
      // The message goes on its own row below the title, while the detail is set apart by a spacer
      // instead.
      layoutHelper.nextRow();
      layoutHelper.add(LabelFactory.create(message, ApplicationContext.getInstance().getDefaultFont(), hint, wrapper, new LinkActions()));
    }

    if (detail != null) {
      layoutHelper.addSpacer();
      layoutHelper.add(LabelFactory.create(detail, ApplicationContext.getInstance().getDefaultFont(), hint, wrapper));
    }

    return wrapper;
  }

}
