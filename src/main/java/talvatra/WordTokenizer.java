/*
 * Splits text into a list of tokens and exposes a SpellDictionary.
 */
package talvatra;

import java.util.List;

public interface WordTokenizer {
    List tokenize(String currentWord);


    SpellDictionary getDictionary();
}
