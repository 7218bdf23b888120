/*
 * Keeps one SWT font built from the latest font spec and lets a subclass react to each new font
 * before the replaced one is released.
 */
package talvatra;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public abstract class FontHolder implements FontListener {

    private final Display display;

    private Font font;

    protected abstract void onFontChanged(@NotNull Font newFont);

    protected FontHolder(Display display) {
        this.display = display;
    }

    @Override
    public final void fontChanged(@NotNull FontSpec newFontSpec) {
        Font oldFont = this.font;
        this.font = newFontSpec.create(this.display);
        this.onFontChanged(this.font);
        // The old font is disposed only after onFontChanged has run, so the subclass can move its
        // widgets to the new font first. On the first change there is no old font to dispose.
        if (oldFont != null) {
            oldFont.dispose();
        }

    }

    protected void disposeFont() {
        if (this.font != null) {
            this.font.dispose();
        }

    }

}
