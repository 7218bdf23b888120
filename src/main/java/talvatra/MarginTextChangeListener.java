/*
 * Recomputes the painter's long-line tints after each content change and each full text
 * replacement; the before-change notification is ignored.
 */
package talvatra;

import org.eclipse.swt.custom.TextChangeListener;
import org.eclipse.swt.custom.TextChangedEvent;
import org.eclipse.swt.custom.TextChangingEvent;

class MarginTextChangeListener implements TextChangeListener {
	final RightMarginPainter owner;

	MarginTextChangeListener(RightMarginPainter owner) {
		this.owner = owner;
	}

	@Override
	public void textChanging(TextChangingEvent event) {
	}

	@Override
	public void textChanged(TextChangedEvent event) {
		owner.updateLineBackgrounds();
	}

	@Override
	public void textSet(TextChangedEvent event) {
		owner.updateLineBackgrounds();
	}
}
