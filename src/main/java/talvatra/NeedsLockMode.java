/*
 * Enumerates the ways a file can be marked as needing a lock: none, binary files or every file.
 * Each constant has a display label.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NeedsLockMode extends NamedConstant
{
  /**
   * Declared before the constants, so it already exists when their constructors run and register
   * themselves. VALUES is a read-only view of it in declaration order: NONE, BINARY, ALWAYS.
   */
  private final static List  registry = new ArrayList();
  public  final static List  VALUES = Collections.unmodifiableList( registry );

  public final static NeedsLockMode  NONE        = new NeedsLockMode( "no-file",        "No file" );
  public final static NeedsLockMode  BINARY      = new NeedsLockMode( "binary-file",    "Binary files" );
  public final static NeedsLockMode  ALWAYS      = new NeedsLockMode( "every-file",     "Every file" );

  private final String    label;

  private NeedsLockMode( final String name, final String label ) {
    super( name );

    this.label = label;
    // Each construction appends itself. The private constructor limits the list to the three
    // constants below.
    registry.add( this );
  }

  public String getLabel() {
    return label;
  }
}
