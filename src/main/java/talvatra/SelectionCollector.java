/*
 * Reloads the selected subtree of the repository browser as a status task. execute walks the
 * selection and all its descendants breadth-first. It collects the paths of loaded nodes and the
 * nodes to reload, which are the loaded ones plus the selection, and hands them to NodeLoader.
 * loadTree runs in a finally block even when loading throws, and the returned result then reloads
 * and resets the browser selection.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class SelectionCollector extends StatusTask {
    private final RepositoryBrowser browser;

    public SelectionCollector(@NotNull RepositoryBrowser repositoryBrowser, @NotNull SvnContext svnContext, @NotNull ActionContext2 actionContext) {
        if (repositoryBrowser == null) {
            SelectionCollector.$$$reportNull$$$0(0);
        }
        if (svnContext == null) {
            SelectionCollector.$$$reportNull$$$0(1);
        }
        if (actionContext == null) {
            SelectionCollector.$$$reportNull$$$0(2);
        }
        super(svnContext, actionContext);
        this.browser = repositoryBrowser;
    }

    @Override
    public TaskResult execute(SvnSession svnSession, ErrorHandler errorHandler, CancelToken cancelToken) {
        SvnNode svnNode3;
        Selection selection = this.browser.getSelection();
        if (selection == null) {
            // With no selection there is nothing to do, and null is returned as the task result.
            return null;
        }
        List arrayList = new ArrayList();
        List arrayList2 = new ArrayList();
        arrayList.add(selection);
        Set hashSet = new HashSet();
        // Breadth-first: nodes are removed from the front and their children appended, so every
        // descendant is visited, loaded or not.
        while (!arrayList.isEmpty()) {
            svnNode3 = (SvnNode)arrayList.remove(0);
            if (svnNode3.isLoaded()) {
                hashSet.add(svnNode3.getPath());
            }
            // The selection is always reloaded even when it is not loaded yet; other unloaded
            // nodes are only traversed, and their paths are not collected.
            if (svnNode3.isLoaded() || svnNode3 == selection) {
                arrayList2.add(svnNode3);
            }
            arrayList.addAll(svnNode3.getChildren());
        }
        try {
            new NodeLoader(selection, this.browser.getSelectionTracker(), svnSession).load(arrayList2, new ResultPair(null, hashSet), errorHandler, cancelToken);
        }
        finally {
            // In finally so that the browser tree is reloaded even when NodeLoader throws.
            this.browser.loadTree();
        }
        // The result callback ignores its argument, then reloads and resets the browser selection
        // in that order.
        return ex -> {
            this.browser.reloadSelection();
            this.browser.resetSelection();
        };
    }

    private static void $$$reportNull$$$0(int n) {
        Object[] objectArray = new Object[]{n != 1 ? (n != 2 ? "0" : "2") : "1"};
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", objectArray));
    }
}
