package talvatra;

import java.util.List;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Error of a Subversion operation that is shown to the user, optionally with a Subversion error
 * code; also classifies the Subversion errors that JavaHL reports.
 */
public class CacheException extends RuntimeException {
    private static final int SVN_ERR_WC_LOCKED = 155004;
    private static final int SVN_ERR_WC_NOT_WORKING_COPY = 155007;
    private static final int SVN_ERR_WC_PATH_NOT_FOUND = 155010;
    private static final int SVN_ERR_WC_CORRUPT = 155016;
    private static final int SVN_ERR_WC_CORRUPT_TEXT_BASE = 155017;
    private static final int SVN_ERR_WC_DB_ERROR = 155032;
    private static final int SVN_ERR_WC_CLEANUP_REQUIRED = 155037;
    private static final int SVN_ERR_ENTRY_NOT_FOUND = 150000;
    private static final int SVN_ERR_FS_NOT_FILE = 160017;
    private static final int SVN_ERR_RA_NOT_AUTHORIZED = 170001;
    private static final int SVN_ERR_RA_DAV_FORBIDDEN = 175013;
    private static final int SVN_ERR_CLIENT_IS_DIRECTORY = 195007;
    private static final int SVN_ERR_UNVERSIONED_RESOURCE = 200005;
    private static final int SVN_ERR_CANCELLED = 200015;
    private static final int SVN_ERR_AUTHN_CREDS_UNAVAILABLE = 215000;
    private static final int SVN_ERR_AUTHN_NO_PROVIDER = 215001;
    private static final int SVN_ERR_AUTHN_PROVIDERS_EXHAUSTED = 215002;
    private static final int SVN_ERR_AUTHN_FAILED = 215004;
    private static final int SVN_ERR_AUTHZ_ROOT_UNREADABLE = 220000;
    private static final int SVN_ERR_AUTHZ_UNREADABLE = 220001;

    private final int errorCode;

    public CacheException(String message) {
        this(message, -1);
    }

    public CacheException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * The details follow the message as a separate paragraph.
     */
    public CacheException(String message, String details) {
        this(details != null ? message + "\n\n" + details : message);
    }

    public CacheException(Throwable cause) {
        this(cause.getMessage(), cause);
    }

    public CacheException(String message, Throwable cause) {
        super(message, cause);
        this.errorCode = cause instanceof SubversionException ? errorCode((SubversionException)cause) : -1;
    }

    /**
     * Error for work that needs the repository while working offline.
     */
    public static CacheException offline() {
        return new CacheException("This operation is not available while working offline.");
    }

    /**
     * Error for work that needs the repository while no repository access is given.
     */
    public static CacheException create() {
        return new CacheException("This operation requires access to the repository.");
    }

    /**
     * The Subversion error code, or -1 if there is none.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The Subversion error code of the exception, or -1 if it carries none.
     */
    public static int errorCode(@NotNull SubversionException e) {
        return e instanceof ClientException ? ((ClientException)e).getAprError() : -1;
    }

    /**
     * Whether the operation ended because it was cancelled, by the user or by a callback that
     * stopped it on purpose; such errors need no report.
     */
    public static boolean isIgnorable(@NotNull SubversionException e) {
        for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof AuthCancelledException) {
                return true;
            }
        }
        return hasCode(e, SVN_ERR_CANCELLED);
    }

    /**
     * Whether the operation ended because it was cancelled: by its error code, or by a cancellation
     * or an ignorable Subversion error among its causes.
     */
    public static boolean isIgnorable(@NotNull CacheException e) {
        if (e.getErrorCode() == SVN_ERR_CANCELLED) {
            return true;
        }
        for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof AuthCancelledException
                    || cause instanceof SubversionException && isIgnorable((SubversionException) cause)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAccessDenied(@NotNull SubversionException e) {
        return new SvnErrorMessage(e).isAccessDenied()
               || hasCode(e, SVN_ERR_RA_NOT_AUTHORIZED, SVN_ERR_RA_DAV_FORBIDDEN, SVN_ERR_AUTHZ_ROOT_UNREADABLE,
                          SVN_ERR_AUTHZ_UNREADABLE);
    }

    /**
     * Whether the server did not accept the credentials, or none could be given.
     */
    public static boolean isAuthFailure(@NotNull SubversionException e) {
        return hasCode(e, SVN_ERR_RA_NOT_AUTHORIZED, SVN_ERR_AUTHN_FAILED, SVN_ERR_AUTHN_CREDS_UNAVAILABLE,
                       SVN_ERR_AUTHN_NO_PROVIDER, SVN_ERR_AUTHN_PROVIDERS_EXHAUSTED);
    }

    /**
     * Whether a file was asked for where the repository holds a directory.
     */
    public static boolean isFallbackError(@NotNull SubversionException e) {
        return hasCode(e, SVN_ERR_FS_NOT_FILE, SVN_ERR_CLIENT_IS_DIRECTORY);
    }

    /**
     * Whether the path is not versioned, so that no info exists for it.
     */
    public static boolean indicatesMissingInfo(@NotNull SubversionException e) {
        return hasCode(e, SVN_ERR_WC_NOT_WORKING_COPY, SVN_ERR_WC_PATH_NOT_FOUND, SVN_ERR_ENTRY_NOT_FOUND,
                       SVN_ERR_UNVERSIONED_RESOURCE);
    }

    /**
     * Whether the working copy is locked or broken and needs a clean up.
     */
    public static boolean isFatal(@NotNull SubversionException e) {
        return hasCode(e, SVN_ERR_WC_LOCKED, SVN_ERR_WC_CORRUPT, SVN_ERR_WC_CORRUPT_TEXT_BASE, SVN_ERR_WC_DB_ERROR,
                       SVN_ERR_WC_CLEANUP_REQUIRED);
    }

    /**
     * Looks at the error code of the exception and at those of all its chained messages.
     */
    private static boolean hasCode(@NotNull SubversionException e, int... codes) {
        final int code = errorCode(e);
        for (int candidate : codes) {
            if (candidate == code) {
                return true;
            }
        }
        if (e instanceof ClientException) {
            final List<ClientException.ErrorMessage> messages = ((ClientException)e).getAllMessages();
            if (messages != null) {
                for (ClientException.ErrorMessage message : messages) {
                    for (int candidate : codes) {
                        if (candidate == message.getCode()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
