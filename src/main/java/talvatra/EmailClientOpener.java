/*
 * Opens the user's mail program with a message built from the address, subject, optional body and
 * optional attachment that subclasses supply. On Linux everything is passed to MailClient.compose.
 * On other platforms a mailto URI is built and launched through ProcessRunner on the given
 * executor, using /usr/bin/open on macOS and the rundll32 URL handler otherwise. Failures are
 * logged, and when a context is given, a dialog asks the user to send the email by hand.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EmailClientOpener {
    private static final Logger2 log = LoggerFactory.getLogger("q.openEmailClient");
    private final Executor executor;

    protected abstract String getAddress();
    protected abstract String getSubject();

    protected EmailClientOpener(@NotNull Executor executor) {
        this.executor = executor;
    }

    public void open(@Nullable ActionContext2 context) {
        String address = getAddress();
        String subject = getSubject();
        String body = getBody();
        if (Platform.isLinux()) {
            try {
                // Only this branch passes the attachment; the mailto URI built below has no place
                // for one.
                com.miratra.util.io.MailClient.compose(address, subject, body, getAttachment(), this.executor);
            } catch (IOException ioe) {
                log.error(ioe.getMessage(), ioe);
            }
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("mailto:");
            builder.append(address);
            // The body is added only after a subject, because it is joined with & to the ?SUBJECT=
            // parameter. With a null subject the URI is just mailto: followed by the address, and
            // the body is dropped.
            if (subject != null) {
                builder.append("?SUBJECT=");
                builder.append(StringUtil.urlEncode(subject));
                if (!StringUtil.isEmpty(body)) {
                    builder.append("&BODY=");
                    builder.append(StringUtil.urlEncode(body));
                }
            }

            List<String> command;
            if (Platform.isMacOs())
                command = Arrays.asList("/usr/bin/open", builder.toString());
            else
                command = Arrays.asList("rundll32.exe", "URL.DLL,FileProtocolHandler", builder.toString());
            try {
                com.miratra.util.io.ProcessRunner runner = new com.miratra.util.io.ProcessRunner(command, this.executor);
                runner.execute();
            } catch (com.miratra.util.io.ProcessException e) {
                log.error(e.getMessage(), e);
                // Without a context the failure is only logged and no dialog appears.
                if (context != null) {
                    MessageBox2 dialog = ErrorDialogs.create("qOpenEmailClientFailed", "Open Email Client", "Failed to open email client.", "Please send the email to " + address + " manually.", false, context);
                    dialog.show(DialogCallback.DEFAULT);
                }
            }
        }
    }

    /**
     * By default there is no body and no attachment; subclasses override these methods to supply
     * them.
     */
    @Nullable
    protected String getBody() {
        return null;
    }

    @Nullable
    protected Path getAttachment() {
        return null;
    }

}
