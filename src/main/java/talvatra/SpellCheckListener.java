package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dts.spell.dictionary.openoffice.OpenOfficeSpellDictionary;
import org.dts.spell.finder.Word;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Spell checks the text of a message editor as it changes: misspelled words are underlined, and
 * the context menu on one offers its suggestions and adding it to the dictionary.
 */
public final class SpellCheckListener implements Listener {
    private static final String DATA_KEY = "talvatra.spellCheck";
    private static final int MAX_SUGGESTIONS = 8;
    /**
     * The loaded word lists by dictionary file, shared by all editors.
     */
    private static final Map<Path, org.dts.spell.dictionary.SpellDictionary> checkers = new HashMap<>();

    @NotNull
    private final StyledText text;
    @NotNull
    private final ActionContext2 context;
    @NotNull
    private MessageTokenizer tokenizer;
    private final List<Word> misspelled = new ArrayList<>();

    private SpellCheckListener(@NotNull final StyledText text, @NotNull final MessageTokenizer tokenizer, @NotNull final ActionContext2 context) {
        this.text = text;
        this.tokenizer = tokenizer;
        this.context = context;
    }

    /**
     * Spell checks the text with the project's tokenizer; without one the text is not checked.
     * Attaching again to the same text only takes the project's current tokenizer.
     */
    public static void attach(@NotNull final Project project, @NotNull final StyledText text, @NotNull final ActionContext2 context) {
        final MessageTokenizer tokenizer = project.getTokenizer();
        final SpellCheckListener attached = (SpellCheckListener) text.getData(DATA_KEY);
        if (attached != null) {
            if (tokenizer != null) {
                attached.tokenizer = tokenizer;
            }
            attached.update();
            return;
        }
        if (tokenizer == null) {
            return;
        }
        final SpellCheckListener listener = new SpellCheckListener(text, tokenizer, context);
        text.setData(DATA_KEY, listener);
        text.addListener(SWT.Modify, listener);
        text.addListener(SWT.MenuDetect, listener);
        listener.update();
    }

    @Override
    public void handleEvent(final Event event) {
        if (event.type == SWT.Modify) {
            update();
        } else if (event.type == SWT.MenuDetect) {
            final Point point = text.toControl(event.x, event.y);
            final int offset = text.getOffsetAtPoint(point);
            final Word word = offset < 0 ? null : findMisspelled(offset);
            if (word != null) {
                event.doit = false;
                showMenu(word, event.x, event.y);
            }
        }
    }

    /**
     * Checks the whole text again, e.g. after the dictionary or its settings changed.
     */
    public void update() {
        misspelled.clear();
        final org.dts.spell.dictionary.SpellDictionary checker = getChecker();
        if (checker != null) {
            final String content = text.getText();
            int position = 0;
            for (Object token : tokenizer.tokenize(content)) {
                // Tokens are words with their offsets, or plain words found in order in the text.
                final Word word;
                if (token instanceof Word) {
                    word = (Word) token;
                } else {
                    final int start = content.indexOf(token.toString(), position);
                    if (start < 0) {
                        continue;
                    }
                    word = new Word(token.toString(), start);
                }
                position = word.getEnd();
                if (!checker.isCorrect(word.getText())) {
                    misspelled.add(word);
                }
            }
        }
        final StyleRange[] ranges = new StyleRange[misspelled.size()];
        for (int i = 0; i < ranges.length; i++) {
            final Word word = misspelled.get(i);
            final StyleRange range = new StyleRange(word.getStart(), word.length(), null, null);
            range.underline = true;
            range.underlineStyle = SWT.UNDERLINE_ERROR;
            ranges[i] = range;
        }
        text.setStyleRanges(ranges);
    }

    /**
     * The word list of the tokenizer's dictionary, loaded on first use; null without a dictionary
     * or when its file cannot be read.
     */
    @Nullable
    private org.dts.spell.dictionary.SpellDictionary getChecker() {
        final SpellDictionary dictionary = tokenizer.getDictionary();
        if (dictionary == null || dictionary.getFile() == null) {
            return null;
        }
        final Path file = dictionary.getFile();
        synchronized (checkers) {
            org.dts.spell.dictionary.SpellDictionary checker = checkers.get(file);
            if (checker == null) {
                try {
                    checker = new OpenOfficeSpellDictionary(file.toFile(), false);
                } catch (IOException e) {
                    LoggerFactory.getLogger("spellcheck").warn("Failed to load dictionary " + file + ": " + e.getMessage());
                    return null;
                }
                checkers.put(file, checker);
            }
            return checker;
        }
    }

    @Nullable
    private Word findMisspelled(final int offset) {
        for (Word word : misspelled) {
            if (word.getStart() <= offset && offset < word.getEnd()) {
                return word;
            }
        }
        return null;
    }

    private void showMenu(@NotNull final Word word, final int x, final int y) {
        final Menu menu = new Menu(text);
        final org.dts.spell.dictionary.SpellDictionary checker = getChecker();
        if (checker != null) {
            for (String suggestion : checker.getSuggestions(word.getText(), MAX_SUGGESTIONS)) {
                final ReplaceTextAction replace = new ReplaceTextAction(text, word.getStart(), word.getEnd(), suggestion);
                final MenuItem item = new MenuItem(menu, SWT.PUSH);
                item.setText(replace.getName());
                item.addListener(SWT.Selection, event -> replace.run());
            }
            if (menu.getItemCount() > 0) {
                new MenuItem(menu, SWT.SEPARATOR);
            }
        }
        final AddWordToDictionaryAction addWord = new AddWordToDictionaryAction(checker, this, word.getText(), context);
        final MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(addWord.getName());
        item.addListener(SWT.Selection, event -> addWord.run());
        menu.addListener(SWT.Hide, event -> menu.getDisplay().asyncExec(menu::dispose));
        menu.setLocation(x, y);
        menu.setVisible(true);
    }
}
