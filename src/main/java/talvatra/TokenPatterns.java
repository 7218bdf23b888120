package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Regular expressions for tokens that spell checking leaves alone, e.g. issue ids like "#12".
 */
final class TokenPatterns {

    @NotNull
    private final List<Pattern> patterns;

    TokenPatterns(@NotNull final Collection<Pattern> patterns) {
        this.patterns = Collections.unmodifiableList(new ArrayList<>(patterns));
    }

    @NotNull
    List<Pattern> getPatterns() {
        return patterns;
    }
}
