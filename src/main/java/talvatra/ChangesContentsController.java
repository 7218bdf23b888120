/*
 * Builds and holds the current side-by-side comparison of an old and a new text for a changes
 * view. A static path reads each side into a FileSide, turns read failures into error sides, and
 * settles encodings and editability. Instance methods then diff the two sides, highlight them, and
 * lay out old-only, new-only and combined rows with hidden lines collapsed. They also map the
 * diff's changes onto those rows. One lock guards the state snapshot and the current result:
 * getters and edits run on the UI thread, while rebuilds read under the lock, compute outside it,
 * and store only if the result they started from is still current.
 */
package talvatra;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;
import com.miratra.util.io.EncodingOptions;
import com.miratra.util.io.ReaderFactory;
import com.miratra.util.io.SizeLimit;
import com.miratra.util.io.TextFormat;
import com.miratra.util.io.WriterFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.subversion.javahl.types.DiffOptions;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static talvatra.Preconditions.check;
import static talvatra.Preconditions.checkNotNull;

/**
 * Subclasses can supply per-side diffs by overriding createFileDiff(boolean, FileContents). Every
 * other member works on the state and contents fields below, which are read and replaced only
 * while holding lock.
 */
public abstract class ChangesContentsController {

    /**
     * Maximum compared file size in bytes, defaulting to 1,000,000. getValue is called at each use
     * in limitFileSize and readFileState, so a changed setting affects the next read;
     * readFileState ignores it when skipLimit is set.
     */
    private static final IntProperty maxFileSizeDesc = new @QPropDescI(key = "changes.maximumFileSize", def = 1 * 1000 * 1000, needsRestart = false, alternates = "compare.maximum-file-size, compare.maximumFileSize", desc = "By default, the file comparison is disabled for very large files for performance reasons. Use this setting to adjust at what size (in bytes) a file is considered /too large/ for the Changes view.") MaxFileSizeProperty();

    protected static final Logger2 log = LoggerFactory.getLogger("sc.changesview.model");

    /**
     * Narrows the caller's limit, which may be null, by the configured maximum through
     * SizeLimit.restrict, and returns whatever that yields.
     */
    public static @Nullable SizeLimit limitFileSize(@Nullable SizeLimit limit) {
        return SizeLimit.restrict(limit, maxFileSizeDesc.getValue());
    }

    /**
     * Reads the old side first and then the new side through readFileStateSafe, so an IOException
     * on either side becomes an error side and does not abort the call; only cancellation escapes.
     * assembleContents then combines the two sides with the writers, format overrides, fallbacks
     * and edit permissions.
     */
    public static FileContents createContents(@NotNull ContentResolver model, @NotNull ReaderFactory oldReader, @NotNull ReaderFactory newReader, @Nullable WriterFactory oldWriter, @Nullable WriterFactory newWriter, @Nullable SizeLimit oldLimit, @Nullable SizeLimit newLimit, @Nullable TextFormat oldOverride, @Nullable TextFormat newOverride, @Nullable TextFormat oldFallback, @Nullable TextFormat newFallback, boolean allowOldEdit, boolean allowNewEdit, @NotNull CancelToken cancel, @NotNull ContentsFactory factory, boolean skipLimit) throws CancellationException {
        return assembleContents(oldWriter, newWriter, oldOverride, newOverride, oldFallback, newFallback, allowOldEdit, allowNewEdit, factory, skipLimit, readFileStateSafe(model, oldReader, oldLimit, oldOverride, cancel, skipLimit), readFileStateSafe(model, newReader, newLimit, newOverride, cancel, skipLimit));
    }

    /**
     * Supplies the diff configuration on each rebuild, so a changed configuration is picked up the
     * next time settings or contents are updated.
     */
    private final @NotNull ChangesModel model;
    private final @NotNull ThreadChecker threadChecker;
    /**
     * Guards state and contents; storeContents requires that the caller already holds it.
     */
    private final Object lock = new Object();

    /**
     * Immutable snapshot that is replaced whole on every change, so a rebuild that copied it under
     * the lock keeps a consistent view while it computes outside the lock.
     */
    private @NotNull ContentsState state;
    /**
     * The result last stored, or null after clear or when no source is set. storeContents compares
     * it by identity to decide whether a finished rebuild is still wanted.
     */
    private @Nullable ContentsResult contents;

    /**
     * The controller starts with comparison filtering disabled (the fourth argument) and active
     * set, using the model's current diff configuration. The list passed in becomes the move ids
     * that seed every new MoveTable.
     */
    protected ChangesContentsController(@NotNull List oldContents, @NotNull ChangesModel model, @NotNull ThreadChecker threadChecker) {
        this.model = model;
        this.threadChecker = threadChecker;

        this.state = new ContentsState(
                oldContents,
                model.getDiffConfig(),
                TextSettings.DEFAULT,
                false,
                MoveOptions.DEFAULT,
                true
        );
    }

    /**
     * Hook for subclasses; the default means no side ever gets a FileDiff. It is only reached
     * through the private overload, after that overload has ruled out sides that are not diffable,
     * binary, too large or unreadable. A null result makes SideContents record that the side has
     * no diff.
     */
    protected @Nullable FileDiff createFileDiff(boolean isOldSide, @NotNull FileContents contents) {
        return null;
    }

    public final boolean isEnabled() {
        threadChecker.checkUiThread();
        synchronized (lock) {
            return state.enabled;
        }
    }

    /**
     * Changes only the enabled flag. If a result exists, it is rebuilt without re-diffing: the
     * table, initial comparison and diffs are reused and only the comparison filter is recreated.
     */
    public final void setEnabled(boolean value) {
        threadChecker.checkUiThread();

        synchronized (lock) {
            if (state.enabled == value)
                return;

            // The state is replaced before the contents check, so the new flag also applies to a
            // later build when nothing is shown yet.
            state = new ContentsState(
                    state.moveIds,
                    state.config,
                    state.settings,
                    value,
                    state.moveOptions,
                    state.active
            );

            if (contents == null)
                return;

            // The current result is passed both as the previous result, so its move tables are
            // reused for the same files, and as the expected current value, so storeContents
            // accepts the replacement. Because createComparisonContext starts from the initial
            // comparison, edits made through applyEdit are not carried into the new filter.
            storeContents(
                    assembleResult(
                            contents.comparisonInitial,
                            contents.input,
                            contents.display,
                            contents.table,
                            contents,
                            contents.timeTravel,
                            contents.oldDiff,
                            contents.newDiff,
                            createComparisonContext(contents, state),
                            state
                    ),
                    contents
            );
        }
    }

    /**
     * Stores null with no expected previous value, so the clear takes effect even while a worker
     * rebuild is running; that rebuild's later store is then skipped as obsolete.
     */
    public void clear() {
        log.info("Clearing contents");

        threadChecker.checkUiThread();
        synchronized (lock) {
            storeContents(null, null);
        }
    }

    @Nullable
    public ChangesContents getContents() {
        threadChecker.checkUiThread();
        synchronized (lock) {
            return contents;
        }
    }

    public @NotNull TextSettings getSettings() {
        threadChecker.checkUiThread();
        synchronized (lock) {
            return state.settings;
        }
    }

