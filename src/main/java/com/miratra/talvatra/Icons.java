package com.miratra.talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import talvatra.IconSet;
import talvatra.TreeIconSet;

/**
 * The program's icons, loaded from /talvatra/icons on first use (on the UI thread) and kept for the
 * display's lifetime. Icon sets are sheets of 16x16 icons, picked by row and column.
 */
public final class Icons {

    private static final int SIZE = 16;
    private static final Map<String, Image> images = new HashMap<>();
    private static final Map<String, IconGrid> grids = new HashMap<>();

    private Icons() {
    }

    @NotNull
    public static Image blank() {
        return get("blank");
    }

    @NotNull
    public static Image checkoutFileIcon() {
        return get("checkout-file");
    }

    @NotNull
    public static Image closeIcon() {
        return get("close");
    }

    @NotNull
    public static Image exportIcon() {
        return get("export");
    }

    @NotNull
    public static Image findIcon() {
        return get("find");
    }

    @NotNull
    public static Image getAddIcon() {
        return get("add");
    }

    @NotNull
    public static Image getAnnotateIcon() {
        return get("annotate");
    }

    @NotNull
    public static Image getBadgeExternalIcon() {
        return get("badge-external");
    }

    @NotNull
    public static Image getBadgeSwitchedIcon() {
        return get("badge-switched");
    }

    @NotNull
    public static Image getBadgeTreeConflictIcon() {
        return get("badge-tree-conflict");
    }

    @NotNull
    public static Image getBadgeWcLockedIcon() {
        return get("badge-wc-locked");
    }

    @NotNull
    public static Image getBranchIcon() {
        return get("branch");
    }

    @NotNull
    public static Image getBrowseIcon() {
        return get("browse");
    }

    @NotNull
    public static Image getCheckoutAsIcon() {
        return get("checkout-as");
    }

    @NotNull
    public static Image getCommitIcon() {
        return get("commit");
    }

    @NotNull
    public static Image getCompareIcon() {
        return get("compare");
    }

    @NotNull
    public static Image getCopyIcon() {
        return get("copy");
    }

    @NotNull
    public static Image getCreateDirectoryIcon() {
        return get("create-directory");
    }

    @NotNull
    public static Image getDeleteIcon() {
        return get("delete");
    }

    @NotNull
    public static Image getErrorIcon() {
        return get("error");
    }

    @NotNull
    public static Image getExportFileIcon() {
        return get("export-file");
    }

    @NotNull
    public static Image getFilterIcon() {
        return get("filter");
    }

    @NotNull
    public static Image getIgnoredFilesIcon() {
        return get("ignored-files");
    }

    @NotNull
    public static Image getLockIcon() {
        return get("lock");
    }

    @NotNull
    public static Image getLockedFilesIcon() {
        return get("locked-files");
    }

    @NotNull
    public static Image getLogIcon() {
        return get("log");
    }

    @NotNull
    public static Image getMergeArrowsIcon() {
        return get("merge-arrows");
    }

    @NotNull
    public static Image getMergeIcon() {
        return get("merge");
    }

    @NotNull
    public static Image getMoveIcon() {
        return get("move");
    }

    @NotNull
    public static Image getOfflineIcon() {
        return get("offline");
    }

    @NotNull
    public static Image getOnlineIcon() {
        return get("online");
    }

    @NotNull
    public static Image getOpenFileIcon() {
        return get("open-file");
    }

    @NotNull
    public static Image getPerspectiveMainIcon() {
        return get("perspective-main");
    }

    @NotNull
    public static Image getPerspectiveReviewIcon() {
        return get("perspective-review");
    }

    @NotNull
    public static Image getProjectGroupIcon() {
        return get("project-group");
    }

    @NotNull
    public static Image getProjectIcon() {
        return get("project");
    }

    @NotNull
    public static Image getRefreshIcon() {
        return get("refresh");
    }

    @NotNull
    public static Image getRemoteChangesIcon() {
        return get("remote-changes");
    }

    @NotNull
    public static Image getRemoveIcon() {
        return get("remove");
    }

    @NotNull
    public static Image getRepairIcon() {
        return get("repair");
    }

    @NotNull
    public static Image getRepositoryRootErrorIcon() {
        return get("repository-root-error");
    }

    @NotNull
    public static Image getRepositoryRootIcon() {
        return get("repository-root");
    }

    @NotNull
    public static Image getRevertIcon() {
        return get("revert");
    }

    @NotNull
    public static Image getRevisionGraphIcon() {
        return get("revision-graph");
    }

    @NotNull
    public static Image getSaveFileAsIcon() {
        return get("save-file-as");
    }

    @NotNull
    public static Image getShowChangesIcon() {
        return get("show-changes");
    }

    @NotNull
    public static Image getSingleRevisionActionIcon() {
        return get("single-revision-action");
    }

    @NotNull
    public static Image getSmallClearIcon() {
        return get("small-clear");
    }

