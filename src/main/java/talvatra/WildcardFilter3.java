/*
 * Filters tunnel rows by their server text, wrapping the typed pattern in wildcards so that it
 * matches anywhere instead of requiring a full match.
 */
package talvatra;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

class WildcardFilter3 extends PatternMatcher {
    final SshTunnelsPanel owner;

    WildcardFilter3(SshTunnelsPanel tunnelsPanel, boolean b) {
        super(b);
        this.owner = tunnelsPanel;
    }

    @Override
    @NotNull
    public Predicate toPredicate(@NotNull String pattern) {
        // Let the pattern match anywhere in the text
        if (!pattern.startsWith("*") && !pattern.startsWith("?")) {
            pattern = "*" + pattern;
        }

        // For example, "db" becomes "*db*", "*db" becomes "*db*", and "db?" becomes "*db?", since
        // an ending ? is left in place.
        if (!pattern.endsWith("*") && !pattern.endsWith("?")) {
            pattern = pattern + "*";
        }

        Predicate predicate = super.toPredicate(pattern);
        return predicate;
    }

    public String getName(@NotNull ServerConfig serverConfig) {
        return serverConfig.getServer();
    }

    @Override
    public String getText(@NotNull Object object) {
        // Casts the row to ServerConfig, so the filter sees only the server and not the login or
        // authentication.
        return this.getName((ServerConfig) object);
    }
}