    /**
     * Does nothing when no result exists. Otherwise it derives a new filter from the currently
     * shown filter, so earlier edits accumulate, and reassembles the rows from the existing diff
     * without recomputing it.
     */
    public void applyEdit(LineEdit edit, int start, int stop) {
        threadChecker.checkUiThread();
        synchronized (lock) {
            if (contents == null)
                return;
            ComparisonFilter change = contents.comparison.withEdit(start, stop, edit);
            storeContents(
                    assembleResult(
                            contents.comparisonInitial,
                            contents.input,
                            contents.display,
                            contents.table,
                            contents,
                            contents.timeTravel,
                            contents.oldDiff,
                            contents.newDiff,
                            change,
                            state
                    ),
                    contents
            );
        }
    }

    /**
     * @return Whether any changes have been made
     */
    public final boolean setSettings(@NotNull TextSettings settings) throws CancellationException {
        // Must run on a worker thread because it re-diffs and re-highlights the whole text.
        threadChecker.checkWorkerThread();
        final ContentsState newState;
        final ContentsResult oldContents;
        synchronized (lock) {
            final DiffConfig config = model.getDiffConfig();
            // No work when the model's configuration equals the stored one and the very same
            // settings instance is passed in; an equal but distinct instance still triggers a
            // rebuild.
            if (config.equals(state.config) && settings == state.settings)
                return false;
            newState = new ContentsState(
                    state.moveIds,
                    config,
                    settings,
                    state.enabled,
                    state.moveOptions,
                    state.active
            );
            // The new state is kept even when nothing is shown, and the method then reports false.
            state = newState;
            oldContents = contents;
            if (oldContents == null)
                return false;
        }
        // Runs outside the lock with CancelToken.NONE, so this rebuild cannot be cancelled. It
        // keeps the previous input, display role and timeTravel and applies no content transform.
        final ContentsResult newContents = buildContents(
                oldContents.getInput(),
                oldContents.display,
                newState,
                oldContents,
                oldContents.timeTravel,
                newState.settings,
                newState.config,
                null,
                CancelToken.NONE
        );
        // If clear or another update replaced the result meanwhile, storeContents drops this one
        // and logs a warning, but the method still returns true.
        synchronized (lock) {
            storeContents(newContents, oldContents);
        }
        return true;
    }

    /**
     * A null source clears the view and reports whether anything was shown before. Otherwise null
     * settings keep the current ones and the state picks up the model's current configuration. The
     * source is read and the text diffed outside the lock, and the result is stored only if
     * oldContents is still current.
     */
    protected final boolean updateContents(@Nullable ContentsSource source, @NotNull ContentsDisplay display, @Nullable TextSettings settings, boolean reset, boolean skipLimit, @NotNull CancelToken cancel) throws CancellationException {
        threadChecker.checkWorkerThread();
        final ContentsResult oldContents;
        final ContentsState state;
        synchronized (lock) {
            oldContents = contents;
            if (source == null) {
                final boolean changed = contents != null;
                storeContents(null, null);
                return changed;
            }

            if (settings == null)
                settings = this.state.settings;
            this.state = new ContentsState(
                    this.state.moveIds,
                    model.getDiffConfig(),
                    settings,
                    this.state.enabled,
                    this.state.moveOptions,
                    this.state.active
            );
            state = this.state;
        }
        // Called after leaving the lock, so reading the source does not block the UI thread's
        // getters.
        final FileContents input = source.read(reset);
        final FileContents oldInput = oldContents != null ? oldContents.getInput() : null;
        // Skips the rebuild when the key, the lines, the binary, too-large and error flags, and
        // the revision are all unchanged and the configurations are equivalent. Setting skipLimit
        // always forces a rebuild.
        if (oldInput != null && input != null && sameContents(input, oldInput) && input.revision == oldInput.revision && DiffConfig.isEquivalent(oldContents.state.config, this.state.config) && !skipLimit)
            return false;

        threadChecker.checkWorkerThread();
        // A source that yields no input stores null. A fresh input always starts with timeTravel 0
        // and no content transform.
        final ContentsResult newContents = input != null ? buildContents(input, display, state, oldContents, 0, settings, this.state.config, null, cancel) : null;
        log.info("Updating contents to " + newContents);
        synchronized (lock) {
            storeContents(newContents, oldContents);
        }
        return true;
    }

    /**
     * Same contract as updateContents, but any IOException reaching this frame is rethrown wrapped
     * in CacheException2.
     */
    protected final boolean updateContentsChecked(@Nullable CheckedContentsSource source, @NotNull ContentsDisplay display, @Nullable TextSettings settings, boolean invalidate, boolean skipLimit, @NotNull CancelToken cancel) throws CancellationException {
        try {
            // Keeps the handler below valid for IOExceptions passed through by the source
            if (false) {
                throw (IOException) null;
            }
            return updateContents(source, display, settings, invalidate, skipLimit, cancel);
        } catch (IOException e) {
            throw new CacheException2(e);
        }
    }

    /**
     * Pipeline for one result: diff the stripped lines, highlight both sides, spread retained
     * per-line data onto line arrays, and build the initial LineComparison. It then creates the
     * per-side diffs, applies the enabled and move options and the optional transform, and
     * assembles the rows. A RuntimeException raised inside the try is logged and replaced by
     * createFailure's hashed report.
     */
    private ContentsResult buildContents(@NotNull FileContents input, @NotNull ContentsDisplay role, @NotNull ContentsState state, @Nullable ContentsResult oldContents, int timeTravel, @NotNull TextSettings settings, @NotNull DiffConfig config, @Nullable ComparisonTransform contentTransform, @NotNull CancelToken cancel) throws CancellationException {
        threadChecker.checkWorkerThread();
        // Called before the try, so a CancellationException from the diff propagates unchanged and
        // is not turned into a failure report.
        final ResultPair pair = computeDiffResult(
                input,
                config,
                cancel
        );

        // Highlighting and the comparison use the unstripped lines, while computeDiffResult
        // compared the stripped copies.
        final List<String> oldLines = input.getOldSide().getLines();
        final List<String> newLines = input.getNewSide().getLines();
        try {
            final HighlightToken[][] oldHighlights = TokenArrays.toArray(
                    Highlighter.highlight(
                            new LineTextSource(oldLines),
                            settings,
                            false
                    )
            );
            final HighlightToken[][] newHighlights = TokenArrays.toArray(
                    Highlighter.highlight(
                            new LineTextSource(newLines),
                            settings,
                            false
                    )
            );

            // When computeDiffResult short-circuits for an error or a binary mismatch, the table
            // is built with a null change list; both buildSideChanges overloads accept null.
            final List<LineChange> changes = ((DiffTable) pair.first).getChanges();
            final int oldSize = oldLines.size();
            final int newSize = newLines.size();
            // One slot per line for each side. Lines that RetainedLines.distribute does not fill
            // stay null, and when no retained data exists every slot stays null.
            final List[] oldRetained = newListArray(oldSize);
            final List[] newRetained = newListArray(newSize);
            final RetainedLines retained = (RetainedLines) pair.second;
            if (retained != null) {
                retained.distribute(
                        (oldLineNumber, meta) -> {
                            oldRetained[oldLineNumber] = meta;
                        },
                        (newLineNumber, meta) -> {
                            newRetained[newLineNumber] = meta;
                        },
                        oldSize,
                        newSize
                );
            }
            // A new table holding the same change list and configuration as the computed one.
            final DiffTable table = new DiffTable(changes, ((DiffTable) pair.first).getConfig());

            final LineComparison comparisonInitial;
            comparisonInitial = LineComparison.create(
                    oldLines,
                    newLines,
                    oldHighlights,
                    newHighlights,
                    changes,
                    oldRetained,
                    newRetained,
                    settings,
                    role
            );

            // The comparison must reproduce each side's original lines exactly, because the
            // layouts index rows by those line numbers.
            check(comparisonInitial.getLines(true).equals(oldLines));
            check(comparisonInitial.getLines(false).equals(newLines));

            // The old side is requested first and then the new side; either may be null, for
            // example when a side is binary.
            final FileDiff oldDiff = createFileDiff(input, true);
            final FileDiff newDiff = createFileDiff(input, false);

            // Applies the current enabled flag and move options to decide which lines are shown.
            final ComparisonFilter comparisonMoved;
            comparisonMoved = ComparisonFilter.create(
                    comparisonInitial,
                    changes,
                    state.enabled,
                    state.moveOptions
            );

            final ComparisonFilter comparison;
            if (contentTransform != null)
                comparison = contentTransform.apply(comparisonInitial, comparisonMoved);
            else
                comparison = comparisonMoved;
            return assembleResult(
                    comparisonInitial,
                    input,
                    role,
                    table,
                    oldContents,
                    timeTravel,
                    oldDiff,
                    newDiff,
                    comparison,
                    state
            );
        } catch (RuntimeException e) {
            // createFailure's message carries only per-line ids, line endings and the state, not
            // the line text itself.
            log.error("Failure for " + input);
            throw createFailure(
                    "computeContents",
                    oldLines,
                    newLines,
                    state,
                    e
            );
        }
    }

