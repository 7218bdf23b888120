/*
 * Label editor that shows an SVN URL, formatted through the repository configuration, and tells
 * registered listeners whenever the URL is set. setSource only registers listeners.
 * setAuthentication updates the text and then notifies them. getSource returns the last URL set,
 * or null.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AuthenticationPanel extends LabelEditor implements ValueHolder2 {

    private final RepositoryConfiguration model;
    private SvnUrl authentication;
    private final List<EditorChangeListener> listeners = new ArrayList<>();

    public AuthenticationPanel(String name, RepositoryConfiguration model, @NotNull Composite dialog) {
        super(name, dialog);
        this.model = model;
    }

    @Override
    @Nullable
    public SvnUrl getSource() {
        return authentication;
    }

    public void setAuthentication(SvnUrl authentication) {
        this.authentication = authentication;
        // A null URL clears the text without refreshing the label; otherwise the display form
        // comes from the model.
        if (authentication == null) {
            this.setText("");
        } else {
            setText(RepositoryConfiguration.getDisplayUrl(authentication, model));
            updateLabel();
        }
        // Iterates over a copy, so a listener that registers another listener during the callback
        // does not disturb the loop.
        for (final EditorChangeListener listener : new ArrayList<>(listeners)) {
            listener.editorChanged(this::getControl);
        }
    }

    /**
     * The listener is told whenever the URL changes.
     */
    @Override
    public void setSource(@NotNull EditorChangeListener listener) {
        listeners.add(listener);
    }
}
