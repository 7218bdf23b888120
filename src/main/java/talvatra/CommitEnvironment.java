package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommitEnvironment extends CommitContextProvider, CompareContext, EnabledProvider, MoveDetectionContext {
  /**
   * Implementations throw rather than return null for the NotNull methods.
   */
  @NotNull
  WorkingCopySettings getWorkingCopy3();

  
  @NotNull
  CommitOptions createCommitOptions();

  
  @NotNull
  Project asProject();

  
  /**
   * Null when no pre-commit script exists in either directory.
   */
  @Nullable
  Path findHookScript();

  
  
  @NotNull
  FontSpec getFont();

  /**
   * The edition, which decides whether the full edition's commit pages are offered.
   */
  Edition getChangeListener();

  /**
   * The part of the program the commit window's changes view belongs to.
   */
  @NotNull
  ViewContext getViewContext();

  /**
   * The settings the commit window's changes view computes its diffs with.
   */
  @NotNull
  ChangesViewSettings getViewSettings();

  /**
   * The commit wizard's stored UI state, which keeps the split of its panes.
   */
  @NotNull
  CommitWizardSettings getLayoutProvider();
}
