package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Reviews the selected revision. Reviews need a review server, which this program does not connect
 * to, so the action stays disabled.
 */
public final class ReviewRevisionAction extends DisabledAction {
    public ReviewRevisionAction(@NotNull final SelectionModel selection, @NotNull final HistorySupport history,
                                final Object serverConnector, @NotNull final LicenseChecker licenseChecker,
                                @NotNull final BranchSupport branches, @NotNull final TransactionModel transactions,
                                final Object tableModel, @NotNull final TransactionModel revisionSelection,
                                @NotNull final AuthenticationManager authentication) {
    }
}
