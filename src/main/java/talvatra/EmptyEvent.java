package talvatra;

/**
 * Payload of the progress event that only says an operation has finished.
 */
final class EmptyEvent {
}
