package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.ISVNRemote;
import org.jetbrains.annotations.NotNull;

/**
 * Builds an annotation from the full text of each revision of a file: revisions are added in
 * history order, their texts after, and build() works out which revision brought in each line.
 */
final class AnnotationBuilder {
    private final SvnUrl repositoryRoot;
    private final boolean force;
    private final List<AnnotatedRevision> revisions = new ArrayList<>();
    private final Map<Long, byte[]> texts = new HashMap<>();

    /**
     * @param force whether binary texts are annotated too
     */
    AnnotationBuilder(@NotNull final SvnUrl repositoryRoot, final boolean force) {
        this.repositoryRoot = repositoryRoot;
        this.force = force;
    }

    /**
     * Adds the next revision of the file's history and returns it.
     */
    @NotNull
    AnnotatedRevision addRevision(@NotNull final ISVNRemote.FileRevision fileRevision) {
        final FileKey path = FileKey.fromString(fileRevision.getPath());
        final LogEntry2 entry = new LogEntry2(fileRevision.getRevisionProperties());
        final AnnotatedRevision revision = new AnnotatedRevision(
                new PathRevision(repositoryRoot.appendPath(path), fileRevision.getRevision()), path,
                entry.getAuthor(), entry.getDate3(), entry.getMessage(), null);
        revisions.add(revision);
        return revision;
    }

    /**
     * Sets the text of the file in the revision. A text with NUL bytes is binary and is refused
     * unless forced.
     */
    void addText(final long revision, @NotNull final byte[] content) {
        if (!force) {
            for (final byte b : content) {
                if (b == 0) {
                    throw new CacheException("Can't annotate binary file", "Annotating binary files has to be forced.");
                }
            }
        }
        texts.put(revision, content);
    }

    /**
     * The annotation of all revisions whose text was added.
     */
    @NotNull
    AnnotationModel build() {
        final AnnotationModel model = new AnnotationModel(false);
        for (final AnnotatedRevision revision : revisions) {
            final byte[] text = texts.get(revision.getRevisionValue());
            if (text == null) {
                continue;
            }
            final AnnotationMerger merger = model.createMerger(revision);
            for (final byte[] line : splitLines(text)) {
                merger.merge(line, revision, null);
            }
            merger.finish();
        }
        model.finish();
        return model;
    }

    /**
     * The lines without their line ends ("\n", "\r\n" or "\r"); a final line end starts no
     * further line.
     */
    private static List<byte[]> splitLines(final byte[] text) {
        final List<byte[]> lines = new ArrayList<>();
        int start = 0;
        int i = 0;
        while (i < text.length) {
            if (text[i] == '\n' || text[i] == '\r') {
                final byte[] line = new byte[i - start];
                System.arraycopy(text, start, line, 0, line.length);
                lines.add(line);
                if (text[i] == '\r' && i + 1 < text.length && text[i + 1] == '\n') {
                    i++;
                }
                start = i + 1;
            }
            i++;
        }
        if (start < text.length) {
            final byte[] line = new byte[text.length - start];
            System.arraycopy(text, start, line, 0, line.length);
            lines.add(line);
        }
        return lines;
    }
}
