/*
 * Message editor built on a StyledText with a border and a vertical scrollbar. Lines wrap unless
 * both a font and a nonzero margin column are given, and any given font installs the right margin
 * painter. Modify events notify the base class, and a non-editable state disables the widget,
 * greys its background and disables the action button if one exists.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MessageEditor extends MessageEditorBase {
	private final StyledText textWidget;

	public MessageEditor(String labelString, EditorSettings settings, @NotNull Composite parent) {
		super(labelString, parent);

		setWordDelimiters(" \t\r\n");

		FontSpec font = settings.getFont();
		final int marginColumn = settings.getMarginColumn();

		int extraStyle = 0;
		extraStyle |= SWT.V_SCROLL;
		extraStyle |= SWT.BORDER;
		// wrap lines only when no right margin is painted
		if (font == null || marginColumn == 0) {
			extraStyle |= SWT.WRAP;
		}

		textWidget = CompositeUtils.createStyledText(parent, extraStyle);

		if (font != null) {
			// The painter draws nothing for margin columns below 10, even though wrapping is
			// already off.
			RightMarginPainter.install(textWidget, font, marginColumn);
		}

		WidgetUtil.setPreferredSize(textWidget, new Point(300, 120));

		new StyledTextHelper(textWidget);
	}

	@Override
	public void setText(@Nullable String text) {
		TextUtils.setText(text, textWidget);
	}

	public
	@NotNull
	StyledText getTextWidget() {
		return textWidget;
	}

	@Override
	protected String getText() {
		return textWidget.getText();
	}

	@Override
	protected void registerListeners() {
		textWidget.addListener(SWT.Modify, event -> notifyChanged());
	}

	@Override
	public
	@NotNull
	Control getControl() {
		return textWidget;
	}

	@Override
	protected void updateEnabledState() {
		boolean editable = isEditable();

		textWidget.setEnabled(editable);
		// A null background returns the widget to its default colour when editable.
		textWidget.setBackground(editable ? null : textWidget.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		if (actionButton != null) {
			actionButton.setEnabled(editable);
		}
	}

	public void attachTo(ConfigurableTarget target) {
		target.attach(textWidget);
	}

	public void setPreferredSize(@NotNull Point size) {
		WidgetUtil.setPreferredSize(textWidget, size);
	}

	@Override
	public
	@NotNull
	Control getWidget() {
		return getTextWidget();
	}
}
