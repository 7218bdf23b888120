/*
 * Filter for the unlock table that matches patterns built by the default Patterns instance against
 * each row's root name; the flag goes to PatternMatcher unchanged.
 */
package talvatra;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

class UnlockPathFilter extends PatternMatcher {
  final AdditionalUnlockSection owner;

  UnlockPathFilter(AdditionalUnlockSection owner, boolean k) {
    super(k);
    this.owner = owner;
  }

  @NotNull
  @Override
  public Predicate toPredicate(@NotNull String pattern) {
    return Patterns.defaultInstance.createPattern(pattern);
  }

  public String getText(@NotNull RootSelection object) {
    // Filtering uses the root's name, while the table column shows its display path.
    return object.getRoot().getName();
  }

  @Override
  public String getText(@NotNull Object object) {
    return getText((RootSelection) object);
  }

}
