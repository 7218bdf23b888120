package talvatra;

/**
 * Whether trees and tables show tool tips for their files and directories.
 */
public interface TreeTableToolTips {
    boolean isShowTreeTableToolTips();
}
