/*
 * Turns a local path into a ReposLocation. Its file key is the path string with separators changed
 * to '/', paired with an empty repository root and a location built from the path and optional
 * node.
 */
package talvatra;

import java.io.File;
import java.nio.file.Path;

import com.miratra.util.io.PathNames;

import org.jetbrains.annotations.NotNull;

public class DefaultSourceUrlResolver implements SourceUrl
{
	/**
	 * Delegates to tryLocate.
	 */
	@NotNull
	public ReposLocation locate( final Path path, final NodeInfo nodeOrNull )
	{
		final ReposLocation res = tryLocate( path, nodeOrNull );
		return res;
	}

	public ReposLocation tryLocate( final Path path, final NodeInfo nodeOrNull )
	{
		// A null path yields null.
		if( path == null )
		{
			return null;
		}

		final String nativePath = PathNames.toPathString( path );

		// on Windows the UNC / long-path prefix keeps its backslashes, the rest uses '/'
		String localPath;
		// E.g. "\\?\UNC\srv\share\a" becomes "\\?\UNC\srv/share/a", and "C:\x\y" becomes "C:/x/y".
		if( Platform.isWindows() )
		{
			if( nativePath.startsWith( "\\\\?\\UNC\\" ) )
			{
				localPath = "\\\\?\\UNC\\" + nativePath.substring( "\\\\?\\UNC\\".length() ).replace( File.separatorChar, '/' );
			}
			else if( nativePath.startsWith( "\\\\?\\" ) )
			{
				localPath = "\\\\?\\" + nativePath.substring( "\\\\?\\".length() ).replace( File.separatorChar, '/' );
			}
			else if( nativePath.startsWith( "\\\\" ) )
			{
				localPath = "\\\\" + nativePath.substring( "\\\\".length() ).replace( File.separatorChar, '/' );
			}
			else
			{
				localPath = nativePath.replace( File.separatorChar, '/' );
			}
		}
		else
		{
			// Here separatorChar is '/', so the string stays unchanged.
			localPath = nativePath.replace( File.separatorChar, '/' );
		}

		return new ReposLocation( new RepoPath2( FileKey.fromString( localPath ), RepoRoot.EMPTY ), RepoLocationFactory.create( path, nodeOrNull, PathNames.toPathString( path ) ) );
	}
}
