/*
 * Fetches file contents for a set of URL and revision pairs under one base URL into temp files.
 * Callers first register pairs with recordRevision, then call checkout. Checkout walks revisions
 * in ascending order, opens a repository for each, and lets a CheckoutFileSink gather each file's
 * content, properties and handled errors. The per-revision sinks are merged into one
 * CheckoutResult keyed by PathRevision, with one progress updater sized from all registered pairs.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.util.io.PathNames;
import lombok.SneakyThrows;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

public final class CheckoutRunner {
	private final SvnUrl baseUrl;
	private final NodeTree<Long, SvnUrl> cache;

	/**
	 * Throws IOException if the created path is not a regular file, so callers never get a
	 * directory or a missing path back.
	 */
	public static Path createTempFile(String prefix, Path directory) throws IOException {
		Path tempFile = TempFiles.createTempFileIn("checkout", "", prefix, directory);
		if (PathNames.isRegularFile(tempFile)) {
			return tempFile;
		}
		throw new IOException("Couldn't create temp file '" + tempFile + "'.");
	}

	public CheckoutRunner(SvnUrl baseUrl) {
		this.baseUrl = baseUrl;
		this.cache = NodeTree.create();
	}

	/**
	 * Rejects URLs outside the base URL, because checkout addresses every item by its path
	 * relative to that base.
	 */
	public void recordRevision(PathRevision pathRevision) {
		Preconditions.check(pathRevision.getPath().isDescendantOf(baseUrl));
		cache.add(Long.valueOf(pathRevision.getRevision()), pathRevision.getPath());
	}
	
	public CheckoutResult checkout(RepositoryFactory repositoryFactory, Path path, ErrorHandler errorHandler, CancelToken cancelToken) {
		// This first pass builds the full set of pairs only to size the progress updater before
		// any download starts.
		List<Long> revisions = new ArrayList<Long>(cache.keySet());
		Collections.sort(revisions);
		Set<PathRevision> pathRevisions = new HashSet<PathRevision>();
		for (Long revision : revisions) {
			for (SvnUrl item : cache.get(revision)) {
				pathRevisions.add(new PathRevision(item, revision.longValue()));
			}
		}
		ProgressLabelUpdater progress = new ProgressLabelUpdater(pathRevisions, errorHandler);
		Map<PathRevision, Path> pathsByKey = new HashMap<PathRevision, Path>();
		Map<PathRevision, Set<SvnProperty>> propertiesByKey = new HashMap<PathRevision, Set<SvnProperty>>();
		Map<PathRevision, SubversionException> errorsByKey = new HashMap<PathRevision, SubversionException>();
		for (Long revision : revisions) {
			List<SvnUrl> items = new ArrayList<SvnUrl>(cache.get(revision));
			List<String> relativePaths = new ArrayList<String>();
			for (SvnUrl item : items) {
				// substring(1) drops the leading character of the relative path, e.g. "/dir/a.txt"
				// becomes "dir/a.txt", the form the sink maps back to the item URL.
				relativePaths.add(item.getRelativePathTo(baseUrl).getPath().substring(1));
			}
			Collections.sort(relativePaths);
			RepositoryAccess repositoryAccess = repositoryFactory.openRepository(baseUrl, cancelToken);
			CheckoutFileSink fileSink = checkoutRevision(path, new PathRevision(baseUrl, revision.longValue()), repositoryAccess, relativePaths, progress, cancelToken);
			for (SvnUrl item : items) {
				Path tempFile = fileSink.getPath(item);
				PathRevision key = new PathRevision(item, revision.longValue());
				// Each URL and revision pair may be stored once; a second entry for the same key
				// fails this check.
				Preconditions.check(pathsByKey.get(key) == null);
				pathsByKey.put(key, tempFile);
				propertiesByKey.put(key, fileSink.getProperties(item));
				errorsByKey.put(key, fileSink.getError(item));
			}
		}
		return new CheckoutResult(pathsByKey, propertiesByKey, errorsByKey);
	}

	/**
	 * SneakyThrows lets a SubversionException from checkoutPaths escape undeclared, and the
	 * finally block still calls closeStreams on the opened streams when that happens.
	 */
	@SneakyThrows
	private static CheckoutFileSink checkoutRevision(
		Path directory,
		PathRevision pathRevision,
		RepositoryAccess repositoryAccess,
		List<String> relativePaths,
		ProgressLabelUpdater progressListener,
		CancelToken cancelToken
	) {
		CheckoutFileSink fileSink = new CheckoutFileSink(directory, pathRevision, progressListener, cancelToken);
		try {
			List<FileKey> svnPaths = new ArrayList<FileKey>();
			for (String relativePath : relativePaths) {
				svnPaths.add(FileKey.fromString(relativePath));
			}
			checkoutPaths(repositoryAccess, pathRevision.getRevision(), svnPaths, fileSink, cancelToken);
		} finally {
			fileSink.closeStreams();
		}
		return fileSink;
	}
	
	/**
	 * Fetches paths in order, each with a fresh property map. Cancellation, either seen after a
	 * fetch or thrown as AuthCancelledException by the sink, returns at once and skips the
	 * remaining paths and the current path's properties. A fallback error adds properties from a
	 * directory fetch, the two listed error codes are recorded on the sink for that path, and any
	 * other SubversionException propagates. Properties are applied after both a successful fetch
	 * and a handled error.
	 */
	private static void checkoutPaths(@NotNull RepositoryAccess repositoryAccess, long revision, List<FileKey> paths, @NotNull CheckoutFileSink fileSink, CancelToken cancelToken)
			throws SubversionException {
		if (repositoryAccess == null) {
			throwNullError(0);
		}
		if (fileSink == null) {
			throwNullError(1);
		}
		for (FileKey path : paths) {
			Map<String, byte[]> properties = new HashMap<String, byte[]>();
			try {
				repositoryAccess.getFile(Long.valueOf(revision), path, fileSink.getOutputStream(path.getPath()), properties);
				if (cancelToken != null && cancelToken.isCancelled()) {
					return;
				}
			} catch (AuthCancelledException e) {
				return;
			} catch (SubversionException e) {
				if (CacheException.isFallbackError(e)) {
					properties.putAll(fetchDirectory(repositoryAccess, revision, path));
				} else if (CacheException.errorCode(e) == 160013
						|| CacheException.errorCode(e) == 160006
						|| CacheException.isFallbackError(e)) {
					fileSink.recordError(path.getPath(), e);
				} else {
					throw e;
				}
			}
			applyProperties(fileSink, path, PropertyMaps.toList(properties));
		}
	}

	/**
	 * Returns the properties that getDirectory writes into a fresh map.
	 */
	private static Map<String, byte[]> fetchDirectory(@NotNull RepositoryAccess repositoryAccess, long revision, FileKey path) {
		if (repositoryAccess == null) {
			throwNullError(2);
		}
		Map<String, byte[]> properties = new HashMap<String, byte[]>();
		repositoryAccess.getDirectory(Long.valueOf(revision), path, 0, null, properties);
		return properties;
	}

	private static void applyProperties(@NotNull CheckoutFileSink fileSink, @NotNull FileKey path, @NotNull List<Property> properties) {
		if (fileSink == null) {
			throwNullError(3);
		}
		if (path == null) {
			throwNullError(4);
		}
		if (properties == null) {
			throwNullError(5);
		}
		for (Property property : properties) {
			fileSink.setProperty(path.getPath(), property);
		}
	}

	/**
	 * Maps each index to the argument it reports: 1 to 3, 4 to 1, 5 to 2, and anything else to 0,
	 * so a null repositoryAccess in fetchDirectory (index 2) reports argument 0.
	 */
	private static void throwNullError(int i) {
		Object[] objects = new Object[1];
		switch (i) {
			case 1:
				objects[0] = "3";
				break;
			case 4:
				objects[0] = "1";
				break;
			case 5:
				objects[0] = "2";
				break;
			default:
				objects[0] = "0";
				break;
		}
		String msg = String.format("Argument %s for @NotNull parameter must not be null", objects);
		throw new IllegalArgumentException(msg);
	}
}
