/*
 * Pairs a working-copy key with the ranges still to walk below it.
 */
package talvatra;

class PathChanges {

 final FileKey path;
 final RangeSet changes;

 PathChanges(FileKey path, RangeSet changes) {
  this.path = path;
  this.changes = changes;
 }

}
