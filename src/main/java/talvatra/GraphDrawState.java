/*
 * Receives the colour, style, dash and offset settings that graph styles apply while drawing.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;

public interface GraphDrawState {
	void setColor(Color color);

	void setStyle(int style);

	void setDashed(boolean dashed);

	void setOffset(int size);
}