    /**
     * Requires the caller to hold lock. At debug level it logs up to five caller frames, starting
     * one frame above this method, each as SimpleClassName.method:line.
     */
    private void storeContents(@Nullable ContentsResult contents, @Nullable ContentsResult oldContents) {
        check(Thread.holdsLock(lock));
        if (log.isDebugEnabled()) {
            List<StackTraceElement> elements = Arrays.asList(new Exception().getStackTrace());
            if (elements.size() > 1)
                elements = elements.subList(1, elements.size());
            if (elements.size() > 5)
                elements = elements.subList(0, 5);
            log.debug(
                    "Setting contents " + contents
                            + " [" + elements.stream()
                            .map(
                                    it -> {
                                        final String className = it.getClassName();
                                        return className.substring(className.lastIndexOf(".") + 1)
                                                + "." + it.getMethodName()
                                                + ":" + it.getLineNumber();
                                    }
                            )
                            .collect(Collectors.joining(","))
                            + "]"
            );
        }
        // Optimistic replacement compared by identity. A null expected value always wins, as in
        // clear or a first build. Example: a worker starts from result R1 while clear stores null;
        // the worker's later store expects R1, sees null, and is skipped.
        if (oldContents == null || oldContents == this.contents)
            this.contents = contents;
        else
            log.warn(
                    "Skipping update of obsolete contents "
                            + this.contents + ", current contents: " + this.contents
            );
    }

    /**
     * Gates the subclass hook. Returns null without calling it when the side is marked not
     * diffable, or when its content is binary, over the size limit, or failed to read.
     */
    private @Nullable FileDiff createFileDiff(FileContents contents, boolean isOldSide) {
        if (isOldSide && !contents.oldDiffable)
            return null;
        if (!isOldSide && !contents.newDiffable)
            return null;

        FileSide side = isOldSide ? contents.oldSide : contents.newSide;
        if (side.isBinary() || side.isTooLarge() || side.hasError())
            return null;
        return createFileDiff(isOldSide, contents);
    }

    /**
     * Takes each side's encoding from its detected format. A trivial side, meaning empty or one
     * unterminated line, that has no encoding borrows one first from its fallback format and then
     * from the other side. The old side is resolved first, so the new side can borrow an encoding
     * the old side itself borrowed.
     */
    private static FileContents assembleContents(@Nullable WriterFactory oldWriter, @Nullable WriterFactory newWriter, @Nullable TextFormat oldOverride, @Nullable TextFormat newOverride, @Nullable TextFormat oldFallback, @Nullable TextFormat newFallback, boolean allowOldEdit, boolean allowNewEdit, @NotNull ContentsFactory factory, boolean skipLimit, FileSide oldResult, FileSide newResult) {
        final TextFormat oldEndings = oldResult.format;
        final TextFormat newEndings = newResult.format;

        EncodingOptions oldEncoding = oldEndings.getEncoding();
        EncodingOptions newEncoding = newEndings.getEncoding();
        // Example: the old file is empty with no detected encoding and no fallback, while the new
        // file is UTF-8; the old side then takes UTF-8, so both sides may be edited.
        if (isTrivialContent(oldResult)) {
            if (oldEncoding == null && oldFallback != null)
                oldEncoding = oldFallback.getEncoding();
            if (oldEncoding == null && newEncoding != null)
                oldEncoding = newEncoding;
        }
        if (isTrivialContent(newResult)) {
            if (newEncoding == null && newFallback != null)
                newEncoding = newFallback.getEncoding();
            if (newEncoding == null && oldEncoding != null)
                newEncoding = oldEncoding;
        }

        // Editing needs both encodings to be known. Each side is also editable only when it is not
        // read-only and the caller allowed it.
        final boolean hasEditableEncoding = oldEncoding != null && newEncoding != null;
        // Mixed line endings on either side produce a reason string; the factory receives it along
        // with the edit flags.
        final String notEditableReason = oldEndings == TextFormat.MIXED_LINE_ENDINGS || newEndings == TextFormat.MIXED_LINE_ENDINGS ? "Not editable because of mixed line-endings." : null;

        // A caller override takes precedence over the detected format for each side independently.
        final @Nullable TextFormat oldEncodingAny = oldOverride != null ? oldOverride : oldEndings;
        final @Nullable TextFormat newEncodingAny = newOverride != null ? newOverride : newEndings;

        return factory.createFileContents(
                oldResult,
                newResult,
                !oldResult.readOnly && hasEditableEncoding && allowOldEdit,
                !newResult.readOnly && hasEditableEncoding && allowNewEdit,
                notEditableReason,
                oldWriter,
                newWriter,
                oldEncoding,
                newEncoding,
                oldEndings,
                newEndings,
                oldEncodingAny,
                newEncodingAny,
                skipLimit
        );
    }

    private static @NotNull FileSide readFileState(@NotNull ContentResolver model, @NotNull ReaderFactory reader, @Nullable SizeLimit limit, @Nullable TextFormat override, @NotNull CancelToken cancel, boolean skipLimit) throws IOException, CancellationException {
        // With skipLimit set, the reader gets 0 as maximum size and null in place of the
        // resolver's answer; otherwise it gets the configured maximum and the resolver is
        // consulted.
        final int maxFileSize = skipLimit ? 0 : maxFileSizeDesc.getValue();

        final FileReadResult read = FileReadResult.read(
                reader,
                limit,
                override,
                !skipLimit ? model.resolve(reader, limit) : null,
                false,
                maxFileSize,
                cancel
        );
        // The fourth argument is the error flag, set when the read result is not readable; the
        // lines and format are taken as read.
        return new FileSide(
                read.getLines(),
                read.isBinary(),
                read.isTooLarge(),
                !read.isReadable(),
                read.getFormat()
        );
    }

