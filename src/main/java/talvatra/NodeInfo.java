/*
 * Lists node kinds and maps them to JavaHL NodeKind values through a fixed, read-only table built
 * once in the static initializer. It also offers membership tests against a list of kinds.
 */
package talvatra;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.subversion.javahl.types.NodeKind;

/**
 * Describes the kind of a node.
 */
public enum NodeInfo
{
  DIR, FILE, SYMLINK, NONE, UNKNOWN;

  private final static Map kindMap;

  static {
    final Map map = new HashMap();

    map.put( DIR, NodeKind.dir );
    map.put( FILE, NodeKind.file );
    map.put( NONE, NodeKind.none );
    map.put( SYMLINK, NodeKind.symlink );
    map.put( UNKNOWN, NodeKind.unknown );

    kindMap = Collections.unmodifiableMap( map );
  }

  public static NodeKind toNodeKind( final NodeInfo q ) {
    // A null kind gives null rather than unknown. Any constant missing from the table would fall
    // back to NodeKind.unknown. All five are present now.
    if( q == null ) return null;

    final NodeKind nodeKind = (NodeKind)kindMap.get( q );

    return nodeKind != null ? nodeKind : NodeKind.unknown;
  }

  public boolean isDirectory() {
    return this == DIR;
  }

  /**
   * With no arguments this returns true, since the loop in isOneOf finds nothing to match.
   */
  public boolean isNotOneOf( final NodeInfo... of ) {
    return !isOneOf( of );
  }

  private boolean isOneOf( final NodeInfo... of ) {
    for( int i = 0; i < of.length; i++ ) {
      final NodeInfo nodeInfo = of[i];

      if( this == nodeInfo ) return true;
    }

    return false;
  }
}
