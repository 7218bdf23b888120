package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Paths computed when first needed; attached to a message editor, Ctrl+Space completes the word
 * before the caret with one of them.
 */
final class LazyValue implements ConfigurableTarget {

    private final boolean cached;
    private final Supplier<? extends Collection<?>> supplier;
    private Collection<?> value;

    /**
     * @param cached whether the paths are computed once, else on every completion
     */
    LazyValue(boolean cached, @NotNull Supplier<? extends Collection<?>> supplier) {
        this.cached = cached;
        this.supplier = supplier;
    }

    @NotNull
    public Collection<?> get() {
        if (value == null || !cached) {
            value = supplier.get();
        }
        return value;
    }

    @Override
    public void attach(@NotNull StyledText text) {
        text.addListener(SWT.KeyDown, event -> {
            if (event.character == ' ' && (event.stateMask & SWT.MOD1) != 0) {
                event.doit = false;
                complete(text);
            }
        });
    }

    private void complete(StyledText text) {
        final int caret = text.getCaretOffset();
        final String content = text.getText();
        int start = caret;
        while (start > 0 && !Character.isWhitespace(content.charAt(start - 1))) {
            start--;
        }
        final String prefix = content.substring(start, caret);
        final List<String> matches = new ArrayList<>();
        for (Object path : get()) {
            final String candidate = String.valueOf(path);
            final String name = candidate.substring(candidate.lastIndexOf('/') + 1);
            if (candidate.startsWith(prefix) || name.startsWith(prefix)) {
                matches.add(name.startsWith(prefix) && !candidate.startsWith(prefix) ? name : candidate);
            }
        }
        if (matches.size() == 1) {
            replace(text, start, caret, matches.get(0));
        } else if (matches.size() > 1) {
            final int wordStart = start;
            final Menu menu = new Menu(text.getShell(), SWT.POP_UP);
            matches.stream().sorted().forEach(match -> {
                final MenuItem item = new MenuItem(menu, SWT.PUSH);
                item.setText(match.replace("&", "&&"));
                item.addListener(SWT.Selection, e -> replace(text, wordStart, caret, match));
            });
            final Point location = text.getLocationAtOffset(caret);
            menu.setLocation(text.toDisplay(location.x, location.y + text.getLineHeight()));
            menu.addListener(SWT.Hide, e -> text.getDisplay().asyncExec(menu::dispose));
            menu.setVisible(true);
        }
    }

    private static void replace(StyledText text, int start, int end, String replacement) {
        if (text.isDisposed()) {
            return;
        }
        text.replaceTextRange(start, end - start, replacement);
        text.setCaretOffset(start + replacement.length());
    }
}
