package talvatra;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The bugtraq:* properties of a directory, which tie commit messages to an issue tracker.
 */
public final class BugtraqProperties {
    private static final String LABEL = "bugtraq:label";
    private static final String NUMBER = "bugtraq:number";
    private static final String URL = "bugtraq:url";
    private static final String MESSAGE = "bugtraq:message";
    private static final String APPEND = "bugtraq:append";
    private static final String WARN_IF_NO_ISSUE = "bugtraq:warnifnoissue";
    private static final String LOG_REGEX = "bugtraq:logregex";

    @Nullable
    private final String label;
    private final boolean number;
    @Nullable
    private final String url;
    @Nullable
    private final String message;
    private final boolean append;
    private final boolean warnIfNoIssue;
    @Nullable
    private final String logRegex;
    @Nullable
    private final String idRegex;

    private BugtraqProperties(@Nullable String label, boolean number, @Nullable String url, @Nullable String message,
                              boolean append, boolean warnIfNoIssue, @Nullable String logRegex,
                              @Nullable String idRegex) {
        this.label = label;
        this.number = number;
        this.url = url;
        this.message = message;
        this.append = append;
        this.warnIfNoIssue = warnIfNoIssue;
        this.logRegex = logRegex;
        this.idRegex = idRegex;
    }

    /**
     * Empty texts count as not set.
     *
     * @param logRegex finds the issue references in a log message
     * @param idRegex  takes the issue IDs out of the found references
     */
    @NotNull
    public static BugtraqProperties create(@Nullable String label, boolean number, @Nullable String url,
                                           @Nullable String message, boolean append, boolean warnIfNoIssue,
                                           @Nullable String logRegex, @Nullable String idRegex) {
        return new BugtraqProperties(emptyToNull(label), number, emptyToNull(url), emptyToNull(message), append,
                warnIfNoIssue, emptyToNull(logRegex), emptyToNull(idRegex));
    }

    /**
     * Reads the bugtraq properties out of a directory's properties (SvnProperty list); the others
     * are left out.
     */
    @NotNull
    public static BugtraqProperties fromProperties(@NotNull List properties) {
        String label = null;
        boolean number = true;
        String url = null;
        String message = null;
        boolean append = true;
        boolean warnIfNoIssue = false;
        String logRegex = null;
        String idRegex = null;
        for (final Object item : properties) {
            final SvnProperty property = (SvnProperty) item;
            final String value = property.getValueString();
            if (value == null) {
                continue;
            }
            switch (property.getName()) {
                case LABEL -> label = value.trim();
                case NUMBER -> number = parseBoolean(value);
                case URL -> url = value.trim();
                case MESSAGE -> message = value.trim();
                case APPEND -> append = parseBoolean(value);
                case WARN_IF_NO_ISSUE -> warnIfNoIssue = parseBoolean(value);
                case LOG_REGEX -> {
                    // The first line finds the references, an optional second line the IDs in them.
                    final String[] lines = value.trim().split("\r?\n", 2);
                    logRegex = lines[0].trim();
                    idRegex = lines.length > 1 ? lines[1].trim() : null;
                }
                default -> {
                }
            }
        }
        return create(label, number, url, message, append, warnIfNoIssue, logRegex, idRegex);
    }

    /**
     * The properties to set on a directory; a property whose value is not set comes with a null
     * value, so it is removed.
     */
    @NotNull
    public static List toProperties(@NotNull BugtraqProperties properties) {
        final List result = new ArrayList();
        result.add(property(LABEL, properties.label));
        result.add(property(NUMBER, String.valueOf(properties.number)));
        result.add(property(URL, properties.url));
        result.add(property(MESSAGE, properties.message));
        result.add(property(APPEND, String.valueOf(properties.append)));
        result.add(property(WARN_IF_NO_ISSUE, String.valueOf(properties.warnIfNoIssue)));
        final String logRegex = properties.logRegex == null ? null
                : properties.idRegex == null ? properties.logRegex : properties.logRegex + "\n" + properties.idRegex;
        result.add(property(LOG_REGEX, logRegex));
        return result;
    }

    /**
     * The commit message with the properties' message line, %BUGID% standing for the entered issue
     * IDs (comma separated), after or before it; without IDs or a message line, the message alone.
     */
    @Nullable
    public static String addIssues(@Nullable BugtraqProperties properties, @Nullable String message, @NotNull List ids) {
        if (properties == null || properties.message == null || ids.isEmpty()) {
            return message;
        }
        final String line = properties.message.replace("%BUGID%", String.join(",", ids));
        return StringUtil.isEmpty(message) ? line : properties.append ? message + "\n" + line : line + "\n" + message;
    }

    /**
     * Whether a commit without issue IDs asks first: bugtraq:warnifnoissue, where the issue field
     * is offered (a URL is set).
     */
    public static boolean warnsWithout(@Nullable BugtraqProperties properties, @NotNull List ids) {
        return properties != null && properties.url != null && properties.warnIfNoIssue && ids.isEmpty();
    }

    /**
     * Whether both are null or hold the same settings.
     */
    public static boolean equivalent(@Nullable BugtraqProperties first, @Nullable BugtraqProperties second) {
        return Objects.equals(first, second);
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    /**
     * Whether issue IDs are numbers.
     */
    public boolean getUrlFlag() {
        return number;
    }

    /**
     * The issue tracker URL; %BUGID% stands for the issue ID.
     */
    @Nullable
    public String getUrl() {
        return url;
    }

    /**
     * The line added to the commit message; %BUGID% stands for the issue ID.
     */
    @Nullable
    public String getMessage() {
        return message;
    }

    /**
     * Whether the message line goes after the commit message (else before it).
     */
    public boolean isAppend() {
        return append;
    }

    /**
     * Whether to warn before committing without an issue ID.
     */
    public boolean isCommit() {
        return warnIfNoIssue;
    }

    @Nullable
    public String getLogRegex() {
        return logRegex;
    }

    @Nullable
    public String getLogOnly() {
        return idRegex;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BugtraqProperties)) {
            return false;
        }
        final BugtraqProperties other = (BugtraqProperties) obj;
        return number == other.number && append == other.append && warnIfNoIssue == other.warnIfNoIssue
                && Objects.equals(label, other.label) && Objects.equals(url, other.url)
                && Objects.equals(message, other.message) && Objects.equals(logRegex, other.logRegex)
                && Objects.equals(idRegex, other.idRegex);
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, number, url, message, append, warnIfNoIssue, logRegex, idRegex);
    }

    @NotNull
    private static SvnProperty property(@NotNull String name, @Nullable String value) {
        return SvnProperty.createFromBytes(name, value != null ? value.getBytes(StandardCharsets.UTF_8) : null);
    }

    private static boolean parseBoolean(@NotNull String value) {
        final String trimmed = value.trim();
        return trimmed.equalsIgnoreCase("true") || trimmed.equalsIgnoreCase("yes");
    }

    @Nullable
    private static String emptyToNull(@Nullable String value) {
        return value == null || value.isEmpty() ? null : value;
    }
}
