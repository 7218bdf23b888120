/*
 * Applies a color theme to SWT widgets. initDisplay derives tinted colors once from the display's
 * system colors. The style methods, called per widget, pick colors by the string stored under the
 * widget's "org.eclipse.swt.skin.class" data key, or by its ThemeRegistry theme state. Many of
 * them fall back to copying the parent's colors through styleSlider, or to passing null so the
 * platform default shows. The style methods read fields filled in initDisplay, so initDisplay must
 * run first; two fields are set only on Windows and are checked for null where used.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;

public class ColorSkin extends BaseTheme {
    /**
     * When true, checkboxes, radio buttons and trees with no theme state take their parent's
     * colors, and scales copy them too. When false, the first three get a cleared background and
     * scales are left alone.
     */
    private final boolean inheritColors;
    private Color warningBackground;
    private Color failureBackground;
    private Color successBackground;
    private Color hiddenBackground;
    private Color bannerBackground;
    private Color notFoundBackground;
    /**
     * Set only on Windows. It stays null elsewhere, and then the selected dock tab uses the list
     * selection color.
     */
    private Color selectedForeground;
    /**
     * Set only on Windows. While it is null, toolbar panels keep their existing panel background.
     */
    private Color inheritedBackground;

    public ColorSkin() {
        // The default is true except on a modern platform, where it is false for any version; from
        // version 3.20 on, the context is also marked legacy. The
        // "defaultTheme.buttons.inheritColors" preference overrides this default.
        boolean inherit = true;
        if (Platform.isModern()) {
            if (Versions.compare(ApplicationContext.version(), "3.20") < 0) {
                inherit = false;
            } else {
                ApplicationContext.markLegacy();
                inherit = false;
            }
        }
        this.inheritColors = Preferences.getBoolean("defaultTheme.buttons.inheritColors", inherit);
    }

    @Override
    public void initDisplay(@NotNull Display display) {
        if (display == null) {
            throwNullArgument(0);
        }

        // The base setup runs before the colors are derived.
        super.initDisplay(display);
        Color white = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
        Color systemBg = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
        Color warningAccent = display.getSystemColor(SWT.COLOR_RED);
        Color successAccent = display.getSystemColor(SWT.COLOR_GREEN);
        Color hiddenAccent = display.getSystemColor(SWT.COLOR_YELLOW);

        // Each tint mixes the list background with a pure system accent. The weight is 0.1 for
        // warnings and hidden items and 0.2 for failures and successes, so the failure tint is the
        // stronger red.
        this.warningBackground = new Color(ApplicationContext.blend(white, warningAccent, 0.1));
        this.failureBackground = new Color(ApplicationContext.blend(white, warningAccent, 0.2));
        this.successBackground = new Color(ApplicationContext.blend(white, successAccent, 0.2));
        this.hiddenBackground = new Color(ApplicationContext.blend(white, hiddenAccent, 0.1));
        // The banner color moves the widget background toward white with weight 0.25 using
        // ColorMath.
        ColorMath bannerWhite = ColorMath.blend(systemBg, ColorMath.WHITE, 0.25);
        this.bannerBackground = new Color(bannerWhite.toRGB());

        Color rawWhite = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
        // Uses this class's own blendColor: with a list background of (255, 255, 255) and red at
        // 0.2, the channels come out as 255, 204 and 204.
        this.notFoundBackground = new Color(
            this.blendColor(rawWhite.getRGB(), new RGB(255, 0, 0), 0.2)
        );

        if (Platform.isWindows()) {
            Color sysHighlight = display.getSystemColor(SWT.COLOR_LIST_SELECTION);
            this.selectedForeground = new Color(
                ApplicationContext.blend(sysHighlight, 2.0, 0.9)
            );

            // The tree highlight is only an intermediate step. It is the widget background mixed
            // with the selection color at 0.3, which is then mixed with the widget foreground at
            // 0.07 to give the panel background.
            Color treeHighlight = new Color(
                ApplicationContext.blend(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND), display.getSystemColor(SWT.COLOR_LIST_SELECTION), 0.3)
            );
            this.inheritedBackground = new Color(
                ApplicationContext.blend(treeHighlight, display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND), 0.07)
            );
        }
    }

    @Override
    protected void styleShell(@NotNull Shell shell) {
        if (shell == null) {
            throwNullArgument(1);
        }

        // Only the three popup skin classes change the shell; any other value leaves its colors as
        // they are.
        Object skinClass = shell.getData("org.eclipse.swt.skin.class");
        if ("popup.failure".equals(skinClass)) {
            ThemeRegistry.setBackground(this.failureBackground, shell);
        } else if ("popup.success".equals(skinClass)) {
            ThemeRegistry.setBackground(this.successBackground, shell);
        } else if ("popup.info".equals(skinClass)) {
            ThemeRegistry.setBackground(this.hiddenBackground, shell);
        }
    }

    @Override
    protected void styleLabel(@NotNull Control control) {
        if (control == null) {
            throwNullArgument(2);
        }

        // Labels with no theme state always inherit their parent's colors, whatever inheritColors
        // says.
        this.applyHighlight(control, true);
    }

    @Override
    protected void styleCheckbox(@NotNull Control control) {
        if (control == null) {
            throwNullArgument(3);
        }

        this.applyHighlight(control, this.inheritColors);
    }

    @Override
    protected void styleRadioButton(@NotNull Control control) {
        if (control == null) {
            throwNullArgument(4);
        }

        this.applyHighlight(control, this.inheritColors);
    }

    @Override
    protected void styleScale(@NotNull Control control) {
        if (control == null) {
            throwNullArgument(5);
        }

        // With inheritColors off the scale is left untouched, whereas checkboxes and radio buttons
        // get a cleared background.
        if (this.inheritColors) {
            this.styleSlider(control);
        }
    }

    @Override
    protected void styleComposite(@NotNull Composite composite) {
        if (composite == null) {
            throwNullArgument(6);
        }

        Object skinClass = composite.getData("org.eclipse.swt.skin.class");
        if ("inherit".equals(skinClass)) {
            this.styleSlider(composite);
        } else if ("banner".equals(skinClass)) {
            ThemeRegistry.setBackground(this.bannerBackground, composite);
        } else if ("instructions".equals(skinClass)) {
            ThemeRegistry.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND), composite);
        } else if ("list".equals(skinClass)) {
            ThemeRegistry.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND), composite);
        } else if ("disabled".equals(skinClass) || "wizard.step.disabled".equals(skinClass)) {
            ThemeRegistry.setForeground(composite.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY), composite);
        } else {
            // Any unlisted skin class, including none at all, resets the composite's colors
            // through ThemeRegistry.
            ThemeRegistry.resetColors(composite);
        }
    }

    @Override
    protected void styleToolBarPanel(@NotNull ToolBarPanel toolBarPanel) {
        if (toolBarPanel == null) {
            throwNullArgument(7);
        }

        // The inherit copy and the Windows panel background are independent, so an inheriting
        // panel on Windows gets both.
        if ("inherit".equals(toolBarPanel.getData("org.eclipse.swt.skin.class"))) {
            this.styleSlider(toolBarPanel);
        }

        if (this.inheritedBackground != null) {
            toolBarPanel.setPanelBackground(this.inheritedBackground);
        }
    }

    @Override
    protected void styleStyledText(@NotNull StyledText styledText) {
        if (styledText == null) {
            throwNullArgument(8);
        }

        Object skinClass = styledText.getData("org.eclipse.swt.skin.class");
        if ("disabled".equals(skinClass)) {
            styledText.setBackground(styledText.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        } else if ("inherit".equals(skinClass)) {
            styledText.setForeground(styledText.getParent().getForeground());
            styledText.setBackground(styledText.getParent().getBackground());
        } else {
            // Any other skin class, or none, clears the background to the platform default.
            styledText.setBackground(null);
        }
    }

    @Override
    protected void styleTable(@NotNull Table table) {
        if (table == null) {
            throwNullArgument(9);
        }

        // The base class's disabled flag wins over the skin class and also clears the header
        // colors.
        if (this.disabled) {
            table.setBackground(null);
            table.setHeaderBackground(null);
            table.setHeaderForeground(null);
        } else {
            Object skinClass = table.getData("org.eclipse.swt.skin.class");
            if ("filter.searchHidden".equals(skinClass)) {
                table.setBackground(this.hiddenBackground);
            } else if ("filter.warning".equals(skinClass)) {
                table.setBackground(this.warningBackground);
            } else if ("gray".equals(skinClass)) {
                table.setBackground(table.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
            } else {
                table.setBackground(null);
            }
        }
    }

    @Override
    protected void styleTree(@NotNull Tree tree) {
        if (tree == null) {
            throwNullArgument(10);
        }

        Object skinClass = tree.getData("org.eclipse.swt.skin.class");
        if ("gray".equals(skinClass)) {
            tree.setBackground(tree.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        }

        // This runs after the gray background is set. A tree with no theme state therefore ends up
        // with its parent's colors or a cleared background, depending on inheritColors.
        this.styleCheckbox(tree);
    }

    @Override
    protected void styleDockTabFolder(@NotNull DockTabFolder dockTabFolder) {
        if (dockTabFolder == null) {
            throwNullArgument(11);
        }

        // Reads the theme state rather than the skin-class data, as applyHighlight does and unlike
        // most of the style methods.
        String skinClass = ThemeRegistry.getThemeState(dockTabFolder);
        if ("selected".equals(skinClass)) {
            dockTabFolder.setActiveForeground(
                this.selectedForeground != null
                    ? this.selectedForeground
                    : dockTabFolder.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION)
            );
        } else {
            dockTabFolder.setActiveForeground(null);
        }
    }

    @Override
    protected void styleHoverTabFolder(@NotNull HoverTabFolder hoverTabFolder) {
        if (hoverTabFolder == null) {
            throwNullArgument(12);
        }

        hoverTabFolder.setBackground(hoverTabFolder.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        hoverTabFolder.setForeground(hoverTabFolder.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
        // The hover colors use the display held by the theme. The hover foreground is the widget
        // background moved 0.15 toward the selection color.
        hoverTabFolder.setHoverBackground(this.display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        ColorMath hoverFg = ColorMath.blend(
            this.display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND),
            this.display.getSystemColor(SWT.COLOR_LIST_SELECTION),
            0.15
        );
        hoverTabFolder.setHoverForeground(hoverFg.toColor());
    }

    @Override
    protected void styleTabbedBar(@NotNull TabbedBar tabbedBar) {
        if (tabbedBar == null) {
            throwNullArgument(13);
        }

        // Uses the same 0.15 mix as the hover tab folder's foreground.
        tabbedBar.setBarBackground(this.display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        ColorMath barFg = ColorMath.blend(
            this.display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND),
            this.display.getSystemColor(SWT.COLOR_LIST_SELECTION),
            0.15
        );
        tabbedBar.setBarForeground(barFg.toColor());
    }

    @Override
    protected void styleText(@NotNull Control control) {
        if (control == null) {
            throwNullArgument(14);
        }

        // Only the two speed-search classes change the control; any other value leaves it as it
        // is.
        Object skinClass = control.getData("org.eclipse.swt.skin.class");
        if ("speedSearch".equals(skinClass)) {
            control.setBackground(null);
        } else if ("speedSearch.notFound".equals(skinClass)) {
            control.setBackground(this.notFoundBackground);
        }
    }

    @Override
    protected void bindTheme(@NotNull ThemeAware themeAware) {
        if (themeAware == null) {
            throwNullArgument(15);
        }

        // Hands the widget the registry registered for the theme's display.
        themeAware.bindTheme(ThemeRegistry.forDisplay(this.display));
    }

    /**
     * A "highlight" state looks up the color stored under the key "highlight" in the display's
     * registry, passing the warning tint to ColorFallback.orDefault as the fallback. No state at
     * all means inherit or clear, according to inheritIfNone. Any other state leaves the control
     * unchanged.
     */
    private void applyHighlight(Control control, boolean inheritIfNone) {
        String skinClass = ThemeRegistry.getThemeState(control);
        if ("highlight".equals(skinClass)) {
            Color c = ThemeRegistry.forDisplay(control.getDisplay()).getColor(skinClass);
            c = (Color)ColorFallback.orDefault(c, this.warningBackground);
            control.setBackground(c);
        } else if (skinClass == null) {
            if (inheritIfNone) {
                this.styleSlider(control);
            } else {
                control.setBackground(null);
            }
        }
    }

    /**
     * Copies the foreground and background from the parent through ThemeRegistry.
     */
    private void styleSlider(@NotNull Control control) {
        if (control == null) {
            throwNullArgument(16);
        }

        ThemeRegistry.setForeground(control.getParent().getForeground(), control);
        ThemeRegistry.setBackground(control.getParent().getBackground(), control);
    }

    /**
     * Mixes each channel separately, using the same ratio for all three.
     */
    private RGB blendColor(RGB rgb1, RGB rgb2, double ratio) {
        int r = this.blendChannel(rgb1.red, rgb2.red, ratio);
        int g = this.blendChannel(rgb1.green, rgb2.green, ratio);
        int b = this.blendChannel(rgb1.blue, rgb2.blue, ratio);
        return new RGB(r, g, b);
    }

    /**
     * Weights v1 by one minus the ratio and v2 by the ratio, then rounds: 255 and 0 at 0.2 give
     * 204. The result passes through RangeUtil.clamp with bounds 0 and 255.
     */
    private int blendChannel(int v1, int v2, double ratio) {
        double v1d = (double)v1 * (1.0 - ratio);
        double v2d = (double)v2 * ratio;
        int v = (int)Math.round(v1d + v2d);
        return RangeUtil.clamp(0, v, 255);
    }

    private static void throwNullArgument(int arg) {
        String text = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(text);
    }
}
