/*
 * Fixed set of three startup modes. Each pairs a key, handed to OptionBase, with a display label.
 * ALL_MODES lists them for StartupSettings to validate the stored key against. The private
 * constructor means no instances exist beyond these three constants.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class StartupMode extends OptionBase implements Labeled
{
  public static final StartupMode DO_NOTHING = new StartupMode("do-nothing", "Do nothing");
  public static final StartupMode SHOW_WELCOME_DIALOG = new StartupMode("show-welcome-dialog", "Show Welcome dialog");
  public static final StartupMode OPEN_LAST_PROJECT = new StartupMode("open-last-project", "Open last project");
  /**
   * Declared after the three constants, so static initialization fills it with non-null entries.
   * The list is unmodifiable.
   */
  public static final List ALL_MODES = Collections.unmodifiableList(Arrays.asList(new StartupMode[] { DO_NOTHING, SHOW_WELCOME_DIALOG, OPEN_LAST_PROJECT }));
  private final String label;
  
  private StartupMode(String key_, String label_)
  {
    super(key_);
    label = label_;
  }
  
  @Override
  public String getLabel()
  {
    return label;
  }
}
