package talvatra;

import org.apache.subversion.javahl.SubversionException;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jetbrains.annotations.NotNull;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;

final class ObfuscateTask extends StatusTask
{
    private static final Logger2 log = LoggerFactory.getLogger("talvatra.logcache.obfuscate");

    private final Path outputFile;
    private final Path mappingFile;
    private final LogCacheStore2 logCacheStore;
    private final SvnUrl url;
    
    public ObfuscateTask(final SvnUrl url, final Path outputFile, final Path mappingFile, @NotNull final SvnContext svnContext, final LogCacheStore2 logCacheStore, @NotNull final ActionContext2 actionContext2) {
        super(svnContext, actionContext2);
        this.url = url;
        this.outputFile = outputFile;
        this.mappingFile = mappingFile;
        this.logCacheStore = logCacheStore;
    }
    
    @Override
    protected TaskResult execute(final SvnSession svnSession, final ErrorHandler errorHandler, final CancelToken cancelToken) throws SubversionException {
        final LogCache logCache = this.logCacheStore.openLogCache(this.url, this.url, svnSession, this.getActionContext(), true, true, false).getCache();
        final RevisionProgressListener revisionProgressListener = new RevisionProgressListener(errorHandler, cancelToken, "Obfuscating Log Cache, processing revision");
        errorHandler.setText(Strings.localize("Obfuscating Log Cache"));
        try {
            // Files.createTempDirectory makes a new, uniquely named directory under the
            // application's temp directory for each run, so separate runs do not mix files.
            final Path tempDirectory = Files.createTempDirectory(TempFiles.getTempDir(), "talvatra");
            // The export goes into the temp directory, and the mapping file path is passed on
            // unchanged.
            logCache.exportObfuscated(tempDirectory, this.mappingFile, revisionProgressListener);
            zipDirectory(this.outputFile, tempDirectory, cancelToken);
        }
        catch (IOException ex) {
            // Only IOException becomes an error result; a SubversionException from opening the
            // cache propagates out of execute instead.
            return context -> ErrorReporter.reportIoErrorInline(ex, this.getActionContext(), log);
        }
        // Both results are lambdas, so nothing is shown until the caller invokes the returned
        // TaskResult with its context.
        return context -> Dialogs.showMessage(null, "Log Cache obfuscated", "The Log Cache has been successfully obfuscated to " + this.outputFile + ".", "Please send this file now to " + Product.getSupportContact() + ", including the description of your problem and the obfuscated paths necessary to reproduce your problem.", false, this.getActionContext());
    }
    
    // packs every file of the directory into a deflated ZIP archive
    private static void zipDirectory(final Path zipFile, final Path directory, final CancelToken cancelToken) throws IOException {
        // The archive is written through a 131072-byte buffer. Closing the ZipOutputStream in
        // try-with-resources finishes the archive, including its central directory.
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(zipFile), 131072))) {
            // 8 is ZipOutputStream.DEFLATED.
            zipOutputStream.setMethod(8);
            for (Path file : (List<Path>)WriterUtils.listChildren(directory)) {
                // Cancellation is checked before each file, so a cancel stops between entries and
                // leaves the archive written so far.
                CancelledException.throwIfCancelled(cancelToken);
                // Entry names are the bare file names, so the archive has no folder prefix.
                zipOutputStream.putNextEntry(new ZipEntry(PathNames.getName(file)));
                try (InputStream inputStream = Files.newInputStream(file)) {
                    WriterUtils.copy(inputStream, zipOutputStream);
                }
            }
        }
    }
}
