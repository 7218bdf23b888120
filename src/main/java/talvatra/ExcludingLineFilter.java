/*
 * Tokenizer wrapper that replaces each text matched by ignoredTokens with the same number of
 * spaces before handing the text to the delegate. Because the length is unchanged, token positions
 * from the delegate still line up with the original text. A null ignoredTokens passes the text
 * through unchanged.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ExcludingLineFilter implements WordTokenizer {
    private final WordTokenizer delegate;
    private final TokenPatterns ignoredTokens;

    public ExcludingLineFilter(final @NotNull WordTokenizer delegate, final TokenPatterns ignoredTokens) {
        this.delegate = delegate;
        this.ignoredTokens = ignoredTokens;
    }

    @Override
    public List tokenize(String text) {
        // Without a delegate there is nothing to tokenize, so the result is an empty list.
        if (delegate == null) {
            return Collections.emptyList();
        }

        if (ignoredTokens != null) {
            // blank out ignored tokens while keeping the text length
            for (String tokenText : (List<String>) new TokenMatcher(ignoredTokens).findMatches(text)) {
                // String.replace blanks every occurrence of the matched text, not just the one
                // found. For example, "ab x ab" with match "ab" becomes "   x   ".
                text = text.replace(tokenText, StringUtil.pad("", tokenText.length(), ' '));
            }
        }

        return delegate.tokenize(text);
    }

    @Override
    public SpellDictionary getDictionary() {
        return delegate.getDictionary();
    }
}
