package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Turns per-line token lists into arrays, which the comparison keeps for drawing.
 */
public final class TokenArrays {
    private TokenArrays() {
    }

    @NotNull
    public static HighlightToken[][] toArray(@NotNull final List<List<HighlightToken>> lines) {
        final HighlightToken[][] result = new HighlightToken[lines.size()][];
        for (int i = 0; i < result.length; i++) {
            result[i] = lines.get(i).toArray(new HighlightToken[0]);
        }
        return result;
    }
}