    /**
     * Converts an IOException into an error side after logging it; CancellationException is not
     * caught and reaches the caller.
     */
    private static @NotNull FileSide readFileStateSafe(@NotNull ContentResolver model, @NotNull ReaderFactory reader, @Nullable SizeLimit limit, @Nullable TextFormat override, @NotNull CancelToken cancel, boolean skipLimit) throws CancellationException {
        try {
            return readFileState(model, reader, limit, override, cancel, skipLimit);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return errorFileState(e);
        }
    }

    /**
     * Builds a placeholder side of three display lines ending in the root cause's message. It is
     * marked as an error, not binary and not too large, with format NONE. Because of the error
     * flag, computeDiffResult produces no changes for the pair and no FileDiff is requested for
     * it.
     */
    private static @NotNull FileSide errorFileState(Exception e) {
        Throwable cause = ExceptionUtils.getRootCause(e);
        return new FileSide(
                Arrays.asList("Error reading file\n", "\n", "Details: " + cause.getMessage()),
                false,
                false,
                true,
                TextFormat.NONE
        );
    }

    /**
     * Lays out three row sets over the initial comparison's text: old only, new only, and both
     * combined, each shaped by the filter's shown lines. It then splits the diff into per-row
     * change lists and indexes them per row. The result records the old and new layouts, the
     * combined layout, the diffs, the filter and the state snapshot it was built from.
     */
    private static @NotNull ContentsResult assembleResult(@NotNull LineComparison comparisonInitial, @NotNull FileContents contents, @NotNull ContentsDisplay display, DiffTable table, @Nullable ContentsResult oldResult, int timeTravel, @Nullable FileDiff oldDiff, @Nullable FileDiff newDiff, @NotNull ComparisonFilter comparison, @NotNull ContentsState state) {
        final List<LineChange> changes = table.getChanges();
        FileSide oldSide = contents.getOldSide();
        FileSide newSide = contents.getNewSide();

        // Reuse the previous move tables while the same files are shown
        final boolean reuseOldIgnores = oldResult != null && oldResult.input.hasSameFiles(contents);
        // Each side's text indexes rows by that side's own line numbers, while the combined text
        // interleaves both sides.
        final ComparedText oldLines = comparisonInitial.getSideText(true);
        final ComparedText newLines = comparisonInitial.getSideText(false);
        final ComparedText allLines = comparisonInitial.getCombinedText();
        // The two flags choose which side maps are built: old only here, new only next, and both
        // for the combined layout.
        final SideLayout oldSideResult = buildSide(
                oldLines,
                comparison,
                reuseOldIgnores ? oldResult.oldSide.moves : new MoveTable(state.moveIds),
                true,
                false
        );
        final SideLayout newSideResult = buildSide(
                newLines,
                comparison,
                reuseOldIgnores ? oldResult.newSide.moves : new MoveTable(state.moveIds),
                false,
                true
        );
        final SideLayout allSideResult = buildSide(
                allLines,
                comparison,
                reuseOldIgnores ? oldResult.allSide.moves : new MoveTable(state.moveIds),
                true,
                true
        );
        // In a single-side layout the root index and that side's index must map to identical rows.
        check(Arrays.equals(oldSideResult.rootToTarget, oldSideResult.oldToTarget));
        check(Arrays.equals(newSideResult.rootToTarget, newSideResult.newToTarget));

        // fullChanges partitions both single-side layouts into alternating unchanged and changed
        // ranges; effectiveChanges keeps only the changed ranges.
        final List<SideChange> fullChanges = buildSideChanges(changes, oldSideResult, newSideResult);
        final List<SideChange> effectiveChanges = fullChanges.stream()
                .filter(it -> it.getType() != ChangeType.UNCHANGED)
                .collect(Collectors.toList());
        final List<CombinedChange> allChangesFiltered = buildSideChanges(changes, allSideResult);
        final List<CombinedChange> allEffectiveChanges = allChangesFiltered.stream()
                .filter(it -> it.getType() != ChangeType.UNCHANGED)
                .collect(Collectors.toList());
        ListMultiMap oldToEffectiveChanges;
        ListMultiMap newToEffectiveChanges;
        // Row indexes are bounded by each layout's row count, meta and collapsed rows included.
        oldToEffectiveChanges = indexChanges(effectiveChanges, true, oldSideResult.lines.length);
        newToEffectiveChanges = indexChanges(effectiveChanges, false, newSideResult.lines.length);

        final SideContents oldSide2 = new SideContents(
                oldSideResult.types,
                oldSideResult.rootLineNumbers,
                (int[]) checkNotNull(oldSideResult.targetToRoot),
                (int[]) checkNotNull(oldSideResult.rootToTarget),
                oldSideResult.lines,
                oldSideResult.meta,
                oldToEffectiveChanges,
                oldDiff != null,
                true,
                fullChanges,
                (MoveTable) checkNotNull(oldSideResult.moves),
                comparisonInitial
        );
        final SideContents newSide2 = new SideContents(
                newSideResult.types,
                newSideResult.rootLineNumbers,
                (int[]) checkNotNull(newSideResult.targetToRoot),
                (int[]) checkNotNull(newSideResult.rootToTarget),
                newSideResult.lines,
                newSideResult.meta,
                newToEffectiveChanges,
                newDiff != null,
                false,
                fullChanges,
                (MoveTable) checkNotNull(newSideResult.moves),
                comparisonInitial
        );
        final CombinedContents allSide = new CombinedContents(
                allSideResult.types,
                allSideResult.rootLineNumbers,
                allSideResult.targetToRoot,
                allSideResult.rootToTarget,
                allSideResult.lines,
                allSideResult.meta,
                allChangesFiltered,
                allEffectiveChanges,
                (MoveTable) checkNotNull(allSideResult.moves),
                comparisonInitial
        );
        // Derived from the binary flags of the two sides.
        final boolean canEdit = oldSide.isBinary() || newSide.isBinary();

        // Set when either side exceeded the size limit.
        final boolean sizeLimited = oldSide.isTooLarge() || newSide.isTooLarge();
        // Set when either side failed to read, as with an errorFileState side.
        final boolean possiblyChanged = oldSide.hasError() || newSide.hasError();
        return new ContentsResult(
                contents,
                table,
                comparisonInitial.getSummary(),
                comparisonInitial,
                display,
                timeTravel,
                canEdit,
                sizeLimited,
                possiblyChanged,
                contents.getOldInfo(),
                contents.getNewInfo(),
                contents.getInfo(),
                effectiveChanges,
                fullChanges,
                oldSide2,
                newSide2,
                allSide,
                oldDiff,
                newDiff,
                comparison,
                state
        );
    }

    /**
     * Maps each row to the changes touching it; a null list gives an empty map. A change with rows
     * covers every row in [start, end). An empty range attaches to the row at start when that row
     * exists, and to the row before it when that index is above 0. Example: start = end = 4 with
     * 10 rows stores rows 4 and 3; start = end = 1 stores only row 1.
     */
    private static ListMultiMap indexChanges(@Nullable List allChanges, boolean oldSide, int length) {
        ListMultiMap result = ListMultiMap.create();
        if (allChanges == null)
            return result;
        for (SideChange change : (List<SideChange>) allChanges) {
            final int changeStart = change.getStart(oldSide);
            final int changeEnd = change.getEnd(oldSide);
            // Both ends must lie within 0..length, where length itself is the past-the-end
            // position.
            check(
                    changeStart >= 0 && changeStart <= length
                            && changeEnd >= 0 && changeEnd <= length
            );
            if (changeEnd <= changeStart) {
                // Merge border changes in zero-line changes into start and end lines
                if (changeStart < length) {
                    result.put(changeStart, change);
                }
                final int borderLine = changeEnd - 1;
                if (borderLine > 0) {
                    result.put(borderLine, change);
                }
            } else {
                for (int lineNumber = changeStart; lineNumber < changeEnd; lineNumber++) {
                    result.put(lineNumber, change);
                }
            }
        }
        return result;
    }

