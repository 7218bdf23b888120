/*
 * Builds a bug report and uploads it as a zip archive in the body of an HTTP POST to endpointUrl.
 * The archive holds a header.txt entry followed by whatever entries the subclass adds. readComment
 * and writeComment keep the comment text in commentFile between runs. createReportTask ties a
 * FileErrorHandler and a fresh BugReportSender into a click handler. sendReport returns null on
 * success or an error message on failure. updateState combines the user-set enabled flag with
 * availability before passing it to the view and the subclass.
 */
package talvatra;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.WriterUtils;

/**
 * Sends bug reports as a zip archive to a server.
 */
abstract class AbstractBugReport implements SslSupport {
    /**
     * Static, so one logger is shared by every report instance.
     */
    static final Logger2 log = LoggerFactory.getLogger("q.bugDialog");

    final String category;
    final String productVersion;
    final String endpointUrl;
    private final Path commentFile;
    final Owner settings;
    final ActionContext2 environment;
    final Executor executor;
    private final AbstractProgressTask view;
    final String reportTitle;
    final String productName;
    final Path reportDirectory;
    /**
     * Writes the first lines of header.txt, before the email and comment lines that sendReport
     * adds.
     */
    private final @NotNull BugReporter headerWriter;
    /**
     * User-set switch. updateState ANDs it with availability, so while it is false the view stays
     * disabled even when the report is available.
     */
    private boolean enabled;

    protected AbstractBugReport(final @NotNull String reportTitle,
                                final @NotNull String title,
                                final @NotNull String category,
                                final @NotNull Path reportDirectory,
                                final @NotNull String productName,
                                final @NotNull String productVersion,
                                final @NotNull String endpointUrl,
                                @NotNull BugReporter headerWriter,
                                final @NotNull Path commentFile,
                                final @NotNull Owner settings,
                                final @NotNull Executor executor,
                                final @NotNull ActionContext2 environment) {
        this.reportTitle = reportTitle;
        this.category = category;
        this.reportDirectory = reportDirectory;
        this.productName = productName;
        this.productVersion = productVersion;
        this.endpointUrl = endpointUrl;
        this.commentFile = commentFile;
        this.settings = settings;
        this.headerWriter = headerWriter;
        this.environment = environment;
        this.executor = executor;
        // This view sender is titled with title and is separate from the sender that
        // createReportTask builds with reportTitle.
        view = new BugReportSender(this, executor, title);
        enabled = true;
    }

    /**
     * Reads the whole comment file. Any IOException, such as a missing file, falls back to
     * Product.getDefaultComment() instead of failing.
     */
    public @Nullable String readComment() {
        try {
            return WriterUtils.readText(Files.newInputStream(commentFile));
        } catch (IOException e) {
            return Product.getDefaultComment();
        }
    }

    protected abstract void onRefresh();

    /**
     * Called on the UI thread once the report has been sent.
     */
    protected abstract void onSent();

    public LinkActions createReportTask() {
        FileErrorHandler bugReportSource = new FileErrorHandler(this);
        // Each call builds a new sender titled reportTitle, so repeated calls do not share state
        // with the view.
        BugReportSender composite = new BugReportSender(this, executor, reportTitle);

        return new BugReportClickHandler(this, composite, bugReportSource);
    }

    public AbstractProgressTask getView() {
        return view;
    }

    public void resetView() {
        view.updateState();
    }

    /**
     * Pushes the flag straight to the view without calling applyEnabled. Only updateState informs
     * the subclass.
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        view.setEnabled(enabled);
    }

    protected abstract RevisionTextModel createView();

    protected abstract @Nullable String getEmail();

    /**
     * Write failures are swallowed, so a comment may not survive to the next readComment.
     */
    void writeComment(final String comment) {
        try {
            WriterUtils.writeText(commentFile, comment);
        } catch (IOException ignored) {
        }
    }

    protected abstract void writeAttachments(ZipOutputStream out) throws IOException;

    protected abstract void applyEnabled(boolean enabled);

    /**
     * Returns null on success and non-null text on any failure. The text is empty when the
     * exception has no message. Because Throwable is caught, a bad URL, a non-HTTP connection or a
     * network error is returned rather than thrown.
     */
    final @Nullable String sendReport(@Nullable String email, @Nullable String comment) {
        try {
            final URL url = new URL(endpointUrl);
            final List<Proxy> proxies = new ArrayList<>();
            try {
                // Asks the default ProxySelector which proxies apply to the URL. If the URL cannot
                // become a URI, the error is logged, the list stays empty and the plain
                // openConnection below is used.
                proxies.addAll(ProxySelector.getDefault().select(url.toURI()));
            } catch (URISyntaxException e) {
                log.error(e.getMessage(), e);
            }
            HttpURLConnection connection = null;
            // The loop does not stop at the first success: each proxy that opens replaces the
            // previous connection, so the last proxy that opens is used.
            for (Proxy proxy : proxies) {
                try {
                    final URLConnection urlConnection = url.openConnection(proxy);
                    connection = (HttpURLConnection) urlConnection;
                } catch (IOException e) {
                    log.warn(e.getMessage());
                }
            }
            // Reached when the proxy list was empty or every proxy failed to open.
            if (connection == null) {
                final URLConnection urlConnection = url.openConnection();
                connection = (HttpURLConnection) urlConnection;
            }
            // Both the connect and each read give up after 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Only HTTPS connections get TLS protocol setup, and it runs before connect() because
            // an HttpsURLConnection cannot be reconfigured once connected.
            if (connection instanceof HttpsURLConnection) {
                final HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
                TlsProtocolConfigurer protocolConfigurer = new TlsProtocolConfigurer(this);
                protocolConfigurer.configureProtocols(httpsURLConnection);
            }
            connection.connect();


            // The zip is streamed directly into the request body through a 32 KB buffer. The
            // try-with-resources closes it, writing the zip's end records, before the response is
            // read.
            try (ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(connection.getOutputStream(), 32768))) {
                // header.txt contains the header lines, then "email=" plus the address, then
                // optionally a COMMENT marker line followed by the text. With email null and
                // comment "crash" it ends "email=", "COMMENT", "crash".
                zipOut.putNextEntry(new ZipEntry("header.txt"));
                PrintWriter out = new PrintWriter(new OutputStreamWriter(zipOut, StandardCharsets.UTF_8));
                headerWriter.writeHeader(out);
                out.println("email=" + StringUtil.nullToEmpty(email));
                // Flushing pushes the writer's buffered characters into the current entry before
                // closeEntry. The PrintWriter is never closed because that would also close
                // zipOut.
                out.flush();
                if (comment != null) {
                    out.println("COMMENT");
                    out.println(comment);
                }
                out.flush();
                zipOut.closeEntry();

                // Subclass attachments follow as further entries in the same archive.
                writeAttachments(zipOut);
            }

            // Reading one byte of the response completes the request. An HTTP error status makes
            // getInputStream throw, which ends up as a returned error. The response content itself
            // is ignored.
            connection.getInputStream().read();
            return null;
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            return StringUtil.nullToEmpty(e.getLocalizedMessage());
        }
    }

    /**
     * The view is enabled only when both the user flag and available are true. The subclass
     * receives available alone.
     */
    final void updateState(final boolean available) {
        view.setEnabled(enabled && available);
        applyEnabled(available);
    }
}
