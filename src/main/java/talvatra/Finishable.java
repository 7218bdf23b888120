/*
 * Single callback signalling that a piece of work is complete.
 */
package talvatra;

public interface Finishable {
  void finish();

}
