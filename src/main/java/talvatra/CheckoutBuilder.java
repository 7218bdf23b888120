package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects files of one repository directory, each at its own revision, and fetches them into a
 * new temporary directory.
 */
final class CheckoutBuilder {

    @NotNull
    private final SvnUrl parentUrl;
    private final List<PathRevision> sources = new ArrayList<>();

    public CheckoutBuilder(@NotNull SvnUrl parentUrl) {
        this.parentUrl = parentUrl;
    }

    public void addSource(@NotNull PathRevision source) {
        sources.add(source);
    }

    /**
     * Fetches every source with its properties; a source that fails gets its error recorded in the
     * result instead of a local path.
     */
    @NotNull
    public Checkout create(@NotNull SvnSession session, @NotNull Path tempRoot, @NotNull ErrorHandler progress,
                           @Nullable NotifyListener listener) {
        final Path directory;
        try {
            Files.createDirectories(tempRoot);
            directory = Files.createTempDirectory(tempRoot, "checkout");
        } catch (IOException ex) {
            throw new CacheException(ex);
        }

        final SvnOperations operations = session.createSession(listener);
        final Map<PathRevision, Path> paths = new HashMap<>();
        final Map<PathRevision, SubversionException> errors = new HashMap<>();
        final Map<PathRevision, Set<SvnProperty>> properties = new HashMap<>();
        for (int i = 0; i < sources.size(); i++) {
            final PathRevision source = sources.get(i);
            progress.setText("Checking out " + source);
            progress.setProgress(i, sources.size());

            final SvnUrl url = source.getPath();
            final Revision revision = Revision.getInstance(source.getRevision());
            final FileKey relativePath = url.getRelativePathTo(parentUrl);
            final Path file = directory.resolve(relativePath != null ? relativePath.toString() : String.valueOf(i));
            try {
                Files.createDirectories(file.getParent());
                try (OutputStream out = Files.newOutputStream(file)) {
                    operations.streamContent(url, revision, revision, out);
                }
                properties.put(source, new HashSet<>(SvnProperty.listOf(operations.getProperties(url, revision, revision))));
                paths.put(source, file);
            } catch (IOException ex) {
                throw new CacheException(ex);
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                // SubversionException is thrown through the operations without being declared.
                if (!(ex instanceof SubversionException)) {
                    throw new CacheException(ex);
                }
                errors.put(source, (SubversionException) ex);
            }
        }
        progress.setProgress(sources.size(), sources.size());
        return new Checkout(paths, errors, properties);
    }
}
