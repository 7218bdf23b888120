/*
 * Wraps a CheckBoxWidget that offers the five EOL styles as items, each item carrying its
 * EolStyle, so getStyle and setStyle convert directly. createControl creates the widget, so it
 * must run before any other method; the other methods all dereference editor.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class EolStyleEditor {
    private CheckBoxWidget editor;

    public EolStyle getStyle() {
        // The cast holds because every item added in createControl carries an EolStyle.
        return (EolStyle) editor.getSelection();
    }

    public void setStyle(EolStyle style) {
        editor.select(style);
    }

    public void setEnabled(boolean enabled) {
        editor.setEnabled(enabled);
    }

    public Control createControl(String text, Composite parent) {
        Composite panel = CompositeUtils.createComposite(parent);
        editor = new CheckBoxWidget(text, panel);

        editor.addItem(EolStyleStrings.getNativeOption(), EolStyle.NATIVE);
        editor.addItem(EolStyleStrings.getLfOption(), EolStyle.LF);
        editor.addItem(EolStyleStrings.getCrOption(), EolStyle.CR);
        editor.addItem(EolStyleStrings.getCrLfOption(), EolStyle.CRLF);
        editor.addItem(EolStyleStrings.getAsIsOption(), EolStyle.AS_IS);

        ColumnLayoutHelper.create(panel).add(editor);

        return panel;
    }

    public void addChangeListener(EditorChangeListener listener) {
        editor.addListener(listener);
    }

    public void addValidationListener(Settings2 listener) {
        editor.bind(listener);
    }
}
