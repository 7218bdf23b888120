/*
 * Immutable refresh revision number with a shared ZERO and positive values created by of().
 * Revisions are compared by number through static helpers and are stored as one 8-byte long.
 */
package talvatra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class Revision2 {
    public static final Revision2 ZERO = new Revision2(0);

    /**
     * Accepts only positive numbers; zero must come from ZERO, and zero or a negative number fails
     * the precondition.
     */
    public static Revision2 of(long number) {
        Preconditions.check(number > 0);
        return new Revision2(number);
    }

    /**
     * Any stored value of zero or below reads back as ZERO, so a negative value is not kept.
     */
    public static Revision2 read(DataInputStream input) throws IOException {
        long number = input.readLong();
        if (number > 0) {
            return Revision2.of(number);
        } else {
            return Revision2.ZERO;
        }
    }

    /**
     * Strictly less: equal numbers give false.
     */
    public static boolean isBefore(@NotNull Revision2 first, @NotNull Revision2 second) {
        return first.number < second.number;
    }

    /**
     * If either argument is null, the other one is returned; two nulls give null.
     */
    public static Revision2 max(Revision2 first, Revision2 second) {
        if (first == null) {
            return second;
        } else if (second == null) {
            return first;
        }

        // On a tie the first argument is returned.
        return first.number >= second.number ? first : second;
    }

    private final long number;

    private Revision2(long number) {
        this.number = number;
    }

    public String toString() {
        return String.valueOf(this.number);
    }

    public void write(DataOutputStream output) throws IOException {
        output.writeLong(this.number);
    }
}