    /**
     * Example: ["abc"] is trivial, while ["abc\n"] and ["a\n", "b"] are not.
     */
    private static boolean isTrivialContent(FileSide content) {
        final List<String> lines = content.getLines();
        return lines.isEmpty() || lines.size() == 1 && !TextFormat.endsWithLineSeparator(lines.get(0));
    }

    /**
     * Compares the line lists and the three status flags; the detected format is not compared.
     */
    private static boolean sameSettings(FileSide oldSide, FileSide newSide) {
        return oldSide.lines.equals(newSide.lines)
                && oldSide.isBinary() == newSide.isBinary()
                && oldSide.isTooLarge() == newSide.isTooLarge()
                && oldSide.hasError() == newSide.hasError();
    }

    /**
     * Keys are compared with Objects.equals, so two null keys match; then both sides are compared
     * pairwise.
     */
    private static boolean sameContents(FileContents oldInput, FileContents newInput) {
        if (!Objects.equals(oldInput.getKey(), newInput.getKey()))
            return false;
        return sameSettings(oldInput.getOldSide(), newInput.getOldSide())
                && sameSettings(oldInput.getNewSide(), newInput.getNewSide());
    }

    /**
     * Returns a table with null changes and no retained data when either side failed to read or
     * exactly one side is binary. Otherwise it diffs the stripped lines, checking the cancel token
     * through two callbacks; the internal CancelledSignal they throw is rethrown as
     * CancellationException.
     */
    private static @NotNull ResultPair computeDiffResult(@NotNull FileContents input, @NotNull DiffConfig config, @NotNull CancelToken cancel) throws CancellationException {
        final FileSide oldSide = input.getOldSide();
        final FileSide newSide = input.getNewSide();
        if (oldSide.hasError() || newSide.hasError())
            return new ResultPair(
                    new DiffTable(
                            null,
                            config
                    ),
                    null
            );
        if (oldSide.isBinary() != newSide.isBinary())
            return new ResultPair(
                    new DiffTable(
                            null,
                            config
                    ),
                    null
            );

        // The lines are compared without the whitespace the configuration ignores.
        final String[] oldLines = Arrays.stream(oldSide.getLineArray()).map(config::strip).toArray(String[]::new);
        final String[] newLines = Arrays.stream(newSide.getLineArray()).map(config::strip).toArray(String[]::new);

        // Pairs the stripped arrays for the line matcher.
        final LinePairData textData = new LinePairData(
                oldLines,
                newLines
        );
        // The configuration's diff options are passed to the matcher, and its algorithm supplies
        // the matching strategy.
        final DiffOptions problem = config.getOptions();
        final DiffAlgorithm algorithm = config.getAlgorithm();
        try {
            final HitResult result = LineDiff.compute(
                    oldLines,
                    newLines,
                    new LineMatcher(
                            textData,
                            problem,
                            () -> {
                                if (cancel.isCancelled())
                                    throw new CancelledSignal();
                            },
                            algorithm.getStrategy()
                    ).match(),
                    config,
                    () -> {
                        if (cancel.isCancelled())
                            throw new CancelledSignal();
                    }
            );
            // The first part of the computed result becomes the change list and the second part
            // the retained per-line data.
            return new ResultPair(
                    new DiffTable(
                            (List) result.first,
                            config
                    ),
                    (RetainedLines) result.second
            );
        } catch (CancelledSignal e) {
            throw new CancellationException(e);
        }
    }

    /**
     * Rebuilds the filter from the initial comparison and the stored table with the given state's
     * enabled flag and move options, so it starts from a fresh filter and not from the one
     * currently shown.
     */
    private static @NotNull ComparisonFilter createComparisonContext(ContentsResult oldContents, ContentsState state) {
        final ComparisonFilter result;
        result = ComparisonFilter.create(
                oldContents.comparisonInitial,
                oldContents.table.getChanges(),
                state.enabled,
                state.moveOptions
        );
        return result;
    }

    /**
     * Walks the text rows once. Consecutive hidden rows form a run that becomes one collapsed row
     * just before the next shown row, or at the end. Each shown row becomes a text row followed by
     * one row per meta entry. The index arrays record where every side line, root line and text
     * row ended up; the inverse map and the moves are then derived from them.
     */
    private static @NotNull SideLayout buildSide(@NotNull ComparedText text, @NotNull ComparisonFilter comparison, @Nullable MoveTable oldSide, boolean oldSideVisible, boolean newSideVisible) {
        final int textSize = text.size();

        final List<LineType> table = new ArrayList<>();
        final List<Integer> rootLineNumbers = new ArrayList<>();
        final List<String> lines = new ArrayList<>();
        final List<Object> lineMeta = new ArrayList<>();

        final @Nullable int[] oldLinesToNew;
        final @Nullable int[] newLinesToNew;
        final int[] rootToNew;
        {
            // Filled with -1 so unmapped entries stand out. A side that is not visible gets null,
            // which makes mapLine and addChangeBlock skip it.
            oldLinesToNew = oldSideVisible ? newIntArray(text.getOldLineCount(), -1) : null;
            newLinesToNew = newSideVisible ? newIntArray(text.getNewLineCount(), -1) : null;
            rootToNew = newIntArray(text.size(), -1);
        }

        // Start of the current run of hidden rows, or -1 while no run is open.
        int initialLine = -1;
        boolean haveSpecialLines = false;
        // Example with 5 rows where rows 1 and 2 are hidden and no row has meta: the output is
        // text 0, a collapsed row, text 3 and text 4, so rootToNew becomes [0, 1, 1, 2, 3].
        for (int lineNumber = 0; lineNumber < textSize; lineNumber++) {
            final int rootLineNumber = text.getRootLine(lineNumber);

            final boolean ignored = !comparison.isShown(rootLineNumber);
            if (ignored) {
                // Hidden lines are collected into one collapsed block
                if (initialLine == -1) {
                    initialLine = lineNumber;
                }
                continue;
            }

            // Flushes any open hidden run before this row, so the collapsed row sits directly
            // above the row that ends the run.
            addChangeBlock(
                    initialLine,
                    lineNumber,
                    textSize,
                    table,
                    rootLineNumbers,
                    lines,
                    lineMeta,
                    text,
                    oldLinesToNew,
                    newLinesToNew,
                    rootToNew
            );

            // Add text lines & meta data & add them to appropriate index
            final int destIndex = lines.size();
            // Both side maps get this row's index when the row holds a line of that side; a row
            // present on only one side updates only that side's map.
            mapLine(
                    lineNumber,
                    text,
                    oldLinesToNew,
                    destIndex,
                    true
            );
            mapLine(
                    lineNumber,
                    text,
                    newLinesToNew,
                    destIndex,
                    false
            );
            rootToNew[lineNumber] = destIndex;

            final Object[] meta = text.getMeta(lineNumber);
            final String line = text.getLine(lineNumber);

            boolean addsNewline = false;
            // A row that is not last but lacks a terminator gets one. The check only allows this
            // for a row missing from one side or holding the final line of a side. A last row
            // gains a terminator only when meta rows follow it.
            if (lineNumber < textSize - 1 && !endsWithNewline(line)) {
                check(
                        text.getOldLine(lineNumber) == -1
                                || text.getOldLine(lineNumber) == text.getOldLineCount() - 1
                                || text.getNewLine(lineNumber) == -1
                                || text.getNewLine(lineNumber) == text.getNewLineCount() - 1
                );
                addsNewline = true;
            } else if (meta.length > 0 && !endsWithNewline(line)) {
                addsNewline = true;
            }
            table.add(LineType.text);
            rootLineNumbers.add(rootLineNumber);
            appendLine(line, lines, addsNewline);
            // Text rows carry no meta object, so the meta list stays aligned with the rows.
            lineMeta.add(null);

            final int metaCount = meta.length;
            for (int metaIndex = 0; metaIndex < metaCount; metaIndex++) {
                final Object m = meta[metaIndex];
                table.add(LineType.meta);
                rootLineNumbers.add(-1);
                // Meta rows are empty and terminated, except the last meta row of the last text
                // row, so the text never ends with an extra break.
                appendLine("", lines, metaIndex < metaCount - 1 || lineNumber < textSize - 1);
                lineMeta.add(m);
                haveSpecialLines = true;
            }

            // Any open run was already flushed by addChangeBlock before this row, so a new run
            // starts at the next hidden row.
            initialLine = -1;
        }
        // Flushes a trailing hidden run. Passing textSize as the end makes the collapsed row the
        // last one, so it gets no terminator.
        addChangeBlock(
                initialLine,
                textSize,
                textSize,
                table,
                rootLineNumbers,
                lines,
                lineMeta,
                text,
                oldLinesToNew,
                newLinesToNew,
                rootToNew
        );

        final int length = table.size();

        // haveSpecialLines relaxes the inverse map's checks, because meta rows map to no root
        // line.
        final int[] targetToOld = invertIndex(rootToNew, length, haveSpecialLines);

        // Moves are remapped only when a table was passed; assembleResult always passes one and
        // later requires a non-null result.
        final MoveTable newSideMoves = oldSide != null
                ? remapMoves(
                oldSide,
                length,
                rootToNew,
                targetToOld
        )
                : null;

        return new SideLayout(
                length,
                table.toArray(LineType[]::new),
                rootLineNumbers.stream().mapToInt(Integer::intValue).toArray(),
                targetToOld,
                rootToNew,
                lines.toArray(String[]::new),
                lineMeta.toArray(Object[]::new),
                oldLinesToNew,
                newLinesToNew,
                newSideMoves
        );
    }

