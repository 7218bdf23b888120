package talvatra;

/**
 * Test of file names that a file chooser applies; null accepts all files.
 */
interface FileMatcher {
}
