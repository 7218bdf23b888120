/*
 * Collects one revision's checkout output: it opens a temp file per requested path and records the
 * properties and per-path errors reported for each item, handing them back keyed by item URL.
 * Paths arrive as strings relative to the revisionKey path and are turned into URLs with
 * removePath, so getPath, getProperties and getError must be asked with the matching URL. Streams
 * stay open until closeStreams. A stream gets line-ending translation only if an svn:eol-style
 * property was recorded for its item before the stream was first requested.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CheckoutFileSink {
	/**
	 * Maps each supported svn:eol-style value to the line-ending bytes written; any other value
	 * leaves content untranslated.
	 */
	private static final Map<String, byte[]> EOL_STYLES;
	private final Map<String, OutputStream> streams;
	private final Map<SvnUrl, Path> paths;
	private final NodeTree<SvnUrl, SvnProperty> properties;
	private final Map<SvnUrl, SubversionException> errors;
	private final Path directory;
	private final PathRevision revisionKey;
	private final ProgressLabelUpdater listener;
	private final CancelToken cancelRequest;

	public CheckoutFileSink(Path directory, PathRevision revisionKey, ProgressLabelUpdater listener, CancelToken cancelRequest) {
		this.revisionKey = revisionKey;
		this.streams = new HashMap<String, OutputStream>();
		this.paths = new HashMap<SvnUrl, Path>();
		this.properties = NodeTree.create();
		this.errors = new HashMap<SvnUrl, SubversionException>();
		this.directory = directory;
		this.listener = listener;
		this.cancelRequest = cancelRequest;
	}

	/**
	 * Entry properties are dropped; every other property is stored under the item's URL, the same
	 * key getProperties and wrapStream look up.
	 */
	public void setProperty(@NotNull String path, @NotNull Property property) {
		if (path == null) {
			throwNullError(0);
		}
		if (property == null) {
			throwNullError(1);
		}
		if (SvnProperty.isEntryProperty(property.getName())) {
			return;
		}
		SvnUrl itemUrl = revisionKey.getPath().removePath(FileKey.fromString(path));
		properties.add(itemUrl, SvnProperty.create(property.getName(), property));
	}

	/**
	 * Creates at most one stream per name. The first call makes a temp file named after the item,
	 * reports progress and wraps the file stream; later calls return the cached stream. A
	 * cancelled token throws AuthCancelledException before any lookup, and an IOException is
	 * rethrown as CacheException.
	 */
	public OutputStream getOutputStream(String name) {
		if (cancelRequest != null && cancelRequest.isCancelled()) {
			throw new AuthCancelledException();
		}
		OutputStream stream = streams.get(name);
		if (stream == null) {
			try {
				FileKey itemPath = FileKey.fromString(name);
				SvnUrl itemUrl = revisionKey.getPath().removePath(itemPath);
				Path path = CheckoutRunner.createTempFile(itemPath.getName(), this.directory);
				this.listener.update(new PathRevision(itemUrl, revisionKey.getRevision()), "Checking out " + PathUtil.getDisplayPath(itemUrl.getRelativePathTo(revisionKey.getPath())));
				this.paths.put(itemUrl, path);
				stream = wrapStream(itemUrl, Files.newOutputStream(path));
			} catch (IOException e) {
				throw new CacheException(e);
			}
			streams.put(name, stream);
		}
		return stream;
	}

	public Path getPath(SvnUrl itemUrl) {
		return paths.get(itemUrl);
	}

	public Set<SvnProperty> getProperties(SvnUrl itemUrl) {
		return properties.get(itemUrl);
	}

	/**
	 * An IOException from one close stops the loop, leaving later streams unclosed, and is
	 * rethrown as CacheException.
	 */
	public void closeStreams() {
		try {
			for (String name : streams.keySet()) {
				streams.get(name).close();
			}
		} catch (IOException e) {
			throw new CacheException(e);
		}
	}

	public void recordError(String path, SubversionException error) {
		SvnUrl itemUrl = revisionKey.getPath().removePath(FileKey.fromString(path));
		errors.put(itemUrl, error);
	}

	public SubversionException getError(SvnUrl itemUrl) {
		return errors.get(itemUrl);
	}

	private OutputStream wrapStream(SvnUrl itemPath, OutputStream stream) {
		Set<SvnProperty> properties = this.properties.get(itemPath);
		byte[] eolStyle = findEolStyle(properties);
		if (eolStyle == null) {
			return stream;
		}
		return StreamTranslator.translateStream(stream, eolStyle);
	}

	/**
	 * Uses the first svn:eol-style property found, and a null or unknown value means no
	 * translation: "CRLF" yields the CRLF bytes, but "crlf" misses the case-sensitive map and
	 * yields null.
	 */
	@Nullable
	private static byte[] findEolStyle(Set<SvnProperty> properties) {
		if (properties == null) {
			return null;
		}
		for (SvnProperty property : properties) {
			if ("svn:eol-style".equals(property.getName())) {
				String value = property.getValueString();
				if (value != null) {
					return (byte[]) EOL_STYLES.get(value);
				}
				return null;
			}
		}
		return null;
	}

	static {
		Map<String, byte[]> map = new HashMap<String, byte[]>();
		map.put("native", SvnProperties.LINE_SEPARATOR_BYTES);
		map.put("LF", SvnProperties.LF_EOL_BYTES);
		map.put("CR", SvnProperties.CR_EOL_BYTES);
		map.put("CRLF", SvnProperties.CRLF_EOL_BYTES);
		EOL_STYLES = Collections.unmodifiableMap(map);
	}

	/**
	 * Index 1 reports argument 1; every other index reports argument 0.
	 */
	private static void throwNullError(int i) {
		Object[] objects = new Object[1];
		switch (i) {
			case 1:
				objects[0] = "1";
				break;
			default:
				objects[0] = "0";
				break;
		}
		String msg = String.format("Argument %s for @NotNull parameter must not be null", objects);
		throw new IllegalArgumentException(msg);
	}
}
