package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Binds property commands to targets of a window and publishes them to the registry.
 */
final class PropertyStateBinder extends AbstractBaseTask {
  @NotNull
  private final PropertyRegistry registry;

  public PropertyStateBinder(@NotNull final Window window,
                             @NotNull final PropertyRegistry registry,
                             @NotNull final ShortcutKeymap keymap) {
    super(registry.getHandlers(), keymap);

    this.registry = registry;

    bind(WindowActions.closeWindow, window.getCloseAction());
    // The second action is bound only when the flag is set; the other three are always bound.
    if (WindowActions.fullScreenSupported) {
      bind(WindowActions.toggleFullScreen, window.getFullScreenAction());
    }
    bind(WindowActions.minimizeWindow, window.getMinimizeAction());
    bind(WindowActions.zoomWindow, window.getZoomAction());
  }

  public void publish(final Window window) {
    registry.register(getContribution(), window);
  }
}
