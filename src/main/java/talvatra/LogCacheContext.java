/*
 * Creates loggers named logcache, or logcache.<name> when a name is given, and wraps each in a
 * PrefixedLogger bound to this context, whose withPrefix prepends "Log Cache <cache dir>: " to a
 * value.
 */
package talvatra;

import java.nio.file.Path;

import com.miratra.util.io.PathNames;

public class LogCacheContext {
    private final String prefix;

    public LogCacheContext(Path cacheDir) {
        prefix = "Log Cache " + PathNames.toDisplayString(cacheDir) + ": ";
    }

    public Logger2 createLogger(String name) {
        final Logger2 log = LoggerFactory.getLogger("logcache" + (name != null ? ("." + name) : ""));

        return new PrefixedLogger(this, log);
    }

    String withPrefix(Object v) {
        return prefix + v;
    }
}
