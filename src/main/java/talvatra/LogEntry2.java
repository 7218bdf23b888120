/*
 * Reads the author, log message and date of a Subversion revision from a map of raw revision
 * properties. The values are decoded once in the constructor and kept for the getters.
 */
package talvatra;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.apache.subversion.javahl.types.LogDate;
import org.jetbrains.annotations.Nullable;

public class LogEntry2 {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.javahl.log");

    private final Map properties;
    private String author;
    private Date date;
    private String message;

    public LogEntry2(@Nullable Map properties) {
        // A null map becomes empty, so every getter then returns null.
        this.properties = properties != null ? properties : Collections.emptyMap();
        parseAuthor();
        parseMessage();
        parseDate();
    }

    @Nullable
    public String getAuthor() {
        return author;
    }

    @Nullable
    public Date getDate3() {
        return date;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    private void parseAuthor() {
        author = getProperty("svn:author");
    }

    private void parseMessage() {
        message = getProperty("svn:log");
    }

    private void parseDate() {
        String dateString = getProperty("svn:date");
        try {
            // A date that fails to parse is logged, and the field stays null.
            date = dateString != null ? new LogDate(dateString).getDate() : null;
        } catch (ParseException e) {
            LOG.error("Invalid format for revision date:  " + dateString);
        }
    }

    private String getProperty(String name) {
        if (properties.containsKey(name)) {
            // Values are taken as byte arrays and decoded as UTF-8; a missing key gives null.
            return Utf8Decoder.decodeUtf8((byte[])properties.get(name));
        }
        return null;
    }
}
