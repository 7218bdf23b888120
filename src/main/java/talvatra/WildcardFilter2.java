/*
 * Filters realm rows by realm name with wildcard patterns. toPredicate pads plain text with * on
 * each side that lacks a wildcard, so "abc" becomes "*abc*" and "a?" becomes "*a?", and then hands
 * it to the base matcher.
 */
package talvatra;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

class WildcardFilter2 extends PatternMatcher {

    final ServerPropertiesPanel owner;

    WildcardFilter2(ServerPropertiesPanel owner, boolean isCaseSensitive) {
        super(isCaseSensitive);
        this.owner = owner;
    }

    @Override
    @NotNull
    public Predicate toPredicate(@NotNull String pattern) {
        if (!pattern.startsWith("*") && !pattern.startsWith("?")) {
            pattern = "*" + pattern;
        }
        if (!pattern.endsWith("*") && !pattern.endsWith("?")) {
            pattern = pattern + "*";
        }
        return super.toPredicate(pattern);
    }

    public String getText(@NotNull AuthRealm item) {
        return item.getRealm();
    }

    @Override
    public String getText(@NotNull Object item) {
        return getText((AuthRealm) item);
    }

}