    /**
     * For each move id with a move, the root start is clamped to the last root line and translated
     * to its row. The start then advances past following rows that map to no root line, up to the
     * move's length. Example: the row is 7, targetToOld[8] is -1 and targetToOld[9] is 12, so the
     * start becomes 8. The clamped root start and original length are stored.
     */
    private static @NotNull MoveTable remapMoves(@NotNull MoveTable oldSide, int length, @NotNull int[] rootToNew, int[] targetToOld) {
        final MoveTable sideResult = new MoveTable(oldSide.moveIds);
        for (MoveId moveId : (List<MoveId>) oldSide.moveIds) {
            final Move rootMove = oldSide.get(moveId);
            if (rootMove == null)
                continue;
            final int rootFrom = Math.min(
                    rootMove.from,
                    rootToNew.length - 1
            );
            int targetMatchStart = rootToNew[rootFrom];
            check(targetMatchStart < length);
            int matchLength = rootMove.length;
            while (targetMatchStart < targetToOld.length - 1 && matchLength > 0 && targetToOld[targetMatchStart + 1] == -1) {
                targetMatchStart++;
                matchLength--;
            }
            sideResult.put(moveId, targetMatchStart, rootFrom, rootMove.length);
        }
        return sideResult;
    }

    /**
     * Builds the row-to-root map. The first root line reaching a row wins, so a collapsed row maps
     * to the first hidden line of its run. Example: rootToNew [0, 1, 1, 2, 3] gives [0, 1, 3, 4].
     * Rows reached by no root line stay -1.
     */
    private static int[] invertIndex(int[] rootToNew, int size, boolean haveSpecialLines) {
        final int[] result = newIntArray(size, -1);
        for (int rootLineNumber = 0; rootLineNumber < rootToNew.length; rootLineNumber++) {
            final int targetLineNumber = rootToNew[rootLineNumber];
            check(targetLineNumber >= 0);
            // Without meta rows, consecutive root lines may advance by at most one row; repeats
            // are allowed for lines inside a collapsed row.
            check(haveSpecialLines || rootLineNumber == 0 || rootToNew[rootLineNumber] <= rootToNew[rootLineNumber - 1] + 1);
            if (result[targetLineNumber] == -1) {
                result[targetLineNumber] = rootLineNumber;
            }
        }
        //check if any +-line were missed
        for (int i = 1; i < result.length; i++) {
            int targetLineNumber = result[i];
            // Every row after the first must map to a root line greater than the previous row's,
            // except that meta rows may hold -1 when special lines exist.
            check(
                    (haveSpecialLines && targetLineNumber == -1)
                            || (targetLineNumber >= 0 && result[i - 1] < targetLineNumber));
        }
        return result;
    }

    /**
     * Records the output row for the side line at a given text row. A null map, a row outside the
     * text, or a row absent from that side (-1) changes nothing. Each side line may be mapped only
     * once.
     */
    private static void mapLine(int rootLine, @NotNull ComparedText text, @Nullable int[] oldLinesMap, int destIndex, boolean oldSide) {
        if (oldLinesMap == null)
            return;

        if (rootLine < 0 || rootLine >= text.size())
            return;
        final int actualRootLine;
        actualRootLine = oldSide ? text.getOldLine(rootLine) : text.getNewLine(rootLine);
        if (actualRootLine < 0)
            return;
        check(oldLinesMap[actualRootLine] == -1);
        oldLinesMap[actualRootLine] = destIndex;
    }

    /**
     * Appends a single collapsed row for hidden lines [initialLine, lineNumber) and points all
     * their old/new/root indexes at that row. An unset start (-1) or an empty run adds nothing.
     */
    private static void addChangeBlock(int initialLine, int lineNumber, final int size, @NotNull List<LineType> table, @NotNull List<Integer> rootLineNumbers, @NotNull List<String> lines, @NotNull List<Object> lineMeta, @NotNull ComparedText text, @Nullable int[] oldLinesToNew, @Nullable int[] newLinesToNew, @NotNull int[] rootToNew) {
        // Add change block & add those to appropriate index
        if (initialLine == -1 || lineNumber - initialLine < 1)
            return;
        // True when a shown row follows the run, so the collapsed row gets a line terminator. A
        // run flushed at the end of the text has none.
        final boolean actuallyMoved = lineNumber < size;
        // The collapsed row will be appended at this index; every hidden row and its side lines
        // are pointed at it.
        final int destIndex = lines.size();
        if (oldLinesToNew != null) {
            for (int rootLine = initialLine; rootLine < lineNumber; rootLine++) {
                final int oldRootLineNumber = text.getOldLine(rootLine);
                if (oldRootLineNumber >= 0)
                    oldLinesToNew[oldRootLineNumber] = destIndex;
            }
        }
        if (newLinesToNew != null) {
            for (int rootLine = initialLine; rootLine < lineNumber; rootLine++) {
                final int newRootLineNumber = text.getNewLine(rootLine);
                if (newRootLineNumber >= 0)
                    newLinesToNew[newRootLineNumber] = destIndex;
            }
        }
        for (int rootLine = initialLine; rootLine < lineNumber; rootLine++) {
            rootToNew[rootLine] = destIndex;
        }
        table.add(LineType.meta);
        rootLineNumbers.add(-1);
        appendLine("", lines, actuallyMoved);
        // Records the hidden row count and the [initialLine, lineNumber) range it replaces.
        lineMeta.add(new CollapsedBlock(lineNumber - initialLine, initialLine, lineNumber));
    }


