/*
 * Font and right-margin column that MessageEditor reads to choose wrapping and margin painting.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface EditorSettings {
	@Nullable
	FontSpec getFont();

	int getMarginColumn();
}
