/*
 * Enumerates seven conflict file kinds; the constants carry no data or behaviour.
 */
package talvatra;

public enum ConflictFileKind {
    BASE,
    MERGED,
    MINE_CONFLICT,
    MINE_FULL,
    THEIRS_CONFLICT,
    THEIRS_FULL,
    POSTPONE
}
