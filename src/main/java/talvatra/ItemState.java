package talvatra;

/**
 * The state of a working copy item as the user sees it.
 */
public enum ItemState {
    unchanged,
    modified,
    added,
    copied,
    moved,
    history_scheduled,
    history_scheduled_modified,
    removed,
    replaced,
    missing,
    incomplete,
    obstructed,
    conflict,
    case_changed,
    merged,
    inaccessible,
    ignored,
    unversioned,
    remote,
    phantom
}
