package talvatra;

/**
 * Kind of file a file chooser accepts; null accepts all kinds.
 */
interface FileKind {
}
