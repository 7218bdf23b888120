/*
 * Shows each Depth3 item of the depth combo under its display name from DepthConverter. A null
 * depth is rejected with IllegalArgumentException, and a null display name with
 * IllegalStateException.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class DepthCombo extends ComboBoxControl {

    final DepthChooser owner;

    DepthCombo(DepthChooser depthChooser, String s, Composite composite) {
        super(s, composite);
        owner = depthChooser;
    }

    @NotNull
    protected String labelOf(@NotNull Depth3 depth) {
        if (depth == null) {
            throwNotNull(0);
        }
        
		String s = DepthConverter.getDisplayName(depth);
		if (s == null) {
			throwNotNull(1);
		}
		return s;
	}

	@Override
	@NotNull
	protected String getLabel(@NotNull Object value) {
		// DepthChooser fills this combo with Depth3 values only, so the cast holds for its items.
		return labelOf((Depth3) value);
	}

	private static void throwNotNull(int i) {
		Object args[] = new Object[1];
		switch (i) {
		default:
			args[0] = "0";
			break;

		case 1:
			break;
		}
		// Index 1 selects the null-return message, which has no placeholder, so the unset args[0]
		// is never printed.
		String s = String.format((i != 1) ? "Argument %s for @NotNull parameter must not be null"
				: "@NotNull method must not return null", args);
		RuntimeException exception;
		switch (i) {
		default:
			exception = new IllegalArgumentException(s);
			break;

		case 1:
			exception = new IllegalStateException(s);
			break;
		}
		throw exception;
	}
}
