/*
 * Contract for a commit wizard page: it may supply a tab, and it copies its values into a
 * PageState on load and back from one on save.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface PageHandler {
    @Nullable CompareTab getPage();
    void load(PageState snapshot);
    void save(PageState snapshot);
}
