package talvatra;

/**
 * The settings of an annotate view's rulers, the columns beside the text.
 */
public interface RulerConfig {
}
