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

    bind(PropertyCommands.FIRST_ACTION, window.getCloseAction());
    // The second action is bound only when the flag is set; the other three are always bound.
    if (PropertyCommands.SECOND_ACTION_AVAILABLE) {
      bind(PropertyCommands.SECOND_ACTION, window.getFullScreenAction());
    }
    bind(PropertyCommands.THIRD_ACTION, window.getMinimizeAction());
    bind(PropertyCommands.FOURTH_ACTION, window.getZoomAction());
  }

  public void publish(final Window window) {
    registry.register(getContribution(), window);
  }
}
