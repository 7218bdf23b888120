/*
 * Compares the files of a set of revision pairs by checking both sides out of the repository and
 * handing the filled entries to a compare window. create opens a FileCompareDialog and stores it
 * on the task. execute then turns each selected pair into a FileCompareEntry, narrows one checkout
 * base over all their URLs and calls checkoutResult. The static checkoutResult, which
 * RevisionChangeReport also calls, records the revisions to fetch and checks them all out in one
 * call. It then fills each entry through fillEntry and passes the entries that have at least one
 * side to the ListAction.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import com.miratra.util.io.PathStreamSource;

import org.jetbrains.annotations.NotNull;

public final class CheckoutCompare extends StatusTask {
    private final IgnoreBinaryMimeOptions settings;
    private final SvnUrl rootLocation;
    /**
     * RevisionPair objects, held in a private HashSet built by the constructor, so later changes
     * to the caller's set do not reach execute.
     */
    private final Set selection;
    private final EncodedIoFactory context;

    /**
     * Set by create after construction and before the task is returned, so it is in place when
     * execute passes it to checkoutResult as the ListAction.
     */
    private FileCompareDialog compareFrame;

    public static StatusTask create(final SvnUrl location, final Set selection, final SvnContext repository, final CompareEnvironment dependencies, final ActionContext2 actionContext,
                                    final DepthFilter depthFilter, final FrameFactory frameFactory, Executor executor) {
        final LabelFormatter compareSides = new LabelFormatter(
                "Left",
                "Right");

        CheckoutCompare cc = new CheckoutCompare(location, selection, repository, dependencies.getEnvironmentFactory(), dependencies.getPristineStore(), actionContext);

        FrameBuilder frameBuilder = frameFactory.createFrame("revisionCompare");

        FileCompareDialog frame = new FileCompareDialog(frameBuilder, compareSides,
                "[" + depthFilter.formatLabel(location) + "] - File Changes ", dependencies, actionContext, dependencies, repository, frameFactory, executor,
                dependencies.getLayoutSettings().getBounds());
        // The dialog is opened before the task runs, and it later receives the entries through
        // createAction.
        frame.open();
        cc.compareFrame = frame;
        return cc;
    }

    public static TaskResult checkoutResult(ListAction rf, EncodedIoFactory ioFactory, Set set, SvnSession svnSession, SvnUrl location, boolean binaryContentCheck, ErrorHandler errorHandler, CancelToken cancelToken) {
        final CheckoutRunner pathSetBuilder = new CheckoutRunner(location);
        for (Iterator cci = set.iterator(); cci.hasNext(); ) {
            final FileCompareEntry comparedEntry = (FileCompareEntry) cci.next();
            // A status of ADDED skips the left revision and DELETED skips the right one. Entries
            // whose status is still null, as execute builds them, record both revisions.
            if (comparedEntry.getStatus() != ChangeKind3.ADDED) {
                pathSetBuilder.recordRevision(comparedEntry.getLeftRevision());
            }
            if (comparedEntry.getStatus() != ChangeKind3.DELETED) {
                pathSetBuilder.recordRevision(comparedEntry.getRightRevision());
            }
        }
        // Every recorded revision is fetched in this single checkout into the temporary directory.
        // The returned index maps each revision to its file and properties for fillEntry.
        final CheckoutResult index = pathSetBuilder.checkout(svnSession, TempFiles.getTempDir(), errorHandler, cancelToken);
        for (Iterator cci = set.iterator(); cci.hasNext(); ) {
            final FileCompareEntry comparedEntry = (FileCompareEntry) cci.next();
            fillEntry(comparedEntry, index, ioFactory, binaryContentCheck);
        }
        // Only entries reporting a left or a right side reach the ListAction.
        List entries = new ArrayList();
        for (Iterator cci = set.iterator(); cci.hasNext(); ) {
            final FileCompareEntry entry = (FileCompareEntry) cci.next();
            if (entry.hasLeft() || entry.hasRight()) {
                entries.add(entry);
            }
        }
        return rf.createAction(entries);
    }

    private CheckoutCompare(@NotNull final SvnUrl location, @NotNull final Set selection, @NotNull final SvnContext repository, final EncodedIoFactory context,
                           IgnoreBinaryMimeOptions ignoreBinaryMimeOptions, @NotNull final ActionContext2 actionContext) {
        super(repository, actionContext);
        // A non-empty selection makes the loop in execute run, so repositoryLocation is set before
        // it is used.
        Preconditions.checkArgument(selection.size() >= 1);
        this.rootLocation = location;
        this.selection = new HashSet(selection);
        this.context = context;
        this.settings = ignoreBinaryMimeOptions;
    }

    @Override
    protected TaskResult execute(SvnSession svnSession, ErrorHandler errorHandler, CancelToken cancelToken) {
        errorHandler.setText(Strings.localize("Preparing checkout"));
        cancelToken.setCancellable(true);

        SvnUrl repositoryLocation = null;

        final Set comparedEntries = new HashSet();
        for (Iterator cci = selection.iterator(); cci.hasNext(); ) {
            RevisionPair pair = (RevisionPair) cci.next();
            // The entry key is the right-side URL made relative to rootLocation. checkNotNull
            // fails the task when getRelativePathTo returns null.
            final FileKey path = (FileKey) Preconditions.checkNotNull(pair.getSecond().getPath().getRelativePathTo(rootLocation));
            // The first revision of the pair becomes the left side and the second the right side.
            // No status is set here, so fillEntry derives it from which files the checkout
            // produced.
            final FileCompareEntry comparedEntry = new FileCompareEntry(FileKey.fromString(path.getPath()), pair.getFirst(), pair.getSecond());
            comparedEntries.add(comparedEntry);
            // The first left URL seeds the checkout base, and every further left and right URL
            // narrows it to the common ancestor of all URLs seen so far. A null result means no
            // common ancestor exists, and the task fails.
            if (repositoryLocation == null) {
                repositoryLocation = comparedEntry.getLeftRevision().getPath();
            } else {
                repositoryLocation = SvnUrl.commonAncestorOf(repositoryLocation, comparedEntry.getLeftRevision().getPath());
            }
            repositoryLocation = SvnUrl.commonAncestorOf(repositoryLocation, comparedEntry.getRightRevision().getPath());
            if (repositoryLocation == null) {
                throw new CacheException("Can't checkout from different repositories!");
            }
        }

        return checkoutResult(compareFrame, context, comparedEntries, svnSession, repositoryLocation, settings.getIgnoreBinaryMimeType(), errorHandler, cancelToken);
    }

    /**
     * Builds both CompareSource sides from the checkout index and sets a status when the entry has
     * none. A side without a revision keeps all its values null. A revision whose file the index
     * lacks gets a null stream source but still gets properties and an EncodedIo.
     */
    private static void fillEntry(FileCompareEntry comparedEntry, CheckoutResult index, EncodedIoFactory source, boolean binaryContentCheck) {
        CompareSource csLeft;
        CompareSource csRight;

        EncodedIo leftEio = null;
        EncodedIo rightEio = null;
        Boolean binary = null;
        final Path leftFile;
        final PathStreamSource leftDiffFromRepository;
        final Set leftProperties;
        if (comparedEntry.getLeftRevision() != null) {
            leftFile = index.getPath(comparedEntry.getLeftRevision());
            leftDiffFromRepository = leftFile != null ? new PathStreamSource(leftFile) : null;
            leftProperties = index.getProperties(comparedEntry.getLeftRevision());
            leftEio = source.create(new FixedEncodingSettings(PropertyValues.getEncoding(leftProperties), PropertyValues.getLineEnding(leftProperties)));
            binary = CompareSource.isTextFile(leftProperties, binaryContentCheck);
        } else {
            leftProperties = null;
            leftDiffFromRepository = null;
            leftFile = null;
        }

        final Path rightFile;
        final PathStreamSource rightDiffFromRepository;
        final Set rightProperties;
        if (comparedEntry.getRightRevision() != null) {
            rightFile = index.getPath(comparedEntry.getRightRevision());
            rightDiffFromRepository = rightFile != null ? new PathStreamSource(rightFile) : null;
            rightProperties = index.getProperties(comparedEntry.getRightRevision());
            rightEio = source.create(new FixedEncodingSettings(PropertyValues.getEncoding(rightProperties), PropertyValues.getLineEnding(rightProperties)));
            // the right side is only checked if the left side did not already yield true
            if (binary == null || !binary) {
                // Example: a left of false and a right of true end as true, and a left of true
                // stays true without consulting the right. With no left revision, the right alone
                // decides. Both sources receive the same flag.
                binary = CompareSource.isTextFile(rightProperties, binaryContentCheck);
            }
        } else {
            rightProperties = null;
            rightDiffFromRepository = null;
            rightFile = null;
        }

        csLeft = CompareSource.create(leftDiffFromRepository, leftProperties != null ? new PathSet3(leftProperties) : null,
                leftEio != null ? new FixedEncodingSettings(leftEio.getEncoding(), leftEio.getLineEnding()) : null, leftFile, binary);

        csRight = CompareSource.create(rightDiffFromRepository, rightProperties != null ? new PathSet3(rightProperties) : null,
                rightEio != null ? new FixedEncodingSettings(rightEio.getEncoding(), rightEio.getLineEnding()) : null, rightFile, binary);

        comparedEntry.setContent(csLeft, leftEio, csRight, rightEio, binary);
        // An existing status, such as the one createEntry sets, is kept. Otherwise a right file
        // alone gives ADDED and a left file alone gives DELETED. Both files present, or both
        // missing, give MODIFIED.
        if (comparedEntry.getStatus() == null) {
            if (leftFile == null && rightFile == null) {
                comparedEntry.setStatus(ChangeKind3.MODIFIED);
            } else if (rightFile == null) {
                comparedEntry.setStatus(ChangeKind3.DELETED);
            } else if (leftFile == null) {
                comparedEntry.setStatus(ChangeKind3.ADDED);
            } else {
                comparedEntry.setStatus(ChangeKind3.MODIFIED);
            }
        }
    }
}
