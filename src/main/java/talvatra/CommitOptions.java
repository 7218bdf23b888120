/*
 * Commit options that extend CommitContext2: depth settings, recursion and verbosity that can be
 * read and set, a set of read-only show flags and view state, a per-folder revision label that may
 * be null, applying a property map, and expanding or collapsing all.
 */
package talvatra;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public interface CommitOptions extends CommitContext2 {
  Depth3 getSettings();

  
  void setSettings(Depth3 settings);

  
  boolean isRecursive();

  
  void setRecursive(boolean recursive);

  
  boolean isVerbose();

  
  void setVerbose(boolean verbose);

  
  boolean isShowAll();

  
  boolean isShowIgnored();

  
  boolean isShowExternals();

  
  boolean isShowUnversioned();

  
  boolean isShowPropertyChanges();

  
  boolean isShowDeleted();

  
  boolean isShowHidden();

  
  boolean isShowLocked();

  
  @Nullable
  String getRevisionLabel(SvnUrl folder);

  
  void applyProperties(Map properties);

  
  boolean isCollapsed();

  
  boolean isFlat();

  
  RecursionMode getMode();

  
  void expandAll();

  
  void collapseAll();

  
  boolean isMerged();
}
