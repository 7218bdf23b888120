package talvatra;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Creates window layouts and stores them as text: a group is written as its children in
 * brackets, separated by commas, and a view as "id:weight:crossWeight:visible", for example
 * "[revision:1:1:1,[directories:1:1:1,files:5:1:1]]".
 */
public final class LayoutFactory {
    private LayoutFactory() {
    }

    /**
     * A new, empty top-level group.
     */
    @NotNull
    public static LayoutSpec createRoot() {
        return new LayoutSpec();
    }

    @NotNull
    public static String serialize(@NotNull final LayoutSpec layout) {
        final StringBuilder text = new StringBuilder();
        write(layout, text);
        return text.toString();
    }

    /**
     * Reads a layout written by serialize; the result is not validated.
     *
     * @throws IOException if the text is not a layout
     */
    @NotNull
    public static LayoutSpec parse(@NotNull final String text) throws IOException {
        final int[] position = {0};
        final LayoutSpec layout = readGroup(text, position);
        if (position[0] != text.length()) {
            throw new IOException("Unexpected text after layout at " + position[0]);
        }
        return layout;
    }

    private static void write(@NotNull final LayoutSpec group, @NotNull final StringBuilder text) {
        text.append('[');
        boolean first = true;
        for (final Object child : group.getChildren()) {
            if (!first) {
                text.append(',');
            }
            first = false;
            if (child instanceof LayoutSpec) {
                write((LayoutSpec) child, text);
            } else {
                final LayoutSpec.View view = (LayoutSpec.View) child;
                text.append(view.getId()).append(':').append(view.getWeight()).append(':')
                        .append(view.getCrossWeight()).append(':').append(view.isVisible() ? 1 : 0);
            }
        }
        text.append(']');
    }

    private static LayoutSpec readGroup(@NotNull final String text, @NotNull final int[] position) throws IOException {
        expect(text, position, '[');
        final LayoutSpec group = new LayoutSpec();
        if (peek(text, position) == ']') {
            position[0]++;
            return group;
        }
        while (true) {
            if (peek(text, position) == '[') {
                group.addGroup(readGroup(text, position));
            } else {
                readView(text, position, group);
            }
            final char next = peek(text, position);
            position[0]++;
            if (next == ']') {
                return group;
            }
            if (next != ',') {
                throw new IOException("Expected ',' or ']' at " + (position[0] - 1));
            }
        }
    }

    private static void readView(@NotNull final String text, @NotNull final int[] position, @NotNull final LayoutSpec group) throws IOException {
        final int start = position[0];
        while (position[0] < text.length() && ",]".indexOf(text.charAt(position[0])) < 0) {
            position[0]++;
        }
        final String[] parts = text.substring(start, position[0]).split(":", -1);
        if (parts.length != 4 || parts[0].isEmpty()) {
            throw new IOException("Invalid view '" + text.substring(start, position[0]) + "'");
        }
        try {
            group.addView(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), "1".equals(parts[3]));
        } catch (final NumberFormatException e) {
            throw new IOException("Invalid weight in view '" + parts[0] + "'", e);
        }
    }

    private static char peek(@NotNull final String text, @NotNull final int[] position) throws IOException {
        if (position[0] >= text.length()) {
            throw new IOException("Unexpected end of layout");
        }
        return text.charAt(position[0]);
    }

    private static void expect(@NotNull final String text, @NotNull final int[] position, final char expected) throws IOException {
        if (peek(text, position) != expected) {
            throw new IOException("Expected '" + expected + "' at " + position[0]);
        }
        position[0]++;
    }
}
