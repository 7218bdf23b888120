package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The branch and tag layouts of the repositories the program knows, by their root URL; a URL
 * belongs to the layout of its nearest ancestor that has one. With a settings list, the layouts
 * are read from it and every change is written to it.
 */
public final class NodeIndexImpl implements NodeIndex {
    private final List<TagBranchLayout> layouts = new CopyOnWriteArrayList<>();
    @Nullable
    private final SettingsList stored;

    public NodeIndexImpl() {
        this(null);
    }

    public NodeIndexImpl(@Nullable SettingsList stored) {
        this.stored = stored;
        if (stored != null) {
            for (SettingsStore entry : stored.getEntries()) {
                final TagBranchLayout layout = TagBranchLayout.load(entry);
                if (layout != null) {
                    layouts.add(layout);
                }
            }
        }
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    @Nullable
    public TagBranchLayout findLayout(@NotNull SvnUrl url, boolean orDefault) {
        return findLayout(url, orDefault, null);
    }

    /**
     * The layout of the URL or its nearest ancestor, else that of the parent URL or its nearest
     * ancestor, else the standard trunk/branches/tags layout of the parent URL where the URL lies
     * in its trunk, a branch or a tag (the layout is detected); with orDefault, a default layout
     * rooted at the URL when none is known: one without trunk, branches and tags, as Check Out
     * stores for a location (CheckOutConfirmation), so nothing below the URL counts as a tag.
     */
    @Override
    @Nullable
    public TagBranchLayout findLayout(@NotNull SvnUrl url, boolean orDefault, @Nullable SvnUrl parentUrl) {
        TagBranchLayout layout = findAncestorLayout(url);
        if (layout == null && parentUrl != null) {
            layout = findAncestorLayout(parentUrl);
            final TagBranchLayout standard = TagBranchLayout.forRoot(parentUrl);
            if (layout == null && standard.getMatcher().isMapped(url)) {
                layout = standard;
            }
        }
        if (layout == null && orDefault) {
            layout = TagBranchLayout.forRoot(url);
            layout.clearLayout();
        }
        return layout;
    }

    @Nullable
    private TagBranchLayout findAncestorLayout(@NotNull SvnUrl url) {
        for (SvnUrl candidate = url; candidate != null; candidate = candidate.getParent()) {
            for (TagBranchLayout layout : layouts) {
                if (candidate.equals(layout.getRoot())) {
                    return layout;
                }
            }
        }
        return null;
    }

    @Override
    public void addLayout(@NotNull TagBranchLayout layout) {
        if (!layouts.contains(layout)) {
            layouts.removeIf(other -> other.getRoot().equals(layout.getRoot()));
            layouts.add(layout);
        }
        persist();
    }

    @Override
    public void remove(@NotNull TagBranchLayout layout) {
        layouts.remove(layout);
        persist();
    }

    /**
     * The layout leaves the index while it changes, since its root may change.
     */
    @Override
    public void beforeLayoutChange(@NotNull TagBranchLayout layout) {
        layouts.remove(layout);
    }

    @Override
    public void afterLayoutChange(@NotNull TagBranchLayout layout) {
        addLayout(layout);
    }

    @Override
    @NotNull
    public List getTreeRoots() {
        return new ArrayList<>(layouts);
    }

    private void persist() {
        if (stored != null) {
            stored.write(layouts, (layout, entry) -> layout.save(entry, true));
        }
    }
}