    /**
     * Treats a trailing "\n" or "\r" as a line terminator.
     */
    private static boolean endsWithNewline(String line) {
        return line.endsWith("\n") || line.endsWith("\r") || line.endsWith("\r\n");
    }

    /**
     * Terminators added here copy the previous row's ending, so rows inserted into a CRLF text
     * also end in CRLF; the first row uses "\n". Example: the previous row is "foo\r\n" and an
     * empty terminated row is added, giving "\r\n".
     */
    private static void appendLine(String line, List<String> lines, boolean addNewline) {
        if (lines.isEmpty()) {
            if (!addNewline) {
                lines.add(line);
            } else {
                lines.add(line + "\n");
            }
            return;
        }
        final String previous = LineEndings.getLineEnding(lines.get(lines.size() - 1));
        if (addNewline) {
            lines.add(line + previous);
            return;
        }
        // If a row ending in "\r" were followed by a row that is just "\n", the joined text would
        // read as one CRLF break, so "\r" is stored in its place.
        if (previous.endsWith("\r") && line.equals("\n")) {
            log.warn(
                    "Adjusting line from \\n to \\r, to be compatible with SWT StyledText."
            );
            lines.add("\r");
            return;
        }
        // Any other row must not start with "\n" after a row ending in "\r".
        check(!previous.endsWith("\r") || !line.startsWith("\n"));
        lines.add(line);
    }

    private static @NotNull int[] newIntArray(int count, int defaultVal) {
        final int[] result = new int[count];
        Arrays.fill(result, defaultVal);
        return result;
    }

    /**
     * Partitions the rows of both single-side layouts into alternating unchanged and changed
     * entries with exclusive ends. Root ranges are inclusive, and an empty range has end = start -
     * 1. Example: old has 5 rows, new has 6, and an addition has old range 2..1 and new range
     * 2..2. The result is UNCHANGED old 0..2 / new 0..2, ADD old 2..2 / new 2..3, and UNCHANGED
     * old 2..5 / new 3..6.
     */
    private static List buildSideChanges(@Nullable List changes, SideLayout oldSide, SideLayout newSide) {
        final int[] mapOld = oldSide.oldToTarget;
        final int sizeOld = oldSide.size;
        final int[] mapNew = newSide.newToTarget;
        final int sizeNew = newSide.size;

        // Without a change list, the whole of both layouts forms a single unchanged entry.
        if (changes == null) {
            return Collections.singletonList(
                    new SideChange(
                            0,
                            0,
                            sizeOld,
                            0,
                            sizeNew,
                            ChangeType.UNCHANGED,
                            null
                    )
            );
        }

        final List<SideChange> result = new ArrayList<>();

        int lastOldMatchEnd = -1;
        int lastNewMatchEnd = -1;
        int resultIndex = 0;
        for (final LineChange change : (List<LineChange>) changes) {
            final int rootOldStart = change.getOldStart();
            final int rootNewStart = change.getNewStart();
            final int rootOldEnd = change.getOldEnd();
            final int rootNewEnd = change.getNewEnd();
            // Inclusive counts, so an empty range yields 0.
            final int oldCount = rootOldEnd - rootOldStart + 1;
            final int newCount = rootNewEnd - rootNewStart + 1;

            // A start equal to the map's length, meaning after the last line, maps to the layout's
            // row count.
            final int oldMatchStart = mapIndex(rootOldStart, mapOld, sizeOld);
            final int newMatchStart = mapIndex(rootNewStart, mapNew, sizeNew);
            check(oldMatchStart >= 0 && newMatchStart >= 0);
            final int oldMatchEnd = findRangeEnd(rootOldStart, rootOldEnd, oldMatchStart, mapOld, oldSide.targetToRoot);
            final int newMatchEnd = findRangeEnd(rootNewStart, rootNewEnd, newMatchStart, mapNew, newSide.targetToRoot);
            check(
                    (oldMatchEnd >= 0 || (oldMatchEnd == -1 && rootOldEnd < rootOldStart))
                            &&
                            (newMatchEnd >= 0 || (newMatchEnd == -1 && rootNewEnd < rootNewStart))
            );

            //add unchanged preceding region
            if (oldMatchStart > lastOldMatchEnd + 1) {
                // A gap on the old side needs the new side to have advanced too; otherwise an
                // exception carrying every position is thrown.
                if (newMatchStart <= lastNewMatchEnd)
                    throw new NotFoundException(
                            "rightFrom > lastRight:"
                                    + " leftFrom=" + oldMatchStart
                                    + ";leftTo=" + oldMatchEnd
                                    + ";rightFrom=" + newMatchStart
                                    + ";rightTo=" + newMatchEnd
                                    + ";lastLeft=" + lastOldMatchEnd
                                    + ";lastRight=" + lastNewMatchEnd
                    );
                result.add(
                        new SideChange(
                                resultIndex++,
                                lastOldMatchEnd + 1,
                                oldMatchStart,
                                lastNewMatchEnd + 1,
                                newMatchStart,
                                ChangeType.UNCHANGED,
                                null
                        )
                );
            }

            //add actual change
            final ChangeType matchingType;
            // An empty old range means an addition, which must add at least one line; an empty new
            // range means a removal; anything else is a modification.
            if (oldCount == 0) {
                check(newCount > 0);
                matchingType = ChangeType.ADD;
            } else if (newCount == 0) {
                matchingType = ChangeType.REMOVE;
            } else {
                matchingType = ChangeType.MODIFY;
            }
            result.add(
                    new SideChange(
                            resultIndex++,
                            oldMatchStart,
                            oldMatchEnd + 1,
                            newMatchStart,
                            newMatchEnd + 1,
                            matchingType,
                            wrapChange(change)
                    )
            );

            lastOldMatchEnd = oldMatchEnd;
            lastNewMatchEnd = newMatchEnd;
        }
        // Closes with an unchanged tail when both layouts have rows left. If only the old layout
        // has rows left, the check requires that no change was seen or that its last row is empty.
        if (lastOldMatchEnd < sizeOld - 1) {
            //the last entry has been unchanged
            if (lastNewMatchEnd < sizeNew - 1) {
                result.add(
                        new SideChange(
                                resultIndex,
                                lastOldMatchEnd + 1,
                                sizeOld,
                                lastNewMatchEnd + 1,
                                sizeNew,
                                ChangeType.UNCHANGED,
                                null
                        )
                );
            } else {
                //the files differ in their terminators, expected they have identical content
                boolean oldEmpty = "".equals(oldSide.lines[oldSide.lines.length - 1]);
                check(lastOldMatchEnd == -1 || oldEmpty);
            }

        }
        return result;
    }

