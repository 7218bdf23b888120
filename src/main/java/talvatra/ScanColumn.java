package talvatra;

/**
 * Tree column whose values need an extra scan, so the scan runs only while such a column is shown.
 */
interface ScanColumn {
}
