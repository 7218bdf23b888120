package talvatra;

/**
 * Why a compare window computes its diff: when it opens, or when it reloads its sides.
 */
enum ComputeMode {
    INITIAL,
    RELOAD
}
