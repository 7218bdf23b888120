package talvatra;

/**
 * Kind of trigger a core monitor is created with; the status cache uses the default one.
 */
public enum TriggerKind {
    DEFAULT
}
