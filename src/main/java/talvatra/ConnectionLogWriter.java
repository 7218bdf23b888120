/*
 * Starts the connection log: writes a header with the build message, system info lines, JVM memory
 * limit and license type to connection.log in the application data directory. It then hands the
 * still-open stream to the Subversion logger for later output. writeLog runs this without an error
 * dialog.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConnectionLogWriter
{

    public ConnectionLogWriter(@NotNull com.miratra.sc.application.ApplicationContext application, @NotNull LicenseData license)
    {
        this.license = license;
        logFile = application.getDataDirectory().resolve("connection.log");
    }

    public void writeLog()
    {
        writeLogWithErrorDialog(null);
    }

    private void writeLogWithErrorDialog(@Nullable ActionContext2 actionContext)
    {
        OutputStream out;
        try
        {
            // Files.newOutputStream with no options truncates an existing file, so each call
            // starts a fresh log.
            out = Files.newOutputStream(logFile);
            // The writer goes through a non-closing stream and is only flushed, so the file stays
            // open for installStream.
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(new com.miratra.util.io.NonClosingOutputStream(out)));
            pw.println((new StringBuilder()).append("TalvaTra version ").append(BuildInfo.getInstance().getMessage()).toString());
            String substrate;
            for(Iterator it = SystemInfo.getLines().iterator(); it.hasNext(); pw.println(substrate))
            {
                substrate = (String)it.next();
            }

            // Bytes divided by 1048576 give MB, e.g. 536870912 bytes prints 512.0MB.
            pw.println((new StringBuilder()).append("Maximum memory limit is ").append((double)Runtime.getRuntime().maxMemory() / 1048576D).append("MB.").toString());
            pw.println((new StringBuilder()).append("License type is '").append(license.getEditionName(true)).append("(").append(license.getUserCount()).append(")'.").toString());
            pw.flush();
        }
        catch(IOException e)
        {
            log.error(e.getMessage(), e);
            // An error dialog appears only when a context was given; in either case the stream is
            // not installed.
            if(actionContext != null)
                Dialogs.showError(null, "Processing Command", (new StringBuilder()).append("An I/O-error occurred.\n\nDetails:\n").append(e.getMessage()).toString(), null, false, actionContext);
            return;
        }
        // the stream stays open and receives the further connection log output
        SvnLogger.getInstance().installStream(out);
    }

    private static final Logger2 log = LoggerFactory.getLogger("talvatra.actions.enableDebugLog");
    private final LicenseData license;
    private final Path logFile;

}