    @NotNull
    public static Image getSmallCreateDirectoryIcon() {
        return get("small-create-directory");
    }

    @NotNull
    public static Image getSmallStopIcon() {
        return get("small-stop");
    }

    @NotNull
    public static Image getSmallUnchangedIcon() {
        return get("small-unchanged");
    }

    @NotNull
    public static Image getSmallViewRecursiveIcon() {
        return get("small-view-recursive");
    }

    @NotNull
    public static Image getSplashIcon() {
        return get("splash");
    }

    @NotNull
    public static Image getStatusIcon() {
        return get("status");
    }

    @NotNull
    public static Image getStopIcon() {
        return get("stop");
    }

    @NotNull
    public static Image getSubdirectoriesIcon() {
        return get("subdirectories");
    }

    @NotNull
    public static Image getSwitchIcon() {
        return get("switch");
    }

    @NotNull
    public static Image getTransactionDefaultIcon() {
        return get("transaction-default");
    }

    @NotNull
    public static Image getTransactionMarkAsReadIcon() {
        return get("transaction-mark-as-read");
    }

    @NotNull
    public static Image getTransactionMarkAsReadSmallIcon() {
        return get("transaction-mark-as-read-small");
    }

    @NotNull
    public static Image getTransactionShowTagsBranchesIcon() {
        return get("transaction-show-tags-branches");
    }

    @NotNull
    public static Image getUnchangedFilesIcon() {
        return get("unchanged-files");
    }

    @NotNull
    public static Image getUnknownStatusIcon() {
        return get("unknown-status");
    }

    @NotNull
    public static Image getUnlockIcon() {
        return get("unlock");
    }

    @NotNull
    public static Image getUnversionedFilesIcon() {
        return get("unversioned-files");
    }

    @NotNull
    public static Image getUpdateIcon() {
        return get("update");
    }

    @NotNull
    public static Image getWarningIcon() {
        return get("warning");
    }

    @NotNull
    public static Image helpIcon() {
        return get("help");
    }

    @NotNull
    public static Image importIcon() {
        return get("import");
    }

    @NotNull
    public static Image infoIcon() {
        return get("info");
    }

    @NotNull
    public static Image saveIcon() {
        return get("save");
    }

    @NotNull
    public static Image selectAllIcon() {
        return get("select-all");
    }

    @NotNull
    public static TreeIconSet getDirectoryTreeIcons() {
        return grid("directory-tree");
    }

    @NotNull
    public static TreeIconSet getDirectoryChangesTreeIcons() {
        return grid("directory-changes-tree");
    }

    @NotNull
    public static IconSet getCommitChangesTreeIcons() {
        return grid("commit-changes-tree");
    }

    @NotNull
    public static IconSet getFileTreeIcons() {
        return grid("file-tree");
    }

    @NotNull
    private static synchronized Image get(@NotNull String name) {
        return images.computeIfAbsent(name, n -> new Image(Display.getDefault(), read(n)));
    }

    @NotNull
    private static synchronized IconGrid grid(@NotNull String name) {
        return grids.computeIfAbsent(name, n -> new IconGrid(read(n)));
    }

    @NotNull
    private static ImageData read(@NotNull String name) {
        final String resource = "/talvatra/icons/" + name + ".png";
        try (InputStream in = Icons.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("Missing icon resource " + resource);
            }
            return new ImageData(in);
        } catch (IOException e) {
            throw new IllegalStateException("Can't read icon resource " + resource, e);
        }
    }

    /**
     * A sheet of icons; each is cut out on first use.
     */
    private static final class IconGrid implements IconSet, TreeIconSet {
        private final ImageData sheet;
        private final Map<Integer, Image> cells = new HashMap<>();

        private IconGrid(@NotNull ImageData sheet) {
            this.sheet = sheet;
        }

        @Override
        @NotNull
        public synchronized Image getImage(int row, int column) {
            if (row < 0 || column < 0 || (row + 1) * SIZE > sheet.height || (column + 1) * SIZE > sheet.width) {
                throw new IllegalArgumentException("No icon at row " + row + ", column " + column);
            }
            return cells.computeIfAbsent(row * 1000 + column, key -> new Image(Display.getDefault(), cut(row, column)));
        }

        private ImageData cut(int row, int column) {
            final ImageData cell = new ImageData(SIZE, SIZE, sheet.depth, sheet.palette);
            cell.transparentPixel = sheet.transparentPixel;
            if (sheet.alphaData != null) {
                cell.alphaData = new byte[SIZE * SIZE];
            }
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    final int sx = column * SIZE + x;
                    final int sy = row * SIZE + y;
                    cell.setPixel(x, y, sheet.getPixel(sx, sy));
                    if (sheet.alphaData != null) {
                        cell.setAlpha(x, y, sheet.getAlpha(sx, sy));
                    }
                }
            }
            return cell;
        }
    }
}
