package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Server host key algorithms to offer for one SSH connection, most preferred first.
 */
final class AlgorithmSpec {

    @NotNull
    private final List<String> algorithms;

    AlgorithmSpec(@NotNull List<String> algorithms) {
        this.algorithms = List.copyOf(algorithms);
    }

    @NotNull
    public List<String> getAlgorithms() {
        return algorithms;
    }
}
