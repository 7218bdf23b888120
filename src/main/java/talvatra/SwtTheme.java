/*
 * Colors SWT controls from string properties, where each control kind reads keys such as
 * "button.foreground" and "button.background". A key can take a "#state" suffix taken from
 * ThemeRegistry, and a platform suffix ("_osx", "_win", "_linux") that wins over the plain key. A
 * value passes through up to five alias hops and is then parsed as "#RRGGBB", "inherit",
 * "default", or a nested derive(...) or blend(...) expression. Most hooks go through styleControl,
 * which sets foreground then background via ThemeRegistry, falling back to the nearest
 * non-TabFolder parent's colors. The state "own" leaves a widget alone, and "inherit" prefers the
 * fallback. initDisplay registers the theme and sets Windows display flags, and release
 * unregisters it.
 */
package talvatra;

import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SwtTheme extends BaseTheme implements ThemeColors {

	private static final Logger2 log = LoggerFactory.getLogger("theme.property");

	/**
	 * Maps a key to its raw string value, or to null when the key is absent; every property read
	 * goes through it.
	 */
	private final Function propertyLookup;
	/**
	 * Fixed at construction: "_osx" on macOS, "_win" on Windows, and "_linux" on any other
	 * platform.
	 */
	private final String platformSuffix;

	public SwtTheme(@NotNull Properties properties) {
		this((Function<String, String>) key -> properties.getProperty(key));
	}

	private SwtTheme(@NotNull Function propertyLookup) {
		this.propertyLookup = propertyLookup;
		this.platformSuffix = "_" + (Platform.isMacOs()
				? "osx"
				: Platform.isWindows()
				? "win"
				: "linux");
	}

	@Override
	public void initDisplay(@NotNull Display display) {
		super.initDisplay(display);
		// Registration comes after super.initDisplay so the display field is already set.
		ThemeRegistry.setTheme(display, this);

		if (Platform.isWindows()) {
			// One flag drives all the Windows dark-mode settings below; the fixed menu bar colors
			// are passed only when it is true, and null otherwise.
			boolean dark = getBooleanProperty("scrollbars.dark");

			display.setData(
					"org.eclipse.swt.internal.win32.useDarkModeExplorerTheme",
					dark
			);
			display.setData(
					"org.eclipse.swt.internal.win32.useShellTitleColoring",
					dark
			);
			display.setData(
					"org.eclipse.swt.internal.win32.menuBarForegroundColor",
					dark ? new Color(208, 208, 208) : null
			);
			display.setData(
					"org.eclipse.swt.internal.win32.menuBarBackgroundColor",
					dark ? new Color(48, 48, 48) : null
			);
			display.setData(
					"org.eclipse.swt.internal.win32.menuBarBorderColor",
					dark ? new Color(80, 80, 80) : null
			);
			display.setData(
					"org.eclipse.swt.internal.win32.Canvas.use_WS_BORDER",
					dark
			);
			display.setData(
					"org.eclipse.swt.internal.win32.Combo.useDarkTheme",
					dark
			);
			display.setData(
					"org.eclipse.swt.internal.win32.List.use_WS_BORDER",
					dark
			);
			display.setData(
					"org.eclipse.swt.internal.win32.Table.use_WS_BORDER",
					dark
			);
			display.setData(
					"org.eclipse.swt.internal.win32.Text.use_WS_BORDER",
					dark
			);
			display.setData(
					"org.eclipse.swt.internal.win32.Tree.use_WS_BORDER",
					dark
			);
			display.setData(
					"org.eclipse.swt.internal.win32.Table.headerLineColor",
					getColor("table.header.separator")
			);
			// Set only when the key resolves, so a missing key leaves this display data as it was.
			Color disabledLabel = getColor("label.foreground.disabled");
			if (disabledLabel != null) {
				display.setData(
						"org.eclipse.swt.internal.win32.Label.disabledForegroundColor",
						disabledLabel
				);
			}
		}
	}

	@Override
	public void release() {
		// Unregisters first, because super.release sets display to null.
		ThemeRegistry.setTheme(display, null);
		super.release();
	}

	@Override
	protected void styleDockTabFolder(@NotNull DockTabFolder dockTabFolder) {
		styleControl(dockTabFolder, "dockTabFolder");
		// When disabled, both selection colors are cleared; otherwise the foreground is themed
		// only in the "selected" state, falling back to the system list-selection color through
		// ColorFallback.orDefault.
		if (disabled) {
			dockTabFolder.setSelectionForeground((Color) null);
			dockTabFolder.setSelectionBackground((Color) null);
		} else {
			String state = ThemeRegistry.getThemeState(dockTabFolder);
			if ("selected".equals(state)) {
				dockTabFolder
						.setSelectionForeground(
								(Color) ColorFallback.orDefault(
										getColorWithFallback(
												"dockTabFolder.selection.foreground",
												state,
												null
										),
										dockTabFolder
												.getDisplay()
												.getSystemColor(
														SWT.COLOR_LIST_SELECTION
												)
								)

						);
			} else {
				dockTabFolder
						.setSelectionForeground((Color) null);
			}

			// Selection background defaults to the background of the nearest parent that is not a
			// TabFolder.
			dockTabFolder.setSelectionBackground(getColorWithFallback("dockTabFolder.selection.background",
					state,
					getParentComposite(dockTabFolder).getBackground()
			));
		}
	}

	@Override
	protected void styleTabFolder(@NotNull TabFolder tabFolder) {
		// native tab folders stay unstyled on macOS
		if (Platform.isMacOs()) {
			return;
		}

		styleControl(tabFolder, "tabFolder");
	}

	@Override
	protected void styleHoverTabFolder(@NotNull HoverTabFolder hoverTabFolder) {
		styleControl(hoverTabFolder, "tabFolder");

		// With a null state and a null fallback, only the plain (or platform) key is used, and a
		// missing key leaves the widget's hover and border colors unchanged; this runs whether or
		// not the theme is disabled.
		Color hoverBackground = getColorWithFallback(
				"tabFolder.hover",
				null,
				null
		);
		if (hoverBackground != null) {
			hoverTabFolder.setHoverColor(hoverBackground);
		}

		Color border = getColorWithFallback(
				"tabFolder.border",
				null,
				null
		);
		if (border != null) {
			hoverTabFolder.setBorderColor(border);
		}
	}

	@Override
	protected void styleTabbedBar(@NotNull TabbedBar tabbedBar) {
		styleControl(tabbedBar, "tabbedBar");

		// Same pattern as the hover tab folder, under the "tabbedBar" keys.
		Color hoverBackground = getColorWithFallback(
				"tabbedBar.hover",
				null,
				null
		);
		if (hoverBackground != null) {
			tabbedBar.setHoverColor(hoverBackground);
		}

		Color border = getColorWithFallback(
				"tabbedBar.border",
				null,
				null
		);
		if (border != null) {
			tabbedBar.setBorderColor(border);
		}
	}

	@Override
	protected void styleTable(@NotNull Table table) {
		// Does the same work as styleControl for "table", and also sets header colors; a Throwable
		// from the header setters is logged, not propagated.
		String state = ThemeRegistry.getThemeState(table);
		if (disabled) {
			ThemeRegistry.resetForeground(table);
			ThemeRegistry.resetBackground(table);
			try {
				table.setHeaderBackground(null);
				table.setHeaderForeground(null);
			} catch (Throwable t) {
				log.error(t);
			}
		} else {
			// The state "own" keeps the table's own colors.
			if (Objects.equals(state, "own")) {
				return;
			}
			Composite parent = getParentComposite(table);
			// A table with no parent composite falls back to the system widget colors.
			Color defaultBg = parent != null
					? parent.getBackground()
					: systemColor(SWT.COLOR_WIDGET_BACKGROUND);
			Color bg = getColorWithFallback("table.background", state, defaultBg);
			if (bg != null) {
				ThemeRegistry.setBackground(bg, table);
			}

			Color defaultFg = parent != null
					? parent.getForeground()
					: systemColor(SWT.COLOR_WIDGET_FOREGROUND);
			Color fg = getColorWithFallback("table.foreground", state, defaultFg);
			if (fg != null) {
				ThemeRegistry.setForeground(fg, table);
			}

			// Header colors default to the parent-derived defaults, not to the resolved table
			// colors.
			Color headerBackground = getColorWithFallback(
					"table.header.background",
					state,
					defaultBg
			);
			Color headerForeground = getColorWithFallback(
					"table.header.foreground",
					state,
					defaultFg
			);
			// On Linux, GTK CSS sets the treeview background; when bg is null an empty string is
			// stored, replacing any earlier CSS.
			if (Platform.isLinux()) {
				StringBuilder builder = new StringBuilder();
				if (bg != null) {
					builder.append("treeview {\n");
					builder.append("background-color: #").append(toHex(bg)).append(";\n");
					builder.append("}\n");
				}

				table.setData("org.eclipse.swt.internal.gtk.css", builder.toString());
			}

			try {
				if (headerBackground != null) {
					table.setHeaderBackground(headerBackground);
				}
				if (headerForeground != null) {
					table.setHeaderForeground(headerForeground);
				}
			} catch (Throwable t) {
				log.error(t);
			}
		}
	}

	@Override
	protected void styleTree(@NotNull Tree tree) {
		styleControl(tree, "tree");
		// Runs after styleControl so the expander blend reads the newly applied colors.
		styleTreeExpander(tree);
	}

	@Override
	protected void styleMenuCombo(@NotNull MenuCombo menuCombo) {
		styleControl(menuCombo, "menuCombo");
	}

	@Override
	protected void styleCategories(@NotNull CategoryPanel categories) {
		styleControl(categories, "categories");
	}

	@Override
	protected void styleCombo(@NotNull Combo combo) {
		// Read-only combos use the "combo" keys except on Linux, where they are left unstyled;
		// editable combos use "comboEditable" on every platform.
		if ((combo.getStyle() & SWT.READ_ONLY) != 0) {
			if (!Platform.isLinux()) {
				styleControl(combo, "combo");
			}
		} else {
			styleControl(combo, "comboEditable");
		}
	}

	@Override
	protected void styleToolBar(@NotNull ToolBar toolBar) {
	}

	@Override
	protected void styleToolBarPanel(@NotNull ToolBarPanel toolBarPanel) {
		styleControl(toolBarPanel, "toolBar");

		// When disabled, both stay null, so the panel's selected and hover backgrounds are
		// cleared.
		Color selectedBackground = null;
		Color hoverBackground = null;
		if (!disabled) {
			selectedBackground = getColorWithFallback(
					"toolBar.background.selected",
					null,
					null
			);
			hoverBackground = getColorWithFallback(
					"toolBar.background.hover",
					null,
					null
			);
		}
		toolBarPanel.setSelectedBackground(selectedBackground);
		toolBarPanel.setHoverBackground(hoverBackground);
	}

	@Override
	protected void styleStyledText(@NotNull StyledText styledText) {
		styleControl(styledText, "styledText");
		// The state "no-selection" keeps the base colors but skips the focus-based selection
		// colors.
		if (Objects.equals(ThemeRegistry.getThemeState(styledText), "no-selection")) {
			return;
		}

		// One listener per StyledText is kept in the registry, so restyling never adds a second
		// pair of focus listeners.
		Listener listener = ThemeRegistry.getSelectionListener(styledText);

		if (disabled) {
			if (listener != null) {
				styledText.removeListener(SWT.FocusIn, listener);
				styledText.removeListener(SWT.FocusOut, listener);

				ThemeRegistry.setSelectionListener(styledText, null);
			}
		} else {
			if (listener == null) {
				listener = event -> {
					if (event.type == SWT.FocusIn) {
						applySelectionColors(styledText, true);
					} else if (event.type == SWT.FocusOut) {
						applySelectionColors(styledText, false);
					}
				};
				styledText.addListener(SWT.FocusIn, listener);
				styledText.addListener(SWT.FocusOut, listener);

				ThemeRegistry.setSelectionListener(styledText, listener);
			}

			// Applies colors at once for the current focus, since the listener reacts only to
			// later focus changes.
			applySelectionColors(styledText, styledText.isFocusControl());
		}
	}

	@Override
	protected void styleComposite(@NotNull Composite composite) {
		// A composite with no state whose parent's background mode is not INHERIT_NONE takes its
		// background from the parent and copies its foreground, skipping the theme keys. It relies
		// on getParent being non-null, which holds because Shells are routed to styleShell.
		String state = ThemeRegistry.getThemeState(composite);
		if (state == null) {
			Composite parent = composite.getParent();
			if (parent.getBackgroundMode() != SWT.INHERIT_NONE) {
				composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
				composite.setForeground(parent.getForeground());
				return;
			}
		}

		styleControl(composite, "composite", state);
	}

	@Override
	protected void styleShell(@NotNull Shell shell) {
		styleControl(shell, "shell");
	}

	@Override
	protected void styleText(@NotNull Control text) {
		styleControl(text, "text");
	}

	@Override
	protected void styleCheckbox(@NotNull Control control) {
		styleControl(control, "checkbox");
	}

	@Override
	protected void styleRadioButton(@NotNull Control control) {
		styleControl(control, "radiobutton");
	}

	@Override
	protected void styleButton(@NotNull Control button) {
		styleControl(button, "button");
	}

	@Override
	protected void styleSash(@NotNull Control sash) {
		styleControl(sash, "sash");
	}

	@Override
	protected void styleLink(@NotNull Control link) {
		styleControl(link, "link");
	}

	@Override
	protected void styleLabel(@NotNull Control label) {
		styleControl(label, "label");
	}

	@Override
	protected void styleScale(@NotNull Control scale) {
		styleControl(scale, "scale");
	}

	@Override
	protected void bindTheme(@NotNull ThemeAware themeAware) {
		// Hands this theme to the widget so it can look up its own colors.
		themeAware.bindTheme(this);
	}

	@Override
	@Nullable
	public Color getColor(String name) {
		// Uses no state and no fallback, so a value of "inherit" gives null.
		name = resolveAlias(name);
		if (name != null) {
			return parseColor(name, null);
		}

		return null;
	}

	@Override
	@Nullable
	public Color getColorWithFallback(
			String name,
			@Nullable String state,
			@Nullable Color fallback
	) {
		// The state "inherit" returns the fallback when one is given; otherwise the lookup
		// continues as if no state were set.
		if (Objects.equals(state, "inherit")) {
			if (fallback != null) {
				return fallback;
			}

			state = null;
		}


		// The state-specific key comes first: name "table.background" with state "hover" tries
		// "table.background#hover", and then the plain key if that does not resolve.
		if (state != null) {
			String stateName = resolveAlias(name + "#" + state);
			if (stateName != null) {
				return parseColor(stateName, fallback);
			}
		}

		name = resolveAlias(name);
		if (name != null) {
			return parseColor(name, fallback);
		}

		// When no key resolves, the result is null rather than the fallback; callers treat null as
		// "leave or clear".
		return null;
	}

	private void applySelectionColors(@NotNull StyledText text, boolean focus) {
		// AntialiasUtil supplies separate key names for the focused and unfocused selection
		// colors.
		text.setSelectionBackground(getColor(AntialiasUtil.selectionBackgroundKey(focus)));
		text.setSelectionForeground(getColor(AntialiasUtil.selectionForegroundKey(focus)));
	}

	private void styleControl(Control control, String name) {
		styleControl(control, name, ThemeRegistry.getThemeState(control));
	}

	private void styleControl(Control control, String name, @Nullable String state) {
		// The foreground goes first, then the background; both read the same state.
		applyForeground(control, name, state);
		applyBackground(control, name, state);
	}

	private void applyBackground(Control control, String name, @Nullable String state) {
		if (disabled) {
			ThemeRegistry.resetBackground(control);
		} else {
			if (Objects.equals(state, "own")) {
				return;
			}

			Composite parent = getParentComposite(control);
			Color defaultBg = parent != null
					? parent.getBackground()
					: systemColor(SWT.COLOR_WIDGET_BACKGROUND);
			// For example, name "button" with no state reads "button.background", and a value of
			// "inherit" yields the parent's background.
			Color bg = getColorWithFallback(name + ".background", state, defaultBg);
			if (bg != null) {
				ThemeRegistry.setBackground(bg, control);
			} else if (state == null) {
				control.setBackground(null);
			}
		}
	}

	private void applyForeground(Control control, String name, @Nullable String state) {
		if (disabled) {
			ThemeRegistry.resetForeground(control);
		} else {
			if (Objects.equals(state, "own")) {
				return;
			}

			Composite parent = getParentComposite(control);
			Color defaultColor = parent != null
					? parent.getForeground()
					: systemColor(SWT.COLOR_WIDGET_FOREGROUND);
			Color color = getColorWithFallback(name + ".foreground", state, defaultColor);
			if (color != null) {
				ThemeRegistry.setForeground(color, control);

				// On Linux, text and combo controls also get a GTK caret color that matches the
				// foreground; this replaces any other CSS stored under that data key.
				if (Platform.isLinux()) {
					if ("text".equals(name)) {
						// The SWT.SINGLE style bit picks the GTK "entry" node; other text controls get
						// "textview".
						if ((control.getStyle() & SWT.SINGLE) != 0) {
							control.setData(
									"org.eclipse.swt.internal.gtk.css",
									"entry { caret-color: #" + toHex(color) + "; }"
							);
						} else {
							control.setData(
									"org.eclipse.swt.internal.gtk.css",
									"textview { caret-color: #" + toHex(color) + "; }"
							);
						}
					} else if ("combo".equals(name)) {
						control.setData(
								"org.eclipse.swt.internal.gtk.css",
								"combobox { caret-color: #" + toHex(color) + "; }"
						);
					}
				}
			} else if (state == null) {
				control.setForeground(null);
			}
		}
	}

	@NotNull
	private String toHex(Color color) {
		// Packs the color as 0xRRGGBB, so (18, 52, 86) gives 0x123456, which is formatted with 6
		// as the digit count.
		return StringUtil.toHex(
				(color.getRed() << 16)
						+ (color.getGreen() << 8)
						+ (color.getBlue()),
				6
		);
	}

	@Nullable
	private Color parseColor(String name, @Nullable Color defaultColor) {
		// A depth of 5 limits how deeply derive and blend expressions can nest.
		return parseColor(name, defaultColor, 5);
	}

	@Nullable
	private Color parseColor(String name, @Nullable Color defaultColor, int depth) {
		// "#336699" parses the hex digits after "#" to 0x336699; a parse error is logged and
		// returns null.
		if (name.startsWith("#")) {
			try {
				return colorFromRgb(Integer.parseUnsignedInt(name.substring(1), 16));
			} catch (NumberFormatException e) {
				log.error("Could not parse color " + name, e);
				return null;
			}
		} else if (name.equals("inherit")) {
			return defaultColor;
		} else if (name.equals("default")) {
			return null;
		} else if (name.startsWith("derive(") && name.endsWith(")")) {
			if (depth == 0) {
				log.error("Max depth exceeded " + name);
				return null;
			}

			List parts = StringUtil.split(
					name.substring("derive(".length(), name.length() - ")".length()),
					",",
					false
			);

			if (parts.size() != 3) {
				log.error("Could not parse color " + name);
				return null;
			}

			Color color = resolveColor(((String) parts.get(0)).trim(), defaultColor, depth - 1);
			if (color == null) {
				log.error("Null-value could not be handled " + name);
				return null;
			}

			try {
				float h = Float.parseFloat(((String) parts.get(1)).trim());
				float s = Float.parseFloat(((String) parts.get(2)).trim());
				return derive2(color, h, s);
			} catch (NumberFormatException e) {
				log.error("Could not parse color " + name);
				return null;
			}
		} else if (name.startsWith("blend(") && name.endsWith(")")) {
			if (depth == 0) {
				log.error("Max depth exceeded " + name);
				return null;
			}

			List parts = StringUtil.split(
					name.substring("blend(".length(), name.length() - ")".length()),
					",",
					false
			);

			if (parts.size() != 3) {
				log.error("Could not parse color " + name);
				return null;
			}

			Color color = resolveColor(((String) parts.get(0)).trim(), defaultColor, depth - 1);
			if (color == null) {
				log.error("Null-value 1 could not be handled " + name);
				return null;
			}

			Color color2 = resolveColor(((String) parts.get(1)).trim(), defaultColor, depth - 1);
			if (color2 == null) {
				log.error("Null-value 2 could not be handled " + name);
				return null;
			}

			try {
				float ratio = Float.parseFloat(((String) parts.get(2)).trim());
				return blend2(color, color2, ratio);
			} catch (NumberFormatException e) {
				log.error("Could not parse color " + name);
				return null;
			}
		}

		// Any other value, such as a bare word that did not resolve as an alias, is logged as a
		// warning and gives null.
		log.warn("Could not parse color " + name);
		return null;
	}

	@Nullable
	private Color resolveColor(String name, @Nullable Color defaultColor, int depth) {
		// The argument may be a key or a literal; a key is replaced by its resolved value before
		// parsing.
		String alias = resolveAlias(name);
		if (alias != null) {
			name = alias;
		}

		return parseColor(name, defaultColor, depth);
	}

	private Color blend2(Color color, Color color2, float ratio) {
		return colorFromRgb(
				ColorMath.blend(color, color2, ratio).toRgb()
		);
	}

	private Color derive2(Color color, float h, float s) {
		return colorFromRgb(
				ColorMath.derive(color.getRGB(), h, s)
		);
	}

	@Nullable
	private String resolveAlias(String alias) {
		String result = null;
		for (int i = 0; i < 5; i++) {
			String resolved = (String) propertyLookup.apply(alias + platformSuffix);
			if (resolved == null) {
				resolved = (String) propertyLookup.apply(alias);
			}

			if (resolved == null) {
				break;
			}

			result = resolved;
			alias = result;
		}

		return result;
	}

	/**
	 * Climbs past TabFolders so that tab content takes its defaults from the folder's container;
	 * the result is null for a control with no parent.
	 */
	private Composite getParentComposite(Control control) {
		Composite parent;
		do {
			parent = control.getParent();
			control = parent;
		}
		while (parent instanceof TabFolder);

		return parent;
	}

	private boolean getBooleanProperty(String name) {
		// The platform-specific key wins, and only the exact string "true" counts as true.
		String value = (String) propertyLookup.apply(name + platformSuffix);
		if (value == null) {
			value = (String) propertyLookup.apply(name);
		}

		return "true".equals(value);
	}

}
