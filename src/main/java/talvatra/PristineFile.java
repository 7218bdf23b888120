/*
 * Provides the base (pristine) content of a working-copy file and its base-revision properties.
 * Creation opens a short-lived session, streams the base content into a temporary file and
 * disposes the session. Later reads of the content open that temporary file. Encoding, line-ending
 * and property-name queries work on the working-copy path at the base revision; the encoding and
 * line-ending queries each open and dispose their own session from the shared context. Both public
 * factories return null when creation fails with a Subversion or I/O error, so callers must handle
 * a missing base.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.miratra.util.io.PathNames;

public final class PristineFile implements Delegate, HasPropertyNames {
    @Nullable
    public static Delegate openPristine(RepoPath2 path, SvnContext context){
        return openPristineOrNull(path, context);
    }

    @Nullable
    public static HasPropertyNames openPristineProps(RepoPath2 path, SvnContext context) {
        return openPristineOrNull(path, context);
    }

    @Nullable
    private static PristineFile openPristineOrNull(RepoPath2 path, SvnContext context) {
        try {
            return createPristine(path, context);
        } catch (SubversionException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private final Path path;
    private final Path basePath;
    private final SvnContext SvnContext;

    @NotNull
    private static PristineFile createPristine(RepoPath2 path, SvnContext SvnContext) throws IOException, SubversionException {
        final Path filePath = path.toFilePath();
        final SvnSession svnSession = SvnContext.openSession();
        try {
            final Path tmpFile = TempFiles.createTempFile("", "base", PathNames.getName(filePath));
            try (OutputStream tmp = Files.newOutputStream(tmpFile);) {
                svnSession.createSession().streamContent(path, Revision.BASE, Revision.WORKING, tmp);
                return new PristineFile(filePath, tmpFile, SvnContext);
            }
        } finally {
            // The session is disposed on every exit, including failures, and only after the output
            // stream has been closed.
            svnSession.dispose();
        }
    }

    private PristineFile(Path path, Path basePath, SvnContext SvnContext) {
        this.path = path;
        this.basePath = basePath;
        this.SvnContext = SvnContext;
    }

    @Override
    @NotNull
    public InputStream createStream() throws IOException {
        // Each call opens a new stream over the temporary copy, which the caller must close.
        return Files.newInputStream(basePath);
    }

    @Override
    @Nullable
    public String getEncoding() {
        SvnSession svnSession = SvnContext.openSession();
        try {
            final List<SvnProperty> propertyItems = new ArrayList<>();
            // The encoding is derived from svn:mime-type at BASE; a missing property leaves the
            // list empty, PropertyValues decides the result, and Subversion errors give null.
            final SvnProperty eol = PropertyEditor.getProperty(path, "svn:mime-type", Revision.BASE, false, svnSession);
            if (eol != null) {
                propertyItems.add(eol);
            }

            return PropertyValues.getEncoding(propertyItems);
        } catch (SubversionException e) {
            return null;
        } finally {
            svnSession.dispose();
        }
    }

    @Override
    @Nullable
    public String getLineEnding() {
        final SvnSession svnSession = SvnContext.openSession();
        try {
            final List<SvnProperty> propertyItems = new ArrayList<>();
            // Same pattern as getEncoding, but it reads svn:eol-style and derives the line ending
            // from it.
            final SvnProperty eol = PropertyEditor.getProperty(path, "svn:eol-style", Revision.BASE, false, svnSession);
            if (eol != null) {
                propertyItems.add(eol);
            }

            return PropertyValues.getLineEnding(propertyItems);
        } catch (SubversionException e) {
            return null;
        } finally {
            svnSession.dispose();
        }
    }

    @Nullable
    @Override
    public Set<String> getPropertyNames() {
        // Names are read for the working-copy path at BASE, not from the temporary copy.
        return PropertyValues.getPropertyNames(path, Revision.BASE, SvnContext);
    }
}
