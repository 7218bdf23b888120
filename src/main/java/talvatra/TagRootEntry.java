package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.DirEntry;
import org.apache.subversion.javahl.types.NodeKind;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The root entry of the tag browser: the root of the tag/branch layout, whose directories are
 * listed from the repository in the background.
 */
final class TagRootEntry
{
	@NotNull
	private final TagBrowser browser;
	@NotNull
	private final SvnUrl url;
	@NotNull
	private final SvnEnvironmentFactory environmentFactory;
	@NotNull
	private final ResultSink resultSink;

	/**
	 * @param editorFactory and settings are what the entry's actions open their windows with
	 */
	TagRootEntry( @NotNull final TagBrowser browser, @NotNull final TagBranchLayout layout, @NotNull final SvnEnvironmentFactory environmentFactory, @Nullable final MessageEditorFactory editorFactory, @NotNull final ResultSink resultSink, @NotNull final Selection3 settings )
	{
		this.browser = browser;
		// A layout without a root is the default one of the browsed location.
		this.url = layout.getRoot() != null ? layout.getRoot() : browser.location;
		this.environmentFactory = environmentFactory;
		this.resultSink = resultSink;
	}

	@NotNull
	public SvnUrl getUrl()
	{
		return url;
	}

	@Override
	public String toString()
	{
		return browser.rootName != null ? browser.rootName : url.toString();
	}

	/**
	 * Lists the subdirectories of the directory in the background and shows them below the item.
	 */
	void list( @NotNull final SvnUrl directory, @NotNull final TreeItem item )
	{
		resultSink.submit( ( progress, cancelToken ) -> {
			progress.setText( "Listing " + directory );
			final SvnSession session = environmentFactory.createSvnEnvironment().openSession();
			try
			{
				final RepositoryAccess repository = session.openRepository( directory, cancelToken );
				final Map dirents = new TreeMap();
				repository.getDirectory( null, FileKey.ROOT, DirEntry.Fields.nodeKind, dirents, null );
				final List<SvnUrl> children = new ArrayList<SvnUrl>();
				for( final Object entry : dirents.entrySet() )
				{
					final Map.Entry<String, DirEntry> dirent = ( Map.Entry<String, DirEntry> ) entry;
					if( dirent.getValue().getNodeKind() == NodeKind.dir )
					{
						children.add( directory.appendPath( FileKey.fromString( dirent.getKey() ) ) );
					}
				}
				return context -> browser.showChildren( item, this, Collections.unmodifiableList( children ) );
			}
			catch( final Exception e )
			{
				if( !( e instanceof SubversionException ) )
				{
					throw e;
				}
				StatusTask.report( ( SubversionException ) e, browser.context );
				return context -> browser.showChildren( item, this, Collections.<SvnUrl>emptyList() );
			}
			finally
			{
				progress.setText( null );
				session.dispose();
			}
		} );
	}
}
