/*
 * Holds six change requests, one per flag of a KeywordFlags value, and each starts as DONT_CHANGE.
 * applyFrom copies a KeywordFlags value in, toStatus applies the requests to a template, and
 * retainMatching drops requests that don't match a given value. All three methods pair the fields
 * with flags in the same order: content with isAdded, properties with isDeleted, metadata with
 * isIgnored, lock with isReplaced, tree with isUpdated, and switched with hasHeader.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class TriStateFlags {

  private TriState contentState = TriState.DONT_CHANGE;
  private TriState propertyState = TriState.DONT_CHANGE;
  private TriState metadataState = TriState.DONT_CHANGE;
  private TriState lockState = TriState.DONT_CHANGE;
  private TriState treeState = TriState.DONT_CHANGE;
  private TriState switchedState = TriState.DONT_CHANGE;


  public TriStateFlags() {
  }

  /**
   * The first five states must be non-null. switched is not checked and may be null, which
   * toStatus treats as keeping the template's header flag.
   */
  public TriStateFlags(@NotNull TriState contents, @NotNull TriState properties, @NotNull TriState metadata, @NotNull TriState lock, @NotNull TriState tree, TriState switched) {
    if (contents == null) {
      throwNullArgument(0);
    }
    if (properties == null) {
      throwNullArgument(1);
    }
    if (metadata == null) {
      throwNullArgument(2);
    }
    if (lock == null) {
      throwNullArgument(3);
    }
    if (tree == null) {
      throwNullArgument(4);
    }
    this.contentState = contents;
    this.propertyState = properties;
    this.metadataState = metadata;
    this.lockState = lock;
    this.treeState = tree;
    this.switchedState = switched;
  }

  public TriState getContentState() {
    return contentState;
  }

  public TriState getPropertyState() {
    return propertyState;
  }

  public TriState getMetadataState() {
    return metadataState;
  }

  public TriState getLockState() {
    return lockState;
  }

  public TriState getTreeState() {
    return treeState;
  }

  public TriState getSwitchedState() {
    return switchedState;
  }

  public void applyFrom(KeywordFlags stats) {
    contentState = TriState.fromBoolean(stats.isAdded());
    propertyState = TriState.fromBoolean(stats.isDeleted());
    metadataState = TriState.fromBoolean(stats.isIgnored());
    lockState = TriState.fromBoolean(stats.isReplaced());
    treeState = TriState.fromBoolean(stats.isUpdated());
    switchedState = TriState.fromBoolean(stats.hasHeader());
  }

  /**
   * Each state resolves against the template's own flag, and the six results go through
   * KeywordFlags.intern.
   */
  public KeywordFlags toStatus(KeywordFlags template) {
    return KeywordFlags.intern(
      contentState.resolve(template.isAdded()),
      propertyState.resolve(template.isDeleted()),
      metadataState.resolve(template.isIgnored()),
      lockState.resolve(template.isReplaced()),
      treeState.resolve(template.isUpdated()),
      switchedState == null ? template.hasHeader() : switchedState.resolve(template.hasHeader())
    );
  }

  /**
   * Returns true when at least one state is still not DONT_CHANGE after filtering. For example,
   * contentState SET with isAdded() false becomes DONT_CHANGE, while SET with isAdded() true stays
   * SET.
   */
  public boolean retainMatching(KeywordFlags stats) {
    contentState = filter(contentState, stats.isAdded());
    propertyState = filter(propertyState, stats.isDeleted());
    metadataState = filter(metadataState, stats.isIgnored());
    lockState = filter(lockState, stats.isReplaced());
    treeState = filter(treeState, stats.isUpdated());
    switchedState = filter(switchedState, stats.hasHeader());
    return contentState != TriState.DONT_CHANGE ||
           propertyState != TriState.DONT_CHANGE ||
           metadataState != TriState.DONT_CHANGE ||
           lockState != TriState.DONT_CHANGE ||
           treeState != TriState.DONT_CHANGE ||
           switchedState != TriState.DONT_CHANGE;
  }

  private TriState filter(TriState whatIf, boolean returnTrue) {
    if (whatIf == TriState.DONT_CHANGE) {
      return whatIf;
    }
    else if (whatIf == TriState.SET == returnTrue) {
      return whatIf;
    }
    else {
      return TriState.DONT_CHANGE;
    }
  }

  private static void throwNullArgument(int argumentIndex) {
    switch (argumentIndex) {
      default: {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", argumentIndex == 1 ? "1" : argumentIndex == 2 ? "2" : argumentIndex == 3 ? "3" : argumentIndex == 4 ? "4" : "0"));
      }        
    }
  }
}
