package talvatra;

/**
 * Stands for one run of a command in the output window, from the moment it is scheduled.
 */
final class CommandToken {
}
