package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the text labels of dialogs: in a font, wrapped at a width, and with links written as
 * "[target text]" that a {@link LinkActions} opens.
 */
public final class LabelFactory {
    private LabelFactory() {
    }

    /**
     * An empty label.
     */
    @NotNull
    public static Label create(@NotNull Composite parent) {
        return new Label(parent, SWT.NONE);
    }

    /**
     * A single-line label; a null font keeps the default one.
     */
    @NotNull
    public static Control create(@NotNull String text, @Nullable Font font, @NotNull Composite parent) {
        return createLabel(text, SWT.NONE, font, null, parent);
    }

    /**
     * A label wrapped at the width in pixels.
     */
    @NotNull
    public static Control create(@NotNull String text, @Nullable Font font, int wrapWidth, @NotNull Composite parent) {
        final Label label = createLabel(text, SWT.WRAP, font, null, parent);
        label.setData(GridLayoutHelper.WIDTH_HINT, wrapWidth);
        return label;
    }

    /**
     * A wrapped text whose parts written as "[target text]" show the text as a link to the target,
     * which the link actions open.
     */
    @NotNull
    public static Control create(@NotNull String text, @Nullable Font font, int wrapWidth, @NotNull Composite parent,
                                 @NotNull LinkActions links) {
        final Link link = new Link(parent, SWT.WRAP);
        link.setText(toMarkup(text));
        if (font != null) {
            link.setFont(font);
        }
        link.setData(GridLayoutHelper.WIDTH_HINT, wrapWidth);
        link.addListener(SWT.Selection, event -> links.activate(event.text, parent.getShell()));
        return link;
    }

    /**
     * A single-line label in the color; a null color keeps the default one.
     */
    @NotNull
    public static Control create(@NotNull String text, @Nullable Color color, @NotNull Composite parent) {
        return createLabel(text, SWT.NONE, null, color, parent);
    }

    /**
     * A label in the color, wrapped at the width in pixels, such as the hints below an input field.
     */
    @NotNull
    public static Control create(@NotNull String text, @Nullable Color color, int wrapWidth, @NotNull Composite parent) {
        final Label label = createLabel(text, SWT.WRAP, null, color, parent);
        label.setData(GridLayoutHelper.WIDTH_HINT, wrapWidth);
        return label;
    }

    /**
     * A single-line label with the image in front of its text.
     */
    @NotNull
    public static Control create(@NotNull String text, @Nullable Image image, @NotNull Composite parent) {
        final CLabel label = new CLabel(parent, SWT.NONE);
        label.setText(text);
        label.setImage(image);
        return label;
    }

    /**
     * The image in front of a wrapped text whose "[target text]" parts are links the link actions
     * open.
     */
    @NotNull
    public static Control create(@NotNull String text, @Nullable Image image, int wrapWidth, @NotNull Composite parent,
                                 @NotNull LinkActions links) {
        final Composite composite = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        final Label icon = new Label(composite, SWT.NONE);
        icon.setImage(image);
        icon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        final Control text2 = create(text, (Font) null, wrapWidth, composite, links);
        final GridData textData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        textData.widthHint = wrapWidth;
        text2.setLayoutData(textData);
        composite.setData(GridLayoutHelper.WIDTH_HINT, wrapWidth);
        return composite;
    }

    /**
     * A label of the style with the text; a null font or color keeps the default one.
     */
    @NotNull
    private static Label createLabel(@NotNull String text, int style, @Nullable Font font, @Nullable Color color,
                                     @NotNull Composite parent) {
        final Label label = new Label(parent, style);
        label.setText(text);
        if (font != null) {
            label.setFont(font);
        }
        if (color != null) {
            label.setForeground(color);
        }
        return label;
    }

    /**
     * "[target text]" becomes the SWT link markup; a bracket part without a space links its whole
     * content. Ampersands are doubled so SWT shows them.
     */
    @NotNull
    private static String toMarkup(@NotNull String text) {
        final StringBuilder markup = new StringBuilder();
        int position = 0;
        while (true) {
            final int start = text.indexOf('[', position);
            final int end = start < 0 ? -1 : text.indexOf(']', start);
            if (end < 0) {
                markup.append(escape(text.substring(position)));
                return markup.toString();
            }
            markup.append(escape(text.substring(position, start)));
            final String content = text.substring(start + 1, end);
            final int space = content.indexOf(' ');
            final String target = space < 0 ? content : content.substring(0, space);
            final String label = space < 0 ? content : content.substring(space + 1);
            markup.append("<a href=\"").append(target.replace("\"", "&quot;")).append("\">").append(escape(label)).append("</a>");
            position = end + 1;
        }
    }

    @NotNull
    private static String escape(@NotNull String text) {
        return text.replace("&", "&&").replace("<", "&lt;");
    }
}
