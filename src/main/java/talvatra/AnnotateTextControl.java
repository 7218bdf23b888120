package talvatra;

import org.eclipse.swt.graphics.Color;

/**
 * The text control of an annotate view, as far as its colours are concerned.
 */
public interface AnnotateTextControl {
    Color getBackground();

    Color getForeground();
}
