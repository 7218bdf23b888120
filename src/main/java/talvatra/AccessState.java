package talvatra;

/**
 * Summary state of an entry or of its properties: unreadable, in conflict, locally modified, or
 * unchanged.
 */
public enum AccessState {
  inaccessible,
  conflict,
  modified,
  unchanged
}
