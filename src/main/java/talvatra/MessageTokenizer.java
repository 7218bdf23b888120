package talvatra;

/**
 * Splits a commit message into the words that spell checking looks at.
 */
public interface MessageTokenizer extends WordTokenizer {
}
