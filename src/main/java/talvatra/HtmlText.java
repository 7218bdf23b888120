package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes plain text into HTML.
 */
final class HtmlText {
    private HtmlText() {
    }

    /**
     * Appends the text with the characters that HTML reserves replaced by entities; null appends
     * nothing.
     */
    public static void appendEscaped(@Nullable final String text, @NotNull final StringBuilder html) {
        if (text == null) {
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '&':
                    html.append("&amp;");
                    break;
                case '<':
                    html.append("&lt;");
                    break;
                case '>':
                    html.append("&gt;");
                    break;
                case '"':
                    html.append("&quot;");
                    break;
                default:
                    html.append(c);
                    break;
            }
        }
    }
}
