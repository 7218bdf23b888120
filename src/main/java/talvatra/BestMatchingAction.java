/*
 * Task labelled "Use Best Matching" that takes its description from the checker's status text when
 * built; running it rechecks first and only then calls update on the listener.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class BestMatchingAction extends AbstractProgressTask {

  private final SpellCheckListener options;
  private final ConfigurationRegistry checker;

  public BestMatchingAction(@NotNull ConfigurationRegistry checker, @NotNull SpellCheckListener options) {
    this.checker = checker;
    this.options = options;

    setName("Use Best Matching");
    setEnabled(true);
    setDescription(checker.getStatusText());
  }

  @Override
  protected void execute() {
    checker.recheck();
    options.update();
  }
}
