/*
 * Models a Subversion repository URL as scheme, user name, host, port and a repository path held
 * as a FileKey. Text is parsed by parseFull. The create methods build URL text from parts and send
 * it back through parseFull, so every public factory except the path-deriving instance methods
 * yields a parsed, validated result. The file scheme takes its own parsing route. Other schemes
 * are read with java.net.URL after their scheme is swapped for http. Instances are immutable.
 * Derived URLs such as parent, appended path and common ancestor keep the server parts and change
 * only the path. Relations between URLs are decided by getRelativePathTo.
 */
package talvatra;

import com.miratra.util.io.PathUtils;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SvnUrl
{
  /**
   * Default port per known scheme. The file scheme maps to null so that its key counts as known
   * while giving no port. parseFull reads the map to accept schemes and fill in missing ports.
   */
  private static final Map defaultPorts;

  static
  {
    defaultPorts = new HashMap();

    defaultPorts.put( "svn", 3690 );
    defaultPorts.put( "svn+ssh", 22 );
    defaultPorts.put( "http", 80 );
    defaultPorts.put( "https", 443 );
    defaultPorts.put( "file", null );
  }

  private final String scheme;
  private final String username;
  private final String host;
  private final Integer port;
  private final boolean usesDefaultPort;
  /**
   * The path inside the repository. The root path stands for the bare server URL.
   */
  private final FileKey repoPath;

  @NotNull
  public static SvnUrl parse( final String url ) {
    return parseFull( url, false, false);
  }

  @NotNull
  public static SvnUrl parseNoPassword( final String url ) {
    return parseFull( url, false, true );
  }

  @NotNull
  public static SvnUrl parseNormalized( final String url ) {
    return parseFull( url, true, false );
  }

  /**
   * @param url              valid and absolute url
   * @param normalizeUrl     if <code>true</code> the path will be encoded, validated and decoded again
   * @param disallowPassword if <code>true</code> a password in the user info part of the url is rejected
   * @return an instance of SvnUrl
   * @throws CacheException if url is malformed.
   */
  @NotNull
  public static SvnUrl parseFull( final String url, final boolean normalizeUrl, final boolean disallowPassword ) {
    String rawUrl = url;

    // Null input fails with the malformed-URL error rather than a NullPointerException.
    if( rawUrl == null ) throw malformedUrlError( "URL could not be NULL" );

    if( rawUrl.endsWith( "/" ) ) rawUrl = rawUrl.substring( 0, rawUrl.length() - 1 );

    final int i = rawUrl.indexOf( "://" );

    // The scheme separator must be present and preceded by at least one character.
    if( i <= 0 ) {
      throw SvnUrl.malformedUrlError( "Malformed URL: '" + rawUrl + "'" );
    }

    final String scheme = rawUrl.substring( 0, i ).toLowerCase();

    synchronized( defaultPorts ) {
      // Accepted are the schemes in the table plus any "svn+" tunnel scheme, such as "svn+foo",
      // which then gets no default port.
      if( !defaultPorts.containsKey( scheme ) && !scheme.startsWith( "svn+" ) ) {
        throw malformedUrlError( "URL protocol not supported: '" + scheme + "'" );
      }
    }

    String path;
    String hostName;
    String user = null;
    URL newUrl;

    if( scheme.equals( "file" ) ) {
      final String fileRestUrl = UrlUtils.sanitizeRelativePath( rawUrl, rawUrl.substring( "file://".length() ) );

      int i4 = fileRestUrl.indexOf( '/' );

      if( ( i4 == -1 ) && ( fileRestUrl.length() > 0 ) ) {
        throw SvnUrl.localUrlError( "Local URL '" + rawUrl + "' contains only host name, no path" );
      }

      hostName = "";
      String p = ( i4 == -1 ) ? "" : fileRestUrl.substring( i4 );

      if( !fileRestUrl.equals( p ) ) {
        hostName = fileRestUrl.substring( 0, i4 );
      }

      try {
        newUrl = new URL( scheme + "://" + fileRestUrl );
      }
      catch( final MalformedURLException e ) {
        throw SvnUrl.malformedUrlError( "Malformed URL: '" + rawUrl + "': " + e.getLocalizedMessage() );
      }

      // Windows-style backslashes become forward slashes before the path is checked.
      path = p.replace( '\\', '/' );

      if( normalizeUrl ) {
        // The strict encoding is validated segment by segment and then decoded again. The stored
        // path is therefore unescaped but has passed validation.
        final String encodedPath = PathUtils.encodeStrict( path );
        PathUtils.validateSegments( encodedPath );
        path = PathUtils.decodeSegments( encodedPath );
      }

      if( !path.startsWith( "/" ) ) {
        path = "/" + path;
      }

      if( Platform.isWindows() ) {
        // On Windows, the part after the leading slash goes through PathNormalizer.uppercaseDrive.
        path = encodePath( path );
      }
    }
    else {
      try {
        // the URL class does not accept unknown protocols so replace with a known one
        // (else we get MalformedURLExceptions for svn URLs)
        newUrl = new URL( "http" + rawUrl.substring( i ) );
      }
      catch( final MalformedURLException e ) {
        throw malformedUrlError( "Malformed URL: '" + rawUrl + "': " + e.getLocalizedMessage() );
      }

      hostName = newUrl.getHost();

      // An empty host from java.net.URL triggers a fallback. Everything up to the last "@" after
      // "://" becomes the user, and the rest is parsed again for the host. An "@" that is last or
      // absent makes the URL malformed.
      if( "".equals( hostName ) ) {
        int j = rawUrl.lastIndexOf( '@' );

        if( ( j > i ) && ( j < rawUrl.length() - 1 ) ) {
          user = rawUrl.substring( i + "://".length(), j );

          try {
            newUrl = new URL( "http://" + rawUrl.substring( j + 1 ) );
          }
          catch( final MalformedURLException e ) {
            throw malformedUrlError( "Malformed URL: '" + rawUrl + "': " + e.getLocalizedMessage() );
          }

          hostName = newUrl.getHost();

          if( ( "".equals( hostName ) ) ) {
            throw malformedUrlError( "Malformed URL: '" + rawUrl + "'" );
          }
        }
        else {
          throw malformedUrlError( "Malformed URL: '" + rawUrl + "'" );
        }
      }

      // java.net.URL splits a "#" off into the fragment. getPathWithFragment rejoins it so that
      // the path keeps that character.
      final String newPath = UrlUtils.sanitizeRelativePath( rawUrl, getPathWithFragment( newUrl ) );

      if( normalizeUrl ) {
        final String encodedNewPath = PathUtils.encodeStrict( newPath );
        PathUtils.validateSegments( encodedNewPath );
        path = PathUtils.decodeSegments( encodedNewPath );
      }
      else {
        final String theRest = rawUrl.substring( i + "://".length() );
        final String thePath = !theRest.contains( "/" ) ? "" : theRest.substring( theRest.indexOf( "/" ) +  1 );

        path = thePath;

        if( !path.startsWith( "/" ) ) {
          path = "/" + path;
        }
      }
    }

    if( user == null ) {
      // User info from java.net.URL is used only when the "@" fallback above did not already set
      // the user.
      user = newUrl.getUserInfo();
    }

    if( user != null && user.contains( ":" ) ) {
      if( disallowPassword ) {
        throw new CacheException(
          "Providing passwords as part of the URL is not supported.",
          "Remove the password part (after ':') from the username."
        );
      }

      // Only the part before the first ":" is kept. For example, "bob:secret" becomes "bob".
      user = user.substring( 0, user.indexOf( ":" ) );
    }

    // java.net.URL reports -1 for a missing port. The scheme's default replaces it. The file
    // scheme and unknown "svn+" schemes then get null.
    Integer port = newUrl.getPort();

    if( port < 0 ) {
      synchronized( defaultPorts ) {
        port = (Integer)defaultPorts.get( scheme );
      }
    }

    // Paths rejected by FileKey.hasNoEmptySegments fail here, after any normalizing.
    if( !FileKey.hasNoEmptySegments( path ) ) {
      throw malformedUrlError( "Malformed URL: invalid path '" + path + "'." );
    }

    final FileKey svnPath = FileKey.fromString( path );

    return new SvnUrl( scheme, user, hostName, port, svnPath );
  }

  private static String encodePath( final String path ) {
    // Empty or null paths are returned as given. Otherwise the leading slash is kept and the rest
    // is passed on.
    return ( ( path != null ) && !path.isEmpty() ) ? ( "/" + PathNormalizer.uppercaseDrive( path.substring( 1 ) ) ) : path;
  }

  @NotNull
  public static SvnUrl create(
    final String scheme,
    final String username,
    final String host,
    final int port,
    final String path,
    final boolean isPercentEscaped
  ) {
    // A null scheme is treated as "http". Hosts are checked only for non-file schemes, except that
    // an "@" is rejected in any host.
    final String theScheme = ( scheme == null ) ? "http" : scheme.toLowerCase();

    if( !"file".equalsIgnoreCase( theScheme ) && ( host == null ) ) {
      throw malformedUrlError( "Malformed URL: host could not be NULL" );
    }

    if( !"file".equalsIgnoreCase( theScheme ) && ( host != null ) && host.contains( "/" ) ) {
      throw malformedUrlError( "Malformed URL: host could not include '/' symbol" );
    }

    if( ( host != null ) && host.contains( "@" ) ) {
      throw malformedUrlError( "Malformed URL: invalid host name '" + "'" + host + "''" );
    }

    String thePath = path;

    // path must not be null. A non-empty path without a leading slash gets one, and one trailing
    // slash is dropped.
    if( !thePath.isEmpty() && !thePath.startsWith( "/" ) ) {
      thePath = "/" + thePath;
    }

    if( thePath.endsWith( "/" ) ) {
      thePath = thePath.substring( 0, thePath.length() - 1 );
    }

    final String escapedPath;

    // Both branches escape the path before buildUrl, since parseFull with normalizing runs a
    // strict encoding round trip over it.
    if( isPercentEscaped ) {
      escapedPath = PathUtils.encodeStrict( thePath );
    }
    else {
      escapedPath = PathUtils.encodeSegments( thePath );
    }

    // A negative port is left out of the text, so parseFull then fills in the scheme default.
    final String newUrl = buildUrl( theScheme, username, host, port, escapedPath );

    // Going through parseFull applies every parsing check to the assembled parts as well.
    return parseFull( newUrl, true, false );
  }

  @NotNull
  public static SvnUrl createWithPort(
    final String scheme,
    @Nullable final String username,
    final String host,
    @Nullable final Integer portNumber,
    final String path
  )
  {
    final Integer thePortNumber;

    // A null port becomes -1, which buildUrl omits, so parsing assigns the scheme's default port.
    if( portNumber != null ) {
      thePortNumber = portNumber;
    }
    else {
      thePortNumber = -1;
    }

    return SvnUrl.create( scheme, username, host, thePortNumber, path, false );
  }


  public static SvnUrl copyOf( final SvnUrl schemeUrl ) {
    // Keeps scheme, user, host and port but sets the path to the repository root.
    return new SvnUrl( schemeUrl.scheme, schemeUrl.username, schemeUrl.host, schemeUrl.port, FileKey.ROOT );
  }

  @NotNull
  public static SvnUrl fromPath( final Path workingCopy ) {
    // Builds a file URL with host "localhost" from a local path, with platform separators turned
    // into "/". It goes through create, so it is escaped and parsed like any other.
    return SvnUrl.create( "file", null, "localhost", -1, PathNames.toPathString( workingCopy ).replace( File.separatorChar, '/' ), false );
  }

  @Nullable
  public SvnUrl getParent() {
    // The root has no parent, so callers get null there.
    if( repoPath.isRoot() ) {
      return null;
    }

    return new SvnUrl( scheme, username, host, port, repoPath.getParent() );
  }

  public SvnUrl appendPath( @NotNull final FileKey path ) {
    return new SvnUrl( scheme, username, host, port, repoPath.append( path ) );
  }

  public SvnUrl removePath( @NotNull final FileKey removedPath ) {
    // Resolves removedPath's text against this path and rebuilds through createWithPort. The
    // result is therefore parsed again and its port passed on explicitly.
    return SvnUrl.createWithPort( scheme, username, host, port, repoPath.resolve( removedPath.getPath() ).getPath() );
  }

  /**
   * Extracts simple common ancestor located at the same host segment with other locations.
   * That does not include any relative ancestor-descendant detection (like '../..').
   *
   * @param locations locations containing ancestor.
   * @return a common ancestor or <code>null</code> if there is no any.
   * @see #commonAncestorOf(talvatra.SvnUrl, talvatra.SvnUrl)
   */
  @Nullable
  public static SvnUrl commonAncestorOfAll( final Collection locations ) {
    // An empty collection gives null, and a single element is returned as is. Each further element
    // narrows the running ancestor through commonAncestorOf. Elements must be SvnUrl instances.
    SvnUrl commonAncestor = null;

    for( Iterator iterator = locations.iterator(); iterator.hasNext(); ) {
      final SvnUrl newCommonAncestor = (SvnUrl)iterator.next();
      if( commonAncestor == null ) {
       commonAncestor = newCommonAncestor;
      }
      else {
        commonAncestor = SvnUrl.commonAncestorOf( commonAncestor, newCommonAncestor );

        // Once null is reached (no common ancestor), there won't be one.
        if( commonAncestor == null ) return null;
      }
    }

    return commonAncestor;
  }

  /**
   * Extracts simple common ancestor that could be nor <code>first</code>, nor <code>second</code> location.
   * That does not include any relative ancestor-descendant detection (like '../..').
   *
   * @param first  location.
   * @param second location.
   * @return the other location if one of them is <code>null</code>, <code>null</code> if scheme, host or port differ,
   *         otherwise the url of the common ancestor path.
   */
  @Nullable
  public static SvnUrl commonAncestorOf( final SvnUrl first, final SvnUrl second ) {
    // A null argument returns the other one, which may also be null.
    if( first == null ) return second;
    if( second == null ) return first;

    // Scheme and host are compared case-sensitively here. The user name is not compared, and the
    // result takes first's user.
    if( !first.getScheme().equals( second.getScheme() ) ) {
      return null;
    }

    if( !first.getHost().equals( second.getHost() ) ) {
      return null;
    }

    if( !Objects.equals( first.getPort(), second.getPort() ) ) {
      return null;
    }

    final FileKey commonAncestor = PathUtil.commonAncestor( Arrays.asList( new FileKey[]{first.getSvnPath(), second.getSvnPath()} ) );

    try {
      // The result is rebuilt from text through createWithPort. A CacheException from that parse
      // is rethrown as CacheException2.
      return SvnUrl.createWithPort( first.getScheme(), first.getUsername(), first.getHost(), first.getPort(), commonAncestor.getPath() );
    }
    catch( CacheException e ) {
      throw new CacheException2( e );
    }
  }

  private SvnUrl( final String scheme, final String user, final String host, final Integer portNumber, final FileKey repoPath ) {
    this.scheme = scheme;
    this.username = user;
    this.host = host;
    this.port = portNumber;
    this.repoPath = repoPath;

    // Looks up the scheme's default to set usesDefaultPort. Scheme is assumed non-null here, since
    // parseFull always supplies one.
    final Integer defaultPort = (Integer)defaultPorts.get( scheme );

    this.usesDefaultPort = ( defaultPort != null ) && defaultPort.equals( portNumber );
  }

  /**
   * @see #equals(Object)
   */
  public int hashCode() {
    // Uses only host and path, both of which equals compares, so equal URLs get equal hashes.
    return host.hashCode() ^ repoPath.hashCode();
  }

  public boolean equals( final Object rawOther ) {
    if( ( rawOther == null ) || ( getClass() != rawOther.getClass() ) ) return false;

    final SvnUrl other = (SvnUrl)rawOther;

    // Every part is compared exactly, with case mattering. getRelativePathTo instead ignores case
    // in scheme and host.
    return scheme.equals( other.scheme )
           && Objects.equals( username, other.username )
           && host.equals( other.host )
           && Objects.equals( port, other.port )
           && repoPath.equals( other.repoPath );
  }

  public String toString() {
    return getUrl();
  }

  /**
   * @return raw, unescaped url
   */
  public String getRawUrl() {
    // The path is left unescaped. A default port is omitted, as in getUrl.
    return formatUrl( false );
  }

  public String getUrl() {
    // Escapes each path segment. toString also uses this form.
    return formatUrl( true );
  }

  public String getScheme() {
    return scheme;
  }

  public String getUsername() {
    return username;
  }

  public String getHost() {
    return host;
  }

  public Integer getPort() {
    return port;
  }

  public boolean hasPort() {
    return port != null;
  }

  /**
   * @return <code>null</code> if path is root, otherwise the name of the path.
   */
  @Nullable
  public String getPath() {
    return getPathOrNull();
  }

  /**
   * @return <code>null</code> if path is root, otherwise the name of the path.
   */
  @Nullable
  public String getPathOrNull() {
    // Null at the repository root. Otherwise this is repoPath.getName(), not the full repository
    // path.
    return !repoPath.isRoot() ? repoPath.getName() : null;
  }

  public FileKey getSvnPath() {
    return repoPath;
  }

  /**
   * @return whether <code>url</code> is this url or lies below it.
   */
  public boolean contains( @NotNull final SvnUrl url ) {
    // The reverse of isDescendantOf: this asks url for its relative path to this URL.
    return url.getRelativePathTo( this ) != null;
  }

  public boolean isDescendantOf( @NotNull final SvnUrl url ) {
    return getRelativePathTo( url ) != null;
  }

  /**
   * @return whether <code>url</code> lies on the same scheme, user, host and port, so that this url
   *         can stand for a location of it.
   */
  public boolean isValidFor( @NotNull final SvnUrl url ) {
    return commonAncestorOf( this, url ) != null;
  }

  /**
   * @return the url at the path on the same scheme, user, host and port.
   */
  @NotNull
  public SvnUrl withPath( @NotNull final FileKey path ) {
    return new SvnUrl( scheme, username, host, port, path );
  }

  /**
   * @param ancestor assuming possible ancestor url.
   * @return <code>null</code> if that url is not located at the same scheme, user, host and port as <code>ancestor</code>,
   *         otherwise the relation of its path to the path of <code>ancestor</code>.
   */
  @Nullable
  public FileKey getRelativePathTo( final SvnUrl ancestor ) {
    // Any difference in scheme, user, host or port means no relation. Scheme and host are matched
    // ignoring case.
    if( !scheme.equalsIgnoreCase( ancestor.scheme ) ) {
      return null;
    }

    if( !Objects.equals( username, ancestor.username ) ) {
      return null;
    }

    if( !host.equalsIgnoreCase( ancestor.host ) ) {
      return null;
    }

    if( !Objects.equals( hasPort(), ancestor.hasPort() ) ) {
      return null;
    }

    if( !Objects.equals( port, ancestor.port ) ) {
      return null;
    }

    FileKey navigatePath = repoPath;
    FileKey ancestorPath = ancestor.repoPath;

    // Callers treat a null result as this URL not being related to the ancestor.
    final FileKey relativePath = navigatePath.relativize( ancestorPath );

    return relativePath;
  }

  private String formatUrl( final boolean isEscaped ) {
    String thePath = getSvnPath().getPath();

    if( isEscaped ) {
      thePath = PathUtils.encodeSegments( thePath );
    }

    // Passing null instead of a default port keeps ports such as 443 out of "https" URLs.
    return buildUrl( getScheme(), getUsername(), getHost(), !usesDefaultPort ? getPort() : null, thePath );
  }

  private static String buildUrl( final String schemeName, final String userName, final String host, final Integer portNumber, final String path )
  {
    StringBuilder buf = new StringBuilder();

    buf.append( schemeName );
    buf.append( "://" );

    if( ( userName != null ) && !userName.isEmpty() ) {
      buf.append( userName );
      buf.append( "@" );
    }

    if( ( host != null ) && !host.isEmpty() ) {
      buf.append( host );
    }

    // Null and negative ports are both left out, so -1 from the create methods means "no port".
    if( ( portNumber != null ) && ( portNumber >= 0 ) ) {
      buf.append( ":" );
      buf.append( portNumber );
    }

    String thePath = path;

    if( thePath != null ) {
      if( !thePath.startsWith( "/" ) ) {
        thePath = "/" + thePath;
      }

      if( "/".equals( thePath ) && !"file".equals( schemeName ) ) {
        thePath = "";
      }

      buf.append( thePath );
    }

    return buf.toString();
  }

  private static String getPathWithFragment( final URL source ) {
    String path = source.getPath();
    String ref = source.getRef();

    // For example, a path "/a" with fragment "b" comes back as "/a#b".
    if( ref != null ) {
      if( path == null ) {
        path = "";
      }

      path += "#" + ref;
    }

    return path;
  }

  private static CacheException malformedUrlError( final String message ) {
    // All malformed-URL failures carry this error code.
    return new CacheException( message, 125002 );
  }

  private static CacheException localUrlError( final String message ) {
    // Used when a local URL holds a host but no path.
    return new CacheException( message, 170000 );
  }
}
