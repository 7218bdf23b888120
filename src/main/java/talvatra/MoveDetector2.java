package talvatra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.util.io.ReaderFactory;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds which missing files reappear as unversioned files: compares the pristine text of each
 * missing file with the text of each unversioned file and suggests the similar ones as moves.
 */
final class MoveDetector2 {

    /**
     * The share of common lines from which two files count as the same file moved.
     */
    private static final double MIN_SIMILARITY = 0.5;
    /**
     * Larger files are not compared.
     */
    private static final long MAX_FILE_SIZE = 2L * 1024 * 1024;

    private final SvnSession session;
    private final ReaderFactory readerFactory;

    MoveDetector2(@NotNull SvnSession session, @NotNull ReaderFactory readerFactory) {
        this.session = session;
        this.readerFactory = readerFactory;
    }

    /**
     * For each unversioned path that resembles missing ones, a group of its candidates, the most
     * similar first.
     *
     * @param sources the missing paths (RepoPath2)
     * @param targets the unversioned paths (RepoPath2)
     */
    @NotNull
    public Set<MoveCandidateGroup> detectMoves(@NotNull Collection<?> sources, @NotNull Collection<?> targets,
                                               @NotNull ErrorHandler progress, @NotNull CancelToken cancelToken) {
        final Set<MoveCandidateGroup> result = new LinkedHashSet<>();
        if (sources.isEmpty() || targets.isEmpty()) {
            return result;
        }
        final SvnOperations operations = session.createSession();
        final Map<RepoPath2, Map<String, Integer>> sourceLines = new HashMap<>();
        int done = 0;
        final int total = sources.size() + targets.size();
        for (Object source : sources) {
            CancellationException.check(cancelToken);
            progress.setProgress(done++, total);
            final Map<String, Integer> lines = readPristine(operations, (RepoPath2) source);
            if (lines != null) {
                sourceLines.put((RepoPath2) source, lines);
            }
        }
        for (Object item : targets) {
            CancellationException.check(cancelToken);
            progress.setProgress(done++, total);
            final RepoPath2 target = (RepoPath2) item;
            final Map<String, Integer> lines = readFile(target.toFilePath());
            if (lines == null) {
                continue;
            }
            final List<MoveCandidate> candidates = new ArrayList<>();
            for (Map.Entry<RepoPath2, Map<String, Integer>> source : sourceLines.entrySet()) {
                final double similarity = similarity(source.getValue(), lines);
                if (similarity >= MIN_SIMILARITY) {
                    candidates.add(new MoveCandidate(source.getKey(), target, similarity));
                }
            }
            if (!candidates.isEmpty()) {
                candidates.sort((a, b) -> Double.compare(b.getSimilarity(), a.getSimilarity()));
                result.add(new MoveCandidateGroup(target, candidates));
            }
        }
        progress.setProgress(total, total);
        return result;
    }

    /**
     * The share of lines the texts have in common, between 0 and 1; two empty texts are equal.
     */
    static double similarity(Map<String, Integer> a, Map<String, Integer> b) {
        final int sizeA = a.values().stream().mapToInt(Integer::intValue).sum();
        final int sizeB = b.values().stream().mapToInt(Integer::intValue).sum();
        if (sizeA + sizeB == 0) {
            return 1;
        }
        int common = 0;
        final Set<String> keys = new HashSet<>(a.keySet());
        keys.retainAll(b.keySet());
        for (String key : keys) {
            common += Math.min(a.get(key), b.get(key));
        }
        return 2.0 * common / (sizeA + sizeB);
    }

    @Nullable
    private Map<String, Integer> readPristine(SvnOperations operations, RepoPath2 path) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            operations.streamContent(path, Revision.BASE, Revision.BASE, out);
        } catch (RuntimeException ex) {
            // A missing directory or an item without pristine text is no move source.
            return null;
        }
        if (out.size() > MAX_FILE_SIZE) {
            return null;
        }
        return countLines(out.toByteArray());
    }

    @Nullable
    private Map<String, Integer> readFile(Path file) {
        try {
            if (!Files.isRegularFile(file) || Files.size(file) > MAX_FILE_SIZE) {
                return null;
            }
            return countLines(Files.readAllBytes(file));
        } catch (IOException ex) {
            return null;
        }
    }

    @Nullable
    private Map<String, Integer> countLines(byte[] bytes) {
        final StringBuilder text = new StringBuilder();
        try (Reader reader = readerFactory.createReader(new ByteArrayInputStream(bytes))) {
            final char[] buffer = new char[8192];
            for (int count; (count = reader.read(buffer)) >= 0; ) {
                text.append(buffer, 0, count);
            }
        } catch (IOException ex) {
            return null;
        }
        final Map<String, Integer> lines = new HashMap<>();
        for (String line : text.toString().split("\r\n|\r|\n")) {
            final String trimmed = line.strip();
            if (!trimmed.isEmpty()) {
                lines.merge(trimmed, 1, Integer::sum);
            }
        }
        return lines;
    }
}
