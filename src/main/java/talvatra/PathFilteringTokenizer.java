/*
 * Wraps another WordTokenizer and blanks out path-like tokens before delegating, so parts of file
 * paths or dotted names are not passed on; the dictionary comes from the wrapped tokenizer.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PathFilteringTokenizer implements WordTokenizer {
    private final WordTokenizer tokenizer;

    public PathFilteringTokenizer(@NotNull WordTokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    @Override
    public List tokenize(String word) {
        final StringBuilder newText = new StringBuilder();

        final List tokensWithWhitespace = StringUtil.split(word, " \t\n", true);
        for (final String token : (List<String>) tokensWithWhitespace) {
            // A token counts as path-like if it has a slash, or a dot before its last character:
            // "a/b" and "foo.txt" are blanked, "end." is kept. Padding with the same number of
            // spaces keeps the token's length.
            if (token.contains("/") || (token.contains(".") && token.indexOf('.') < token.length() - 1)) {
                newText.append(StringUtil.pad("", token.length(), ' '));
            } else {
                newText.append(token);
            }
        }

        return tokenizer.tokenize(newText.toString());
    }

    @Override
    public SpellDictionary getDictionary() {
        return tokenizer.getDictionary();
    }
}
