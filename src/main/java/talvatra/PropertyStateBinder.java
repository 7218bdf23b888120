/*
 * Binds a window's close, minimize, zoom and, where supported, full-screen actions into the
 * registry's handler model with the given keymap. publish passes the collected actions to the
 * registry to install them for a window.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class PropertyStateBinder extends AbstractBaseTask {
  @NotNull
  private final PropertyRegistry registry;

  public PropertyStateBinder(@NotNull final Window window,
                             @NotNull final PropertyRegistry registry,
                             @NotNull final ShortcutKeymap keymap) {
    super(registry.getHandlers(), keymap);

    this.registry = registry;

    addAction(WindowActions.closeWindow, window.getCloseAction());
    // The full-screen action is added only when WindowActions reports support, so on other
    // platforms it has no binding.
    if (WindowActions.fullScreenSupported) {
      addAction(WindowActions.toggleFullScreen, window.getFullScreenAction());
    }
    addAction(WindowActions.minimizeWindow, window.getMinimizeAction());
    addAction(WindowActions.zoomWindow, window.getZoomAction());
  }

  public void publish(final Window window) {
    registry.register(getActions(), window);
  }
}
