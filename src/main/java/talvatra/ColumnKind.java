/*
 * The kinds of column a Column2 may report through getKind.
 */
package talvatra;

public enum ColumnKind {
  nothingSpecial,
  properties,
  lastAuthor,
  lastRevision,
  lastChanged,
  fileSize,
  fileModificationTime,
  copyFrom
}
