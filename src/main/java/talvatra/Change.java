/*
 * Represents one entry of a change list by exposing the file it affects.
 */
package talvatra;

public interface Change {
  FileKey getItem();
}
