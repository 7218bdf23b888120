package talvatra;

/**
 * Identifies one detected move of a block of lines; moves are told apart by identity.
 */
public final class MoveId {
}
