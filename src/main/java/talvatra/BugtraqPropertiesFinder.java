/*
 * Finds the bugtraq issue-tracker settings that apply to a path and expands the configured tracker
 * URL into an absolute one. find first climbs from the target to the nearest directory that
 * UrlUtil reports as a working copy. It then keeps climbing one directory at a time, reading that
 * directory's versioned properties, and returns a finder for the first level that yields a
 * non-empty property set. The finder keeps those settings, the URL they were read from and the
 * repository root of that level, and resolveUrl uses the root to expand root-relative tracker
 * URLs.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.PathNames;
import lombok.SneakyThrows;

public final class BugtraqPropertiesFinder
{
	private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.bugtraq");

	/**
	 * Settings of the first hit; the constructor expects them to be non-null.
	 */
	private final BugtraqProperties properties;
	private final SvnUrl url;
	/**
	 * Repository root of the directory where the hit was found; when it is null, resolveUrl
	 * returns the tracker URL unchanged.
	 */
	private final SvnUrl rootUrl;

	@Nullable
	@SneakyThrows
	public static BugtraqPropertiesFinder find(final SvnSession sessionFactory, final RepoPath2 target)
	{
		LOG.debug("Initializing bugtraq properties for " + target);

		// get working copy path
		RepoPath2 localPath;
		// A target that is not itself a working copy, such as a single file, starts the search at
		// its parent; a target without a parent yields no result.
		if (UrlUtil.isWorkingCopy(target.toFilePath(), (ClientFactory) sessionFactory))
		{
			localPath = target;
		} else
		{
			localPath = target.getParent(false);
			if (localPath == null)
				return null;
		}

		// Stops at the first working-copy directory or at the top of the path, whichever comes
		// first.
		while (localPath.getParent(false) != null
				&& !UrlUtil.isWorkingCopy(localPath.toFilePath(), (ClientFactory) sessionFactory))
		{
			localPath = localPath.getParent(false);
		}

		Path path = localPath.toFilePath();
		final List<HitResult> localHits = new ArrayList<>(); // files in wc
		final List<HitResult> globalHits = new ArrayList<>(); // files in repository

		// walk up the directories looking for bugtraq properties
		while (true)
		{
			// Defaults to an empty map, so a SubversionException from the fetch leaves this level
			// with no hits.
			Map<String, Map<String, byte[]>> properties = new HashMap<>(); // file name -> prop = prop value
			try {
				properties = sessionFactory.createSession().fetchProperties(
						PathNames.toPathString(path),
						Revision.WORKING,
						Revision.WORKING,
						Depth3.EMPTY,
						new ArrayList(),
						true
				);

			} catch (final SubversionException ignore)
			{
				// no properties for this path
			}

			final SvnUrl rootUrl = UrlUtil.getRepositoryRoot(path, sessionFactory);

			// parse found properties
			for (final String targetPath : properties.keySet())
			{
				final Map<String, byte[]> props = properties.get(targetPath);

				if (props == null)
					continue;

				final BugtraqProperties vs = BugtraqProperties.fromProperties(
						SvnProperty.listOf(props)
				);

				if (isEmpty(vs)) {
					continue;
				}

				// Keys that parse as repository URLs become global hits. Other keys are treated as
				// local file paths and mapped to their URL, and they are dropped when no URL is
				// found.
				try {
					final SvnUrl targetUrl = SvnUrl.parse(targetPath);
					globalHits.add(new HitResult(targetUrl, vs));
				} catch (final CacheException e) {
					try {
						final Path file = PathNames.toPath(targetPath);
						final SvnUrl fileUrl = UrlUtil.getUrl(file, sessionFactory);
						if (fileUrl != null)
							localHits.add(new HitResult(fileUrl, vs));
					} catch (CacheException e2) {
						LOG.error(e2);
					}
				}
			}

			// The comparison is negated, so each list is sorted in reverse SvnUrlComparator order
			// and the greatest URL comes first.
			final Comparator<HitResult> comparator = (final HitResult pair1, final HitResult pair2) -> -SvnUrlComparator.INSTANCE.compare((SvnUrl) pair1.first, (SvnUrl) pair2.first);

			globalHits.sort(comparator);
			localHits.sort(comparator);
			// Local hits come before repository hits, and only the first entry of the combined
			// list is used.
			final Iterator iterator = Lists.concat(new List[]{localHits, globalHits}).iterator();
			if (iterator.hasNext())
			{
				final HitResult hit = (HitResult) iterator.next();
				final SvnUrl hitUrl = (SvnUrl) hit.first;
				final BugtraqProperties hitProperties = (BugtraqProperties) hit.second;
				LOG.debug(" ... properties found at "+path+": "+hitProperties);
				return new BugtraqPropertiesFinder(hitProperties, hitUrl, rootUrl);
			}

			// Nothing was found at this level, so the search moves one directory up and ends at
			// the file-system root.
			Path parent = path.getParent();
			if (parent == null)
			{
				break;
			}

			try
			{
				// The walk ends at the first parent outside the working copy.
				if (UrlUtil.getUrl(parent, sessionFactory) == null)
					break;
				path = parent;
			} catch (final CacheException e1)
			{
				break;
			}
		}

		LOG.debug(" ... stopping at "+path);

		return null;
	}

	/**
	 * Null-tolerant accessor for callers that hold the nullable result of find.
	 */
	@Nullable
	public static BugtraqProperties getProperties(final BugtraqPropertiesFinder finder)
	{
		return finder != null ? finder.properties : null;
	}

	private BugtraqPropertiesFinder(
			@NotNull final BugtraqProperties properties,
			@NotNull final SvnUrl url,
			@Nullable final SvnUrl rootUrl
	)
	{
		this.properties = properties;
		this.url = url;
		this.rootUrl = rootUrl;
	}

	@NotNull
	public SvnUrl getUrl()
	{
		return this.url;
	}

	@Nullable
	public String resolveUrl()
	{
		// The tracker URL is returned unchanged unless a root URL is known and the URL starts with
		// "/" or "^/".
		String uri = this.properties != null ? this.properties.getUrl() : null;
		final SvnUrl rootUrl = this.rootUrl;
		if (rootUrl == null || uri == null) {
			return uri;
		}

		if (uri.startsWith("/")) {
			StringBuilder sb2 = new StringBuilder();

			sb2.append(rootUrl.getScheme());
			sb2.append("://");
			sb2.append(rootUrl.getHost());

			if (uri.startsWith("/:")) {
				sb2.append(uri.substring(1));
			} else {
				if (rootUrl.getPort() != null) {
					sb2.append(":");
					sb2.append(rootUrl.getPort());
				}
				sb2.append(uri);
			}
			uri = sb2.toString();
		} else if (uri.startsWith("^/")) {
			String urlSuffix = uri.substring(2);
			SvnUrl url = rootUrl;

			while (urlSuffix.startsWith("../")) {
				urlSuffix = urlSuffix.substring(3);
				url = url.getParent() != null ? url.getParent() : url;
			}

			if (urlSuffix.startsWith("/")) {
				urlSuffix = urlSuffix.substring(1);
			}

			String baseUrl = url.getUrl();
			if (baseUrl.endsWith("/")) {
				baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
			}
			uri = baseUrl + "/" + urlSuffix;
		}

		return uri;
	}

	/**
	 * Only the URL, message and log regex are checked, so a property set that carries only other
	 * bugtraq values counts as empty and is skipped.
	 */
	private static boolean isEmpty(final BugtraqProperties vs)
	{
		return vs.getUrl() == null &&  vs.getMessage() == null && vs.getLogRegex() == null;
	}

}
