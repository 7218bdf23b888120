package talvatra;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A line at the bottom of a window that shows the newest notification of a list, with its title
 * (which opens it) and its action links; it is hidden while the list is empty.
 */
public final class NotificationBar {
    private static final String OPEN_COMMAND = "open";

    private final NotificationList list;
    private final NotificationManager manager;
    private final Link link;
    @Nullable
    private Notification shown;

    private NotificationBar(@NotNull NotificationList list, @NotNull NotificationManager manager, @NotNull Composite parent) {
        this.list = list;
        this.manager = manager;
        link = new Link(parent, SWT.NONE);
        link.addListener(SWT.Selection, event -> onLink(event.text));
    }

    /**
     * Creates the bar's control and has it follow the list.
     */
    @NotNull
    public static Control create(@NotNull NotificationList list, @NotNull NotificationManager manager, @NotNull Composite parent) {
        final NotificationBar bar = new NotificationBar(list, manager, parent);
        bar.update();
        list.setListener(changed -> ApplicationContext.runLater(bar::update, bar.link));
        return bar.link;
    }

    private void update() {
        final List items = list.getItems();
        shown = items.isEmpty() ? null : (Notification) items.get(items.size() - 1);
        final boolean visible = shown != null;
        if (visible) {
            final LinkText text = new LinkText();
            text.addLink(shown.getTitle(), OPEN_COMMAND);
            text.append("\u00A0\u00A0");
            shown.addActions(text);
            link.setText(text.toString());
        } else {
            link.setText("");
        }
        link.setVisible(visible);
        if (link.getLayoutData() instanceof GridData data) {
            data.exclude = !visible;
        }
        link.getParent().layout(true, true);
    }

    private void onLink(@Nullable String command) {
        final Notification notification = shown;
        if (notification == null || command == null) {
            return;
        }
        if (OPEN_COMMAND.equals(command)) {
            manager.activate(notification);
        } else {
            notification.handleCommand(command);
        }
    }

    /**
     * Builds the markup of an SWT link; styles are not shown.
     */
    private static final class LinkText implements Menu2 {
        private final StringBuilder markup = new StringBuilder();
        @NotNull
        private TextStyle2 style = new TextStyle2(ColorMath.DEFAULT_TEXT);

        @Override
        public void append(@NotNull String text) {
            markup.append(text.replace("&", "&&"));
        }

        @Override
        public void append(@NotNull String text, @NotNull TextStyle2 textStyle) {
            append(text);
        }

        @Override
        public void setText(@NotNull String text) {
            markup.setLength(0);
            append(text);
        }

        @Override
        public void setBold(boolean bold) {
        }

        @Override
        public void setItalic(boolean italic) {
        }

        @Override
        public void setStyle(@NotNull TextStyle2 style) {
            this.style = style;
        }

        @NotNull
        @Override
        public TextStyle2 getStyle() {
            return style;
        }

        @Override
        public void addLineBreaks(int count) {
            append(" ");
        }

        @Override
        public void addSpacing(int count) {
            append("\u00A0".repeat(Math.max(0, count)));
        }

        @Override
        public void addLink(@NotNull String text, @NotNull String command) {
            markup.append("<a href=\"").append(command.replace("\"", "&quot;")).append("\">");
            append(text);
            markup.append("</a>");
        }

        @Override
        public void setToolTip(boolean toolTip) {
        }

        @Override
        public String toString() {
            return markup.toString();
        }
    }
}