    /**
     * Partitions one combined layout, where a modification's old rows are directly followed by its
     * new rows. Each entry holds its start, the boundary between old and new rows, and its
     * exclusive end. Example: old row 3 replaced by new row 4 gives start 3, boundary 4, end 5.
     * Unlike the two-layout overload, a null list gives no entries.
     */
    private static List buildSideChanges(@Nullable List changes, SideLayout side) {
        if (changes == null) {
            return Collections.emptyList();
        } else {
            final int[] mapOld = side.oldToTarget;
            final int[] mapNew = side.newToTarget;
            final int size = side.size;

            final List<CombinedChange> result = new ArrayList<>();
            int oldLineNumber = 0;
            int resultIndex = 0;
            for (LineChange change : (List<LineChange>) changes) {
                final int rootOldStart = change.getOldStart();
                final int rootNewStart = change.getNewStart();
                // Ends are clamped to the last mapped line of each side.
                final int rootOldEnd = Math.min(change.getOldEnd(), mapOld.length - 1);
                final int rootNewEnd = Math.min(change.getNewEnd(), mapNew.length - 1);
                final int oldCount = rootOldEnd - rootOldStart + 1;
                final int newCount = rootNewEnd - rootNewStart + 1;

                final int oldMatchStart = mapIndex(rootOldStart, mapOld, size);
                final int newMatchStart = mapIndex(rootNewStart, mapNew, size);
                final int oldMatchEnd = findRangeEnd(rootOldStart, rootOldEnd, oldMatchStart, mapOld, side.targetToRoot);
                final int newMatchEnd = findRangeEnd(rootNewStart, rootNewEnd, newMatchStart, mapNew, side.targetToRoot);

                int startLine;
                int previousEndLine;
                int endLine;
                final ChangeType matchingType;
                // For a modification, the old block must end right before the new block begins.
                if (oldCount > 0 && newCount > 0) {
                    // modified range
                    check(oldMatchStart < newMatchEnd);
                    check(oldMatchStart <= oldMatchEnd && oldMatchEnd == newMatchStart - 1 && newMatchStart <= newMatchEnd);
                    startLine = oldMatchStart;
                    previousEndLine = newMatchStart;
                    endLine = newMatchEnd + 1;
                    matchingType = ChangeType.MODIFY;
                } else if (oldCount > 0 && newCount == 0) {
                    // removed old range
                    check(oldMatchStart <= oldMatchEnd && newMatchStart > newMatchEnd);
                    startLine = oldMatchStart;
                    endLine = oldMatchEnd + 1;
                    // A removal has no new rows, so its boundary equals its end; an addition's
                    // boundary equals its start.
                    previousEndLine = endLine;
                    matchingType = ChangeType.REMOVE;
                } else if (oldCount == 0 && newCount > 0) {
                    // added new range
                    check(newMatchStart <= newMatchEnd && oldMatchStart > oldMatchEnd);
                    startLine = newMatchStart;
                    endLine = newMatchEnd + 1;
                    previousEndLine = startLine;
                    matchingType = ChangeType.ADD;
                } else {
                    // Reached only when both ranges are empty.
                    throw new CacheException2();
                }

                //add unchanged preceding region
                if (startLine > oldLineNumber)
                    result.add(
                            new CombinedChange(
                                    resultIndex++,
                                    oldLineNumber,
                                    oldLineNumber,
                                    startLine,
                                    ChangeType.UNCHANGED,
                                    null
                            )
                    );

                //add actual change
                result.add(
                        new CombinedChange(
                                resultIndex++,
                                startLine,
                                previousEndLine,
                                endLine,
                                matchingType,
                                wrapChange(change)
                        )
                );
                // The next unchanged gap starts where this entry ended.
                oldLineNumber = endLine;
            }
            if (oldLineNumber < size) {
                //the last entry has been unchanged
                result.add(
                        new CombinedChange(
                                resultIndex,
                                oldLineNumber,
                                oldLineNumber,
                                size,
                                ChangeType.UNCHANGED,
                                null
                        )
                );
            }
            return result;
        }
    }

    /**
     * An index equal to the map's length stands for the position after the last line and yields
     * defaultVal. Example: a map of length 5 with index 5 returns the given row count.
     */
    private static int mapIndex(int old, int[] map, int defaultVal) {
        if (old == map.length)
            return defaultVal;
        return map[old];
    }

    /**
     * An empty root range returns targetStart - 1, so the caller's end + 1 equals the start.
     * Otherwise the last root line is mapped, and the end is extended over following rows that
     * mapNew (the targetToRoot array the callers pass) marks -1, which are that line's meta rows.
     * Example: mapOld[rootEnd] = 6, mapNew[7] = -1 and mapNew[8] = 9 give 7.
     */
    private static int findRangeEnd(int rootStart, int rootEnd, int targetStart, int[] mapOld, int[] mapNew) {
        check(rootStart <= rootEnd + 1);
        if (rootEnd < rootStart) {
            return targetStart - 1;
        }

        int result = mapOld[rootEnd];
        while (result < mapNew.length - 1 && mapNew[result + 1] == -1) {
            result++;
        }
        return result;
    }

    /**
     * Returns the same instance; both buildSideChanges overloads store its result as the entry's
     * change.
     */
    private static @NotNull LineChange wrapChange(@NotNull LineChange change) {
        return change;
    }

    /**
     * The returned array's elements start as null.
     */
    private static @NotNull List[] newListArray(int length) {
        return new List[length];
    }

    /**
     * Builds a failure report without the line text. Each distinct line is replaced by a hex id,
     * with one map shared by both sides so identical lines get the same id on either side. The
     * message holds the type, the state, and the old and new id strings on separate lines.
     */
    private static NotFoundException createFailure(String type, List oldContent, List newContent, ContentsState config, RuntimeException e) {
        HeightListener counter = new HeightListener(0);
        Map lineToHash = new HashMap();
        String oldHashes = hashLines(oldContent, lineToHash, counter);
        String newHashes = hashLines(newContent, lineToHash, counter);
        String messageWithHashes = "state-and-hashes2;" + type + ";configuration=(" + config + ")\n" + oldHashes + "\n" + newHashes;
        return new NotFoundException(messageWithHashes, e);
    }

    /**
     * Removes at most one terminator, testing "\r\n" before "\r" and "\n", and writes its escaped
     * form after the line's id, or "?" when there is none. Ids come from the counter, which is
     * incremented before being read, in first-seen order. Example: ["x\n", "y\r\n", "x"] gives
     * id(x)\n, id(y)\r\n, then id(x)?.
     */
    private static String hashLines(List oldContent, Map lineToHash, HeightListener counter) {
        StringBuilder builder = new StringBuilder();
        for (Object rawLine : oldContent) {
            String line = (String) rawLine;
            String lineEnding = "?";
            if (line.endsWith("\r\n")) {
                lineEnding = "\\r\\n";
                line = line.substring(0, line.length() - 2);
            } else if (line.endsWith("\r")) {
                lineEnding = "\\r";
                line = line.substring(0, line.length() - 1);
            } else if (line.endsWith("\n")) {
                lineEnding = "\\n";
                line = line.substring(0, line.length() - 1);
            }
            Integer lineIndex = (Integer) lineToHash.get(line);
            if (lineIndex == null) {
                counter.increment();
                lineIndex = counter.get();
                lineToHash.put(line, lineIndex);
            }
            builder.append(Integer.toHexString(lineIndex).toLowerCase());
            builder.append(lineEnding);
        }
        return builder.toString();
    }
}
