/*
 * Row events collected during a batch change, kept per kind in insertion order without duplicates,
 * and applied together afterwards.
 */
package talvatra;

import java.util.LinkedHashSet;
import java.util.Set;

final class PendingChanges {

  final Set added = new LinkedHashSet();
  final Set reparented = new LinkedHashSet();
  final Set removed = new LinkedHashSet();
  final Set updated = new LinkedHashSet();
}
