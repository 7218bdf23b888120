/*
 * Diff panel used by the property merge controller. It keeps a reference to the controller and
 * supplies neither a header control nor a footer control.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class PropertyMergePanel extends TextDiffView {
	final PropertyMergeController controller;

	PropertyMergePanel(PropertyMergeController controller, Composite parent, boolean first, boolean second, boolean third, boolean fourth, boolean fifth, boolean sixth, ConfigSource repository, FocusModeProvider statsSupplier, SvnSession clientContext) {
		super(parent, first, second, third, fourth, fifth, sixth, repository, statsSupplier, clientContext);
		this.controller = controller;
	}

	@Override
	protected Control createHeader(@NotNull Composite composite) {
		// Returns null instead of building a header control.
		if (composite == null) {
			throwNullArgumentError(0);
		}

		return null;
	}

	@Override
	protected Control createFooter(@NotNull Composite composite) {
		if (composite == null) {
			throwNullArgumentError(1);
		}

		return null;
	}

	/**
	 * Both hooks take the composite as parameter 0, so the message always names position 0 and the
	 * index is not used.
	 */
	private static void throwNullArgumentError(int index) {
		String msg = String.format("Argument %s for @NotNull parameter must not be null", "0");
		throw new IllegalArgumentException(msg);
	}
}
