/*
 * Holds either a first attribute with its text, or one or both of a second and third attribute
 * with their texts, plus optional line numbers and a reversed flag. The constructor asserts that
 * shape, the iterator yields one HitResult per present side, and sideCount matches the number of
 * items it yields.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SidedPair implements Iterable {
    private final Attribute first;
    private final Attribute second;
    private final Attribute third;
    private final String firstText;
    private final String secondText;
    private final String thirdText;
    private final Integer firstLine;
    private final Integer secondLine;
    private final boolean reversed;

    /**
     * Shortcut for a first-only value with no line numbers.
     */
    public SidedPair(@NotNull final Attribute attribute, @NotNull final String text, final boolean reversed) {
        this(attribute, text, null, null, null, null, null, null, reversed);
    }

    public SidedPair(
            @Nullable final Attribute first, @Nullable final String firstText,
            @Nullable final Attribute second, @Nullable final String secondText,
            @Nullable final Attribute third, @Nullable final String thirdText,
            @Nullable final Integer firstLine, @Nullable final Integer secondLine,
            final boolean reversed) {
        // With first set, second and third must be null; without it, at least one of them must be
        // set. Each present attribute needs its text, e.g. second with null secondText fails the
        // assertion.
        if (first != null) {
            Assert.assertNotNull(firstText);
            Assert.assertTrue(second == null && third == null);
        } else {
            Assert.assertTrue(second != null || third != null);
            if (second != null) {
                Assert.assertNotNull(secondText);
            }
            if (third != null) {
                Assert.assertNotNull(thirdText);
            }
        }

        this.first = first;
        this.second = second;
        this.third = third;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.reversed = reversed;
    }


    /**
     * Yields attribute and text pairs in side order: first alone, or second then third; with both
     * second and third there are two items.
     */
    @Override
    @NotNull
    public Iterator iterator() {
        if (first != null) {
            return Collections.singletonList(
                    pairOf(first, firstText)).iterator();
        }

        if (third == null) {
            return Collections.singletonList(
                    pairOf(second, secondText)).iterator();
        }
        if (second == null) {
            return Collections.singletonList(
                    pairOf(third, thirdText)).iterator();
        }

        return Arrays.asList(
                pairOf(second, secondText),
                pairOf(third, thirdText)).iterator();
    }


    @Nullable
    public Attribute getFirst() {
        return first;
    }


    @Nullable
    public String getFirstText() {
        return firstText;
    }


    @Nullable
    public Attribute getSecond() {
        return second;
    }


    @Nullable
    public String getSecondText() {
        return secondText;
    }


    @Nullable
    public Attribute getThird() {
        return third;
    }


    @Nullable
    public String getThirdText() {
        return thirdText;
    }

    /**
     * When the constructor's assertions hold, exactly one of isFirstOnly, isSecondOnly,
     * isThirdOnly and isPair is true.
     */
    public boolean isFirstOnly() {
        return first != null && second == null && third == null;
    }

    public boolean isSecondOnly() {
        return first == null && second != null && third == null;
    }

    public boolean isThirdOnly() {
        return first == null && second == null && third != null;
    }

    public boolean isPair() {
        return first == null && second != null && third != null;
    }

    /**
     * Stored as given; iteration and the side checks do not use the line numbers or the reversed
     * flag.
     */
    @Nullable
    public Integer getFirstLine() {
        return firstLine;
    }

    @Nullable
    public Integer getSecondLine() {
        return secondLine;
    }

    public boolean isReversed() {
        return reversed;
    }

    /**
     * Gives 2 only when first is absent and both second and third are present, the same case in
     * which the iterator yields two items.
     */
    public int sideCount() {
        return first != null || third == null || second == null ? 1 : 2;
    }

    @NotNull
    private static HitResult pairOf(@NotNull final Object a, @NotNull final Object b) {
        return new HitResult(a, b);
    }
}
