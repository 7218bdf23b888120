package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A dialog with a given {@link #createBody content}, followed by a button bar
 * that is filled by {@link #fillButtons}, with margins applied.
 */
public abstract class ContentDialog extends ViewHost {
	/**
	 * Session to register controls with while the dialog shell is being built;
	 * <tt>null</tt> otherwise.
	 */
	protected Settings2 session;

	/**
	 * Lays out content above the button bar with the platform margins; the bar spans three
	 * columns.
	 */
	public static void layoutContent(@NotNull Control content,
			@NotNull Control bar, @NotNull Composite parent) {
		if (content == null) {
			reportNull(0);
		}

		if (bar == null) {
			reportNull(1);
		}

		if (parent == null) {
			reportNull(2);
		}

		DialogMetrics metrics = DialogMetrics.getInstance();
		DialogMargins margins = metrics.getMargins(parent);
		int gapUnits = AntialiasUtil.getScale(parent);
		GridLayoutHelper layoutHelper = GridLayoutHelper.create(parent);
		layoutHelper.addGap(margins.top);
		// The content's row takes the height a larger window gives.
		layoutHelper.addFillRow();
		// The horizontal gap, between the content and the bar, is given in dialog units, scaled to
		// pixels for this parent; the helper's spacing between rows is margins.spacing.
		layoutHelper.addGap(metrics.horizontalGap() * gapUnits);
		layoutHelper.addRow();
		layoutHelper.addGap(margins.bottom);
		layoutHelper.add(content, 1, 1, GridAlignment.FILL, GridAlignment.FILL);
		layoutHelper.add(bar, 3, 1);
	}

	@NotNull
	protected abstract Control createBody(@NotNull Composite parent);

	protected abstract void fillButtons(@NotNull DialogButtonBar bar);

	protected ContentDialog(int style, @NotNull String title,
			@NotNull ActionContext2 context) {
		super(style, title, context);
		if (title == null) {
			reportNull(3);
		}

		if (context == null) {
			reportNull(4);
		}

	}

	@Override
	protected void buildShell(@NotNull Shell shell) {
		if (shell == null) {
			reportNull(5);
		}

		// The session exists only while the shell is built, so controls registered then are
		// committed together.
		this.session = Settings2.create();
		Composite outerParent = CompositeUtils.createComposite(shell);
		// Body is created before the button bar, so its controls come first among the parent's
		// children.
		layoutContent(this.createBody(outerParent),
				this.createButtonBar(outerParent), outerParent);
		this.session.apply();
		// Cleared after commit so later code sees null outside shell building.
		this.session = null;
	}

	protected final Control createButtonBar(Composite parent) {
		DialogButtonBar buttonBar = new DialogButtonBar(parent);
		this.fillButtons(buttonBar);
		// Subclasses fill the bar; it always uses standard order.
		return buttonBar.buildStandardBar();
	}

	
	private static void reportNull(int arg) {
		String message = "Argument %s for @NotNull parameter must not be null";
		Object[] args = new Object[1];
		switch (arg) {
		case 1:
		case 3:
			args[0] = "1";
			break;
		case 2:
		case 4:
			args[0] = "2";
			break;
		default:
			args[0] = "0";
		}

		String text = String.format(message, args);
		throw new IllegalArgumentException(text);
	}
}
