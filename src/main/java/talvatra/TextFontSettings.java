package talvatra;

/**
 * The font settings for text views.
 */
public interface TextFontSettings {
}
