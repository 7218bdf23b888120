/*
 * A tag browser whose tree has a single TagRootEntry. That entry is built from the owning window's
 * browser and settings, together with the compare dependencies, message editor factory and result
 * sink held here.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

class TagBrowserController extends TagBrowser {
    final CompareDependencies compareDependencies;
    final MessageEditorFactory filter;
    final ResultSink listener;
    final TagBrowserWindow window;

    TagBrowserController(TagBrowserWindow owner, SvnUrl location, String jiraSubject, boolean multiSelect,
                                CompareDependencies dependencies, TagBrowserMode mode,
                                CancelSink cancelSink, ActionContext2 actionContext,

                                CompareDependencies compareDependencies,
                                MessageEditorFactory filter,
                                ResultSink listener
    ) {
        super(location, jiraSubject, multiSelect, dependencies, mode, cancelSink, actionContext);
        this.window = owner;
        this.compareDependencies = compareDependencies;
        this.filter = filter;
        this.listener = listener;
    }

    @Override
    protected List createEntries() {
        return Collections.singletonList(
                new TagRootEntry(window.browser, window.browser.getRepository(), compareDependencies.getRepository(), filter, listener, window.getSettings()));
    }
}
