package talvatra;

/**
 * The stored user interface state of the transactions view.
 */
public interface TransactionUiState {
}
