/*
 * Routes each SWT widget to a styling hook that matches its type, and holds the state that theme
 * subclasses share. Items are skipped, Menus go to styleMenu, and each Control goes to at most one
 * hook in the dispatch chain. After that hook runs, any ThemeAware control also gets bindTheme.
 * The hooks do nothing by default, except the tab-folder and bar hooks, which fall through to
 * styleComposite. initDisplay must be called before systemColor, and release drops the display and
 * the color cache again.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

public abstract class BaseTheme {

	protected static final Logger2 log = LoggerFactory.getLogger("theme");

	/**
	 * Maps a packed 0xRRGGBB int (boxed) to the Color built from it, so repeated lookups of the
	 * same value return one shared instance; release empties it.
	 */
	private final Map colorCache = new HashMap();

	protected Display display;
	/**
	 * When set, subclasses reset widget colors instead of applying theme colors; initDisplay and
	 * release both clear it.
	 */
	protected boolean disabled;

	protected BaseTheme() {
	}

	/**
	 * Stores the display that systemColor reads and turns theming back on after a disable.
	 */
	public void initDisplay(@NotNull Display display) {
		this.display = display;
		disabled = false;
	}

	public void disable() {
		disabled = true;
	}

	/**
	 * After this, systemColor throws NullPointerException until initDisplay supplies a display
	 * again.
	 */
	public void release() {
		disabled = false;
		colorCache.clear();
		display = null;
	}

	/**
	 * Only the first matching branch runs, so the custom composite types are tested before the
	 * generic Composite fallback, which catches every other composite.
	 */
	public void styleWidget(@NotNull Widget widget) {
		if (!((Object) widget instanceof Item)) {
			if (widget instanceof Control) {
				Control control = (Control) widget;
				if (control instanceof Composite) {
					Composite composite = (Composite) control;
					if (control instanceof DockTabFolder) {
						styleDockTabFolder((DockTabFolder) control);
					} else if (control instanceof TabFolder) {
						styleTabFolder((TabFolder) control);
					} else if (control instanceof CategoryPanel) {
						styleCategories((CategoryPanel) control);
					} else if (control instanceof MenuCombo) {
						styleMenuCombo((MenuCombo) control);
					} else if (control instanceof HoverTabFolder) {
						styleHoverTabFolder((HoverTabFolder) control);
					} else if (control instanceof TabbedBar) {
						styleTabbedBar((TabbedBar) control);
					} else if (control instanceof Table) {
						styleTable((Table) control);
					} else if (control instanceof Tree) {
						styleTree((Tree) control);
					} else if (control instanceof Combo) {
						styleCombo((Combo) control);
					} else if ((Object) control instanceof ToolBar) {
						styleToolBar((ToolBar) (Object) control);
					} else if (control instanceof ToolBarPanel) {
						styleToolBarPanel((ToolBarPanel) control);
					} else if (control instanceof StyledText) {
						styleStyledText((StyledText) control);
					} else if (control instanceof Shell) {
						styleShell((Shell) control);
					} else {
						styleComposite(composite);
					}
				} else if (control instanceof Button) {
					// CHECK is tested before RADIO; every other button style, such as push or
					// toggle, goes to styleButton.
					int style = control.getStyle();
					if ((style & SWT.CHECK) != 0) {
						styleCheckbox(control);
					} else if ((style & SWT.RADIO) != 0) {
						styleRadioButton(control);
					} else {
						styleButton(control);
					}
				} else if (control instanceof Label) {
					styleLabel(control);
				} else if (control instanceof Text) {
					styleText(control);
				} else if (control instanceof Sash) {
					styleSash(control);
				} else if (control instanceof Link) {
					styleLink(control);
				} else if (control instanceof Scale) {
					styleScale(control);
				} else if (control instanceof Slider) {
					styleSlider(control);
				}

				// Runs after the type-specific hook, and also for controls that matched none of
				// the branches above.
				if (control instanceof ThemeAware) {
					bindTheme((ThemeAware) control);
				}
			} else if ((Object) widget instanceof Menu) {
				styleMenu((Menu) (Object) widget);
			}
		}
	}

	/**
	 * Delegates to styleComposite so that a subclass overriding only styleComposite still colors
	 * this folder.
	 */
	protected void styleDockTabFolder(@NotNull DockTabFolder dockTabFolder) {
		styleComposite((Composite) dockTabFolder);
	}

	protected void styleTabFolder(@NotNull TabFolder tabFolder) {
		styleComposite((Composite) tabFolder);
	}

	protected void styleHoverTabFolder(@NotNull HoverTabFolder tabFolder) {
		styleComposite((Composite) tabFolder);
	}

	protected void styleTabbedBar(@NotNull TabbedBar tabbedBar) {
		styleComposite((Composite) tabbedBar);
	}

	/**
	 * The hooks from here on do nothing unless a subclass overrides them.
	 */
	protected void styleTable(@NotNull Table table) {
	}

	protected void styleTree(@NotNull Tree tree) {
	}

	protected void styleMenuCombo(@NotNull MenuCombo menuCombo) {
	}

	protected void styleCategories(@NotNull CategoryPanel categories) {
	}

	protected void styleCombo(@NotNull Combo combo) {
	}

	protected void styleToolBar(@NotNull ToolBar toolBar) {
	}

	protected void styleToolBarPanel(@NotNull ToolBarPanel toolBarPanel) {
	}

	protected void styleStyledText(@NotNull StyledText styledText) {
	}

	protected void styleShell(@NotNull Shell shell) {
	}

	protected void styleComposite(@NotNull Composite composite) {
	}

	protected void styleLabel(@NotNull Control label) {
	}

	protected void styleText(@NotNull Control text) {
	}

	protected void styleCheckbox(@NotNull Control checkbox) {
	}

	protected void styleRadioButton(@NotNull Control radiobutton) {
	}

	protected void styleButton(@NotNull Control button) {
	}

	protected void styleSash(@NotNull Control sash) {
	}

	protected void styleLink(@NotNull Control link) {
	}

	protected void styleScale(@NotNull Control scale) {
	}

	private void styleSlider(@NotNull Control slider) {
	}

	private void styleMenu(Menu menu) {
	}

	protected void bindTheme(@NotNull ThemeAware themeAware) {
	}

	/**
	 * On Linux, reads the tree's current colors and attaches GTK CSS that colors the expander with
	 * ColorMath.blend(bg, fg, 0.33); it must therefore run after the tree's own colors are set.
	 * Setting this data key replaces any CSS stored there earlier.
	 */
	protected final void styleTreeExpander(@NotNull Tree tree) {
		if (Platform.isLinux()) {
			Color fg = tree.getForeground();
			Color bg = tree.getBackground();

			StringBuilder builder = new StringBuilder();
			builder.append("treeview.view.expander {");
			builder.append("color: ");
			ColorMath.blend(bg, fg, 0.33).appendTo(builder);
			builder.append(";");
			builder.append("}");

			tree.setData("org.eclipse.swt.internal.gtk.css", builder.toString());
		}
	}

	/**
	 * Unpacks the low 24 bits, so 0x336699 gives red 0x33 = 51, green 0x66 = 102 and blue 0x99 =
	 * 153; ints that differ only above bit 23 still get separate cache entries.
	 */
	protected Color colorFromRgb(int rgb) {
		Color color = (Color) colorCache.get(rgb);
		if (color == null) {
			color = new Color(
					(rgb >> 16) & 0xFF,
					(rgb >> 8) & 0xFF,
					rgb & 0xFF
			);

			colorCache.put(rgb, color);
		}

		return color;
	}

	/**
	 * Needs initDisplay to have run; display is null before that and after release.
	 */
	protected Color systemColor(int which) {
		return display.getSystemColor(which);
	}

}
