/*
 * Adapts a context menus page to the settings-page interface. createControl builds the page's
 * control and then loads the page's values from the UI config; refresh writes them back to the
 * same config. bind reads nothing from the settings it receives and only fires a global event.
 * Null arguments and a null control are reported through the @NotNull helper.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Settings page whose control is the context menus page; the change set menu is offered with the
 * full edition.
 */
final class ControlFactory implements SettingsPage {
  private final ContextMenusPage builder;
  private final UiConfig uiConfig;

  public ControlFactory(final Edition edition, final com.miratra.talvatra.MainMenu menuBar, final UiConfig uiConfig, final ActionContext2 actionContext) {
    super();
    this.uiConfig = uiConfig;
    // The edition's availability is passed to the page as a plain flag when the page is
    // constructed and is not checked again later.
    this.builder = new ContextMenusPage(edition.isAvailable(), menuBar, actionContext);
  }

  @Override
  public String getTitle() {
    return this.builder.getTitle();
  }

  @NotNull
  @Override
  public Control createControl(@NotNull final Composite parent) {
    if (parent == null) {
      throwNullError(0);
    }
    Control control = this.builder.createControl(parent);
    // The stored config is loaded into the page only after its control exists. A null control is
    // reported after that load.
    this.builder.load(this.uiConfig);
    if (control == null) {
      throwNullError(1);
    }
    return control;
  }

  @Override
  public void bind(@NotNull final Settings2 settings) {
    if (settings == null) {
      throwNullError(2);
    }
    // The settings argument is only null-checked and is never read.
    Events.fire();
  }

  public void refresh() {
    // Saves the page's current values into the UI config rather than reloading them.
    this.builder.save(this.uiConfig);
  }

  // Reports a violated @NotNull contract of a parameter or a return value.
  private static void throwNullError(final int n) {
    final String exceptionMsg;
    final boolean nullReturn;
    switch (n) {
      default: {
        exceptionMsg = "Argument %s for @NotNull parameter must not be null";
        nullReturn = false;
        break;
      }
      case 1: {
        exceptionMsg = "@NotNull method must not return null";
        nullReturn = true;
        break;
      }
    }
    // Index 1 is the return check and has no format argument. Indexes 0 and 2 both format
    // "Argument 0", the first parameter of createControl and of bind.
    final Object[] args = new Object[nullReturn ? 0 : 1];
    switch (n) {
      default: {
        args[0] = "0";
        break;
      }
      case 1: {
        break;
      }
    }
    final String message = String.format(exceptionMsg, args);
    if (nullReturn) {
      throw new IllegalStateException(message);
    }
    throw new IllegalArgumentException(message);
  }
}
