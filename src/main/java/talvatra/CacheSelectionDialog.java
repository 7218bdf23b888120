/*
 * Asks which repository location a new log cache should cover: the whole URL, one of the module
 * URLs along the path, or, when the cache is not mandatory, no cache at all. chooseUrl works out
 * the candidate module URLs and a preselected URL, and skips the dialog in two cases. Otherwise it
 * builds the dialog through DialogRunner and returns the URL that onOk recorded. createDialogArea
 * picks the initially selected choice from the large-repository flag and from whether any module
 * URLs exist.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescB;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CacheSelectionDialog extends BaseDialog {

    /**
     * Read once when the class loads. When it is true and a preselected URL exists, chooseUrl
     * returns that URL without opening the dialog. The default is false.
     */
    private static final boolean skipDialog = new @QPropDescB(
            key = "cache.skipDialog",
            def = false,
            desc = "If set to `false`, the dialog to confirm for which repository path a cache should be created will not be shown and instead use the default path."
    ) CacheSkipDialogSetting().getValue();

    private final List entries;
    private final SvnUrl selectedUrl;
    @Nullable
    private final SvnUrl parentUrl;
    private final SvnUrl url;

    private final boolean largeRepository;
    private final boolean mandatory;
    private final boolean urlIsDefault;

    private ComboWidget wholeRepoChoice;
    private ComboWidget moduleChoice;
    private ItemListControl entryList;
    /**
     * Set by onOk to the whole URL, to the selected module URL, or to null for the skip choice.
     */
    private SvnUrl result;

    @Nullable
    public static SvnUrl chooseUrl(SvnUrl rootUrl, @Nullable SvnUrl currentUrl, @NotNull SvnUrl defaultUrl, SvnUrl url, boolean largeRepository, boolean mandatory, ActionContext2 context) {
        if (defaultUrl == null) {
            throwNullError(0);
        }
        // Both Preconditions checks fail if url has no path relative to rootUrl or does not lie
        // under defaultUrl.
        FileKey relativePath = (FileKey)Preconditions.checkNotNull(rootUrl.getRelativePathTo(url));
        Preconditions.check(url.isDescendantOf(defaultUrl));
        List childUrls = listChildUrls(relativePath, url);
        // Computed before the shortcuts below, so its CacheException2 can be thrown even when no
        // dialog would open.
        SvnUrl preselectedUrl = resolveChoice(currentUrl, url, relativePath, defaultUrl);
        // With no module URLs to offer, a mandatory cache and a normal-size repository, there is
        // nothing to ask, so url itself is returned.
        if (childUrls.isEmpty() && mandatory && !largeRepository) {
            return url;
        } else if (skipDialog && preselectedUrl != null) {
            return preselectedUrl;
        } else {
            CacheSelectionDialog dialog = (CacheSelectionDialog)DialogRunner.run(() -> {
                return new CacheSelectionDialog(childUrls, preselectedUrl, currentUrl, defaultUrl, url, largeRepository, mandatory, context);
            });
            // A null dialog counts as a cancel and is thrown as AuthCancelledException. A shown
            // dialog's result can still be null when the skip choice was taken.
            if (dialog == null) {
                throw new AuthCancelledException();
            } else {
                return dialog.result;
            }
        }
    }

    private CacheSelectionDialog(@NotNull List entries, SvnUrl selectedUrl, @Nullable SvnUrl parentUrl, @NotNull SvnUrl defaultUrl, @NotNull SvnUrl url, boolean largeRepository, boolean mandatory, @NotNull ActionContext2 context) {
        super(2160, "suLogCache", LogCacheTexts.locationPrompt(), LogCacheTexts.cacheMissingText(mandatory), context);
        if (entries == null) {
            throwNullError(1);
        }

        if (defaultUrl == null) {
            throwNullError(2);
        }

        if (url == null) {
            throwNullError(3);
        }

        if (context == null) {
            throwNullError(4);
        }

        // True when the offered URL is the default one. With a parent URL and a normal-size
        // repository, this makes the partial-cache note appear under the module choice.
        this.urlIsDefault = url.equals(defaultUrl);
        this.entries = entries;
        this.selectedUrl = selectedUrl;
        this.parentUrl = parentUrl;
        this.url = url;
        this.largeRepository = largeRepository;
        this.mandatory = mandatory;
        this.setTitle(LogCacheTexts.title());
        this.getOkButton().setName(LogCacheTexts.createCacheTitle());
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        if (parent == null) {
            throwNullError(5);
        }

        Composite panel = CompositeUtils.createComposite(parent);
        ButtonGroup buttonGroup = new ButtonGroup();
        this.wholeRepoChoice = new ComboWidget(LogCacheTexts.wholeRepoLabel(), buttonGroup, panel);
        LabelEditor urlEditor = LabelEditor.create(null, panel);
        urlEditor.setText(this.url.getRawUrl());
        // Scales the 400-pixel hint width by the display scale; for example, a scale of 2 gives
        // 800.
        int hintWidth = 400 * AntialiasUtil.getScale(panel);
        Control largeRepositoryHint = this.largeRepository ? LabelFactory.create(LogCacheTexts.largeRepositoryWarning(), ApplicationContext.getInstance().getHintFont(), hintWidth, panel) : null;
        this.moduleChoice = new ComboWidget(LogCacheTexts.moduleLabel(), buttonGroup, panel);
        // The module choice is disabled when there are no module URLs, and this also affects the
        // initial selection below.
        this.moduleChoice.setEnabled(this.entries.size() > 0);
        this.entryList = new CachePathLabelProvider(this, null, panel);
        this.entryList.setItems(this.entries);
        // The preselected URL is selected only when it is one of the listed module URLs; otherwise
        // the list starts with no selection.
        if (this.entries.size() > 0 && this.entries.contains(this.selectedUrl)) {
            this.entryList.select(this.selectedUrl);
        }

        Control partialCacheHint = this.parentUrl != null && !this.largeRepository && this.urlIsDefault ? LabelFactory.create(LogCacheTexts.partialCacheNote(), ApplicationContext.getInstance().getHintFont(), hintWidth, panel) : null;
        // A mandatory cache gets no skip choice, so the user has to pick one of the two locations.
        ComboWidget skipChoice = this.mandatory ? null : new ComboWidget(LogCacheTexts.skipLabel(), buttonGroup, panel);
        // In a normal-size repository the whole-repository choice starts selected. In a large
        // repository with module URLs, the module choice starts selected. In a large repository
        // without module URLs, the skip choice is selected if it exists, and otherwise the
        // whole-repository choice is. The module choice is also selected whenever the
        // whole-repository choice is disabled.
        if ((!this.largeRepository || !this.moduleChoice.isEnabled()) && this.wholeRepoChoice.isEnabled()) {
            if (this.largeRepository && skipChoice != null) {
                skipChoice.select();
            } else {
                this.wholeRepoChoice.select();
            }
        } else {
            this.moduleChoice.select();
        }

        ListEditors.attach(this.wholeRepoChoice, new ListEditorPart[]{ListEditors.wrap(urlEditor)});
        if (largeRepositoryHint != null) {
            ListEditors.attach(this.wholeRepoChoice, new ListEditorPart[]{ListEditors.wrap(largeRepositoryHint)});
        }

        ListEditors.attach(this.moduleChoice, new ListEditorPart[]{ListEditors.wrap(this.entryList)});
        if (partialCacheHint != null) {
            ListEditors.attach(this.moduleChoice, new ListEditorPart[]{ListEditors.wrap(partialCacheHint)});
        }

        // The changeListener inherited from BaseDialog is registered on every choice that exists.
        this.wholeRepoChoice.addListener(this.changeListener);
        this.moduleChoice.addListener(this.changeListener);
        if (skipChoice != null) {
            skipChoice.addListener(this.changeListener);
        }

        // Each row is preceded by a gap, and each choice is followed by the controls that belong
        // to it. The optional hints and the skip choice add rows only when they exist.
        GridLayoutHelper layout = GridLayoutHelper.create(panel);
        layout.addGap();
        layout.add(this.wholeRepoChoice, layout.currentRow(), 0, 1, 2);
        layout.addGap();
        layout.add(urlEditor.getControl(), layout.currentRow(), 1);
        if (largeRepositoryHint != null) {
            layout.addGap();
            layout.add(largeRepositoryHint, layout.currentRow(), 1);
        }

        layout.addGap();
        layout.add(this.moduleChoice, layout.currentRow(), 0, 1, 2);
        layout.addGap();
        layout.add(this.entryList.getControl(), layout.currentRow(), 1);
        if (partialCacheHint != null) {
            layout.addGap();
            layout.add(partialCacheHint, layout.currentRow(), 1);
        }

        if (skipChoice != null) {
            layout.addGap();
            layout.add(skipChoice, layout.currentRow(), 0, 1, 2);
        }

        if (panel == null) {
            throwNullError(6);
        }

        return panel;
    }

    @Override
    protected void onOk() {
        // The choices share one ButtonGroup. If neither location choice is selected, the skip
        // choice was taken and the result is null.
        if (this.wholeRepoChoice.isSelected()) {
            this.result = this.url;
        } else if (this.moduleChoice.isSelected()) {
            this.result = (SvnUrl)this.entryList.getSelection();
        } else {
            this.result = null;
        }

        super.onOk();
    }

    /**
     * The relative path comes from currentUrl when one is given. A missing path raises
     * CacheException2, and a path that cannot be relativized against the path from rootUrl fails
     * Preconditions. The candidate is url extended by that path. The candidate is returned only if
     * defaultUrl lies below it; otherwise defaultUrl is returned.
     */
    private static SvnUrl resolveChoice(@Nullable SvnUrl currentUrl, SvnUrl url, FileKey relativePath, @NotNull SvnUrl defaultUrl) {
        if (defaultUrl == null) {
            throwNullError(7);
        }

        if (currentUrl != null) {
            FileKey currentPath = currentUrl.getRelativePathTo(url);
            if (currentPath == null) {
                throw new CacheException2(currentUrl + " " + url + " " + relativePath + " " + defaultUrl);
            }

            FileKey checkedPath = (FileKey)Preconditions.checkNotNull(currentPath);
            Preconditions.checkNotNull(relativePath.relativize(checkedPath));
            relativePath = checkedPath;
        }

        SvnUrl candidate = url.appendPath(relativePath);
        return defaultUrl.isDescendantOf(candidate) ? candidate : defaultUrl;
    }

    /**
     * Turns each ancestor of path, except the repository root, into a URL under url. For example,
     * the ancestors ROOT, a and a/b give url plus a and url plus a/b, in the order
     * PathUtil.getAncestors returns them.
     */
    private static List listChildUrls(FileKey path, SvnUrl url) {
        List chain = PathUtil.getAncestors(path);
        chain.remove(FileKey.ROOT);
        ArrayList childUrls = new ArrayList();
        Iterator iterator = chain.iterator();

        while(iterator.hasNext()) {
            FileKey childPath = (FileKey)iterator.next();
            childUrls.add(url.appendPath(childPath));
        }

        return childUrls;
    }

    // Reports a violated @NotNull contract.
    private static void throwNullError(int index) {
        // Index 6 is the return check and produces an IllegalStateException. Every other index
        // produces an IllegalArgumentException that names the parameter position: chooseUrl's
        // defaultUrl is 2, the constructor's entries, defaultUrl, url and context are 0, 3, 4 and
        // 7, createDialogArea's parent is 0, and resolveChoice's defaultUrl is 3.
        String format;
        switch(index) {
            case 6:
                format = "@NotNull method must not return null";
                break;
            default:
                format = "Argument %s for @NotNull parameter must not be null";
        }

        int argumentCount;
        switch(index) {
            case 6:
                argumentCount = 0;
                break;
            default:
                argumentCount = 1;
        }

        Object[] arguments = new Object[argumentCount];
        switch(index) {
            case 1:
            case 5:
                arguments[0] = "0";
                break;
            case 2:
            case 7:
                arguments[0] = "3";
                break;
            case 3:
                arguments[0] = "4";
                break;
            case 4:
                arguments[0] = "7";
                break;
            case 6:
                break;
            default:
                arguments[0] = "2";
        }

        String message = String.format(format, arguments);
        RuntimeException exception;
        switch(index) {
            case 6:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
        }

        throw exception;
    }

}
