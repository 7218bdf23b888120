package talvatra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.Nullable;

/**
 * A set of SVN URLs stored in a text file, separated by linebreaks.
 */
final class EntryStore {

    private final Path path;
    /**
     * Null until the first load(); every method that reads it calls load() first, so the file is
     * read once per store unless a read fails.
     */
    private List<SvnUrl> entries; // lazily initialized.

    /**
     * @param path the file where the data is (or will be) stored
     */
    public EntryStore(final Path path) {
        this.path = path;
    }

    public synchronized Path getPath() {
        return path;
    }

    public synchronized List<SvnUrl> getEntries() throws IOException {
        // The returned list is a read-only view of the live list, so later adds and clears show
        // through it.
        load();
        return Collections.unmodifiableList(entries);
    }

    /**
     * Adds a URL unless it is already present.
     */
    public synchronized void addEntry(final SvnUrl url) throws IOException {
        load();

        // Equality decides duplicates, so adding an URL already present leaves the file untouched.
        if (entries.contains(url)) {
            return;
        }

        entries.add(url);
        save();
    }

    public synchronized void clearEntries() throws IOException {
        // Calls no load() first; a store never loaded starts from an empty list here.
        if (entries == null) {
            entries = new ArrayList<SvnUrl>();
        }
        entries.clear();
        save();
    }

    /**
     * @return the subpath if 'url' is for a URL for which we have a cache,
     * null otherwise.
     */
    @Nullable
    private synchronized String findCachedPath(final SvnUrl url) {
        load();

        // The first entry that contains 'url' wins, in file order; the result is the path of 'url'
        // relative to that entry.
        for (final SvnUrl urlEntry : entries) {
            if (urlEntry.contains(url)) {
                return RepoPaths.relativeTo(urlEntry.getSvnPath().getPath(),
                                            url.getSvnPath().getPath());
            }
        }

        return null;
    }

    @Nullable
    public synchronized String toCachePath(final SvnUrl url, final CacheControlFile ctrl) throws IOException {
        final String subPath = findCachedPath(url);

        if (subPath != null) {
            return RepoPaths.join(ctrl.getCachePath(), subPath);
        } else {
            return null;
        }
    }

    /**
     * Finds the entry matching 'url' and builds the cache root URL from it: one trailing
     * path segment of the entry is stripped for each segment of the control file's cache path.
     *
     * @param url the URL to look up.
     * @return the cache root URL for 'url'.
     */
    public synchronized SvnUrl findCacheRoot(final SvnUrl url, final CacheControlFile ctrl) throws IOException {
        load();

        for (final SvnUrl urlEntry : entries) {
            if (urlEntry.contains(url)) {
                // got it
                String cachePath = ctrl.getCachePath();
                String directoryUrl = urlEntry.getSvnPath().getPath();
                // strip one segment per cache path segment:

                while (cachePath.length() > 0 && !cachePath.equals("/")) {
                    cachePath = RepoPaths.baseName(cachePath);
                    directoryUrl = RepoPaths.baseName(directoryUrl);
                }

                // The port comes from the looked-up URL, not from the stored entry.
                return SvnUrl.createWithPort(urlEntry.getScheme(),
                                                    urlEntry.getUsername(),
                                                    urlEntry.getHost(),
                                                    url.getPort(),
                                                    directoryUrl);
            }
        }
        // The message names only the first entry; "?" stands in when the store is empty.
        throw new CacheException("'" + url + "' is not beyond cache root "
                                                             + ctrl.getCachePath() + " of "
                                                             + (entries.size() >= 1 ? entries.get(0) : "?")
                                                             + ". Cache is " + ctrl.getDirectory());
    }

    @SneakyThrows
    private void load() {
        if (entries != null) {
            return;
        }
        // Set before the file is read, so a missing file yields an empty list, and a read failure
        // resets it so the next call reads the file again.
        entries = new ArrayList<SvnUrl>();
        
        if (!Files.exists(path)) {
            return;
        }

        // read
        boolean fileMayHaveDuplicates = false;
        
        try (BufferedReader reader = Files.newBufferedReader(path)) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Blank lines and surrounding whitespace are skipped.
                line = StringUtil.trimToNull(line);
                if (line == null) {
                    continue;
                }

                final SvnUrl url;
                try {
                    url = SvnUrl.parseNormalized(line);
                } catch (CacheException e) {
                    // Only the message is kept, so the parse exception is not attached as the
                    // cause.
                    throw new IOException(e.getMessage());
                }
                if (!entries.contains(url)) {
                    entries.add(url);
                } else {
                    fileMayHaveDuplicates = true;
                }
            }
        } catch (IOException | RuntimeException e) {
            entries = null;
            throw e;
        }

        // Rewriting drops the repeated lines, so later loads see each URL once.
        if (fileMayHaveDuplicates) {
            // found duplicates - re-write
            save();
        }
    }

    private void save() throws IOException {
        // Truncates and rewrites the whole file from the in-memory list.
        try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(path))) {
            for (final SvnUrl url : entries) {
                writer.println(url);
            }
        }
    }
}
