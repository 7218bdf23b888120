/*
 * Closed set of four recursion modes, each passing one lowercase string as both NamedValue
 * arguments; ALL_MODES lists them in declaration order and cannot be modified, and the private
 * constructor allows no others.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class RecursionMode extends NamedValue {
  public static final RecursionMode OFF = new RecursionMode("off");
  public static final RecursionMode DIRECTORIES_UP = new RecursionMode("directories-up");
  public static final RecursionMode DIRECTORIES_ONLY = new RecursionMode("directories-only");
  public static final RecursionMode DIRECTORIES_AND_FILES = new RecursionMode("directories-and-files");

  public static final List ALL_MODES = Collections.unmodifiableList(Arrays.asList(new RecursionMode[]{OFF, DIRECTORIES_UP, DIRECTORIES_ONLY, DIRECTORIES_AND_FILES}));


  private RecursionMode(String value) {
    super(value, value);
  }
}
