/*
 * Supplies the RelocateHistory that RelocateAction2 passes to its dialog and to the job.
 */
package talvatra;

public interface RelocateHistoryProvider {
   RelocateHistory getHistory();
}
