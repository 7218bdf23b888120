/*
 * Wraps a Display so callers can fetch theme colours by key. Each getColor call delegates to
 * ThemeRegistry with that display and adds no caching of its own.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class ColorLookup {

	private final Display display;

	public ColorLookup(Display display) {
		this.display = display;
	}

	public @NotNull Color getColor(@NotNull String key) {
		Color result = ThemeRegistry.getColor(key, this.display);
		return result;
	}

}
