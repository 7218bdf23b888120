/*
 * Panel that edits a project choice through ComboWidget editors sharing one ButtonGroup, plus a
 * name text (groupLabel) and a group chooser (groupField). createNewProjectPanel or
 * createWorkingCopyPanel must run first, because every other method uses the widgets they create.
 * The working-copy panel has no urlEditor and may have no pathEditor. setProjectInfo fills the
 * group chooser, and setSelection switches between a new and an existing project. updateControls
 * then recomputes visibility, focus and enablement, and updateDepth lets the shared change
 * listener tell these updates from user edits.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectEditorPanel implements CheckingEditor {
  private ComboWidget nameEditor;
  private ComboWidget pathEditor;
  private ComboWidget urlEditor;
  private ComboWidget commentEditor;
  private RevisionTextModel groupLabel;
  private LabelField groupField;
  private boolean enabled = true;
  private boolean showLocation = true;
  /**
   * Package-visible so the label field classes can look up group labels; it stays null until
   * setProjectInfo runs.
   */
  ProjectTree projectInfo;
  /**
   * Null means the panel describes a new project; isNewProject and hasSelectedProject read only
   * this field.
   */
  private Project2 selectedProject;
  /**
   * Above zero while updateControls or refreshFields runs, and the finally blocks bring it back to
   * its previous value.
   */
  private int updateDepth;

  @Override
  public void checkEditor(@NotNull Editor x) throws ValidationException {
    if (x == null) {
      throwNullError(0);
    }

    // Only groupLabel is checked, and only for a null text; every other registered editor passes.
    if(x==groupLabel && groupLabel.getText()==null) {
      throw new ValidationException("Please enter a name for the new project. Each TalvaTra project needs to have a name.");
    }
  }

  @Nullable
  public HitResult getNewProjectInfo() {
    // Gives the typed name and the chosen group only while the name choice is selected and
    // enabled; otherwise it gives null.
    return isProjectValid() ? new HitResult(groupLabel.getText(),(ProjectBuilder)groupField.getSelection()) : null;
  }

  @Nullable
  public Control getGroupControl() {
    return enabled && nameEditor.isEnabled() ? groupLabel.getControl() : null;
  }

  public boolean hasValidLocation() {
    // All four conditions must hold, and a working-copy panel built without a path gives false.
    return pathEditor!=null && pathEditor.isSelected() && pathEditor.getControl().getParent()!=null && pathEditor.isEnabled();
  }

  @Nullable
  public Project2 getSelectedProject() {
    // Fails on the working-copy panel, because only createNewProjectPanel creates urlEditor.
    Preconditions.checkNotNull(urlEditor);
    return urlEditor.isEnabled() ? selectedProject : null;
  }

  public void setEditable(boolean enabled) {
    this.enabled = enabled;
    updateControls();
  }

  public Control createNewProjectPanel(@NotNull String name, @NotNull String path, @NotNull String url, @NotNull String comment,
                                       @NotNull WidgetFactory widgetFactory, @NotNull Composite parent) {
    if (name == null) {
      throwNullError(1);
    }

    if (path == null) {
      throwNullError(2);
    }

    if (url == null) {
      throwNullError(3);
    }

    if (comment == null) {
      throwNullError(4);
    }

    if (widgetFactory == null) {
      throwNullError(5);
    }

    if (parent == null) {
      throwNullError(6);
    }

    Composite panel = CompositeUtils.createComposite(parent);
    ButtonGroup group = new ButtonGroup();

    nameEditor = new ComboWidget(Strings.localize(name),group,panel);
    pathEditor = widgetFactory.createCombo(path,group,panel);
    urlEditor = new ComboWidget(url,group,panel);
    commentEditor = new ComboWidget(comment,group,panel);

    groupLabel = RevisionTextModel.create((String) null,panel);
    groupLabel.setColumns(12);
    groupField = new ProjectGroupLabelField(this,"in group",panel);
    // Listeners go on after all editors exist, since installValidation attaches to each of them.
    installValidation();

    LayoutSpec spacing = new LayoutSpec();

    GridLayoutHelper layout = GridLayoutHelper.create(panel);

              layout.addGap();
                    layout.addGap();
                    layout.addGap();
                    layout.addGap();
              layout.addGap();
                    layout.addGap();
                    layout.addGap();
              layout.addGap();
              layout.addGap();
              layout.addGap();

    // Placed at fixed indices: name, group label and group field share first index 0 at 2, 4 and
    // 0, while path, url and comment take first indices 2, 4 and 6.
    layout.add(nameEditor.getControl(),0,0,GridAlignment.CENTER,GridAlignment.CENTER);
    layout.add(groupLabel.getControl(),0,2,GridAlignment.CENTER,GridAlignment.FILL);
    layout.add(groupField.getControl(),0,4);
    layout.add(pathEditor,2,0,1,7);
    layout.add(commentEditor,6,0,1,7);
    layout.add(urlEditor,4,0,1,7);

    return panel;
  }

  public Control createWorkingCopyPanel(@NotNull String name, @NotNull String path, @NotNull String comment, boolean hasPath, Composite parent) {
    if (name == null) {
      throwNullError(7);
    }

    if (path == null) {
      throwNullError(8);
    }

    if (comment == null) {
      throwNullError(9);
    }

    Composite panel = CompositeUtils.createComposite(parent);
    ButtonGroup group = new ButtonGroup();

    nameEditor = new ComboWidget(Strings.localize(name),group,panel);
    groupLabel = RevisionTextModel.create((String) null,panel);
    // Without a path, pathEditor stays null, and every later method checks it before use.
    pathEditor = hasPath ? new ComboWidget(path,group,panel) : null;
    commentEditor = new ComboWidget(comment,group,panel);
    // No urlEditor is created here, so updateControls takes its second branch for this panel.
    groupField = new ProjectAreaLabelField(this,"in group",panel);
    installValidation();

    LayoutSpec spacing = new LayoutSpec();

    GridLayoutHelper layout = GridLayoutHelper.create(panel);
    // Seven columns, with the fields at indices 0, 2 and 4 and the gaps between them, so the
    // full-width rows below span all 7.
    layout.addColumn();
          layout.addColumnGap();
          layout.addFillColumn();
          layout.addColumnGap();
    layout.addColumn();
          layout.addColumnGap();
          layout.addColumn();

    layout.add(nameEditor.getControl(),layout.currentRow(),0,GridAlignment.CENTER,GridAlignment.FILL);
    layout.add(groupLabel.getControl(),layout.currentRow(),2,GridAlignment.FILL,GridAlignment.FILL);
    layout.add(groupField.getControl(),layout.currentRow(),4);
    layout.addGap();

    if(pathEditor!=null) {
      layout.add(pathEditor,layout.currentRow(),0,1,7);
      layout.addGap();
    }

    layout.add(commentEditor,layout.currentRow(),0,1,7);

    return panel;
  }

  private void installValidation() {
    // Every change recomputes the controls. When a change to the name choice comes from the user,
    // a modified group label is reset. updateControls has returned and restored updateDepth by the
    // time of the check, so only outer updates are filtered out.
    EditorChangeListener listener = x -> {
        updateControls();
        // only react to user edits, not to changes made while updating the fields
        if(updateDepth==0 && x==nameEditor && groupLabel.isModified()) {
          groupLabel.reset();
        }
    };
    nameEditor.addListener(listener);

    if(pathEditor!=null) {
      pathEditor.addListener(listener);
    }

    if(urlEditor!=null) {
      urlEditor.addListener(listener);
    }
    commentEditor.addListener(listener);
  }

  public void setProjectInfo(boolean showLocation, @NotNull ProjectTree projectInfo) {
    if(projectInfo==null) {
      throwNullError(10);
    }
    this.showLocation = showLocation;
    this.projectInfo = projectInfo;
    groupField.setItems(projectInfo.getNodes());
    // Items are set before the selection so the sorted group can be found among them;
    // updateControls then applies the new showLocation.
    groupField.setSelection(projectInfo.getSortedGroup());
    updateControls();
  }

  public void setSelection(String text, Project2 selectedProject) {
    // A selected project needs urlEditor, so on the working-copy panel only null is accepted.
    Preconditions.checkArgument(urlEditor!=null || selectedProject==null);
    // Text is applied only for a new project; with a selection the existing label is kept.
    // A new project is the first choice, under the proposed name, which a reset restores.
    if(selectedProject==null) {
      groupLabel.setText(text);
      groupLabel.init();
      nameEditor.select();
    }
    this.selectedProject = selectedProject;
    updateControls();
  }

  public void bindTo(Settings2 settings) {
    nameEditor.bindTo(settings);
    groupField.bindTo(settings);
    if(pathEditor!=null) {
      pathEditor.bindTo(settings);
    }
    if(urlEditor!=null) {
      urlEditor.bindTo(settings);
    }
    commentEditor.bindTo( settings);
  }

  public void refreshFields() {
    // Raised so listener reactions to the focus and reset below count as programmatic.
    updateDepth++;
    try {
      // Focus goes to the name for a new project, else to the path when it is shown, else to the
      // url.
      if(isNewProject()) {
        nameEditor.focus();
      }
      else if(pathEditor!=null && showLocation) {
        pathEditor.focus();
      }
      else if(urlEditor!=null) {
        Preconditions.checkArgument(hasSelectedProject());
        urlEditor.focus();
      }
      
      groupLabel.reset();
    }
    finally {
      updateDepth--;
    }
  }

  public void registerCheckers(EditorRegistry registry) {
    // checkEditor then sees each of these editors, but acts only on groupLabel.
    registry.registerCheckingEditor(nameEditor, this);
    if (pathEditor != null) {
      registry.registerCheckingEditor(pathEditor, this);
    }

    registry.registerCheckingEditor(commentEditor, this);
    registry.registerCheckingEditor(groupLabel, this);
    if (urlEditor != null) {
      registry.registerCheckingEditor(urlEditor, this);
    }
  }

  private boolean isProjectValid() {
    return nameEditor.isSelected() && nameEditor.isEnabled();
  }

  private void updateControls() {
    updateDepth++;
    try {
      if(urlEditor!=null) {
        // The new-project panel always creates both, so urlEditor implies pathEditor.
        Preconditions.checkNotNull(pathEditor);
        if(!enabled) {
          // A read-only panel hides all choices and disables the group controls, and the finally
          // block still restores updateDepth.
          ComboWidget.setAllVisible(false,nameEditor,pathEditor,urlEditor,commentEditor);
          groupLabel.setEnabled(false);
          groupField.setEnabled(false);
          return;
        }

        nameEditor.setVisible(isNewProject());
        pathEditor.setVisible(showLocation);
        urlEditor.setVisible(hasSelectedProject());
        commentEditor.setVisible(isNewProject());

        // If the selected choice has just been disabled, focus moves to a usable one: name goes to
        // url, url goes to name, and path goes to name or else url.
        if(nameEditor.isSelected() && !nameEditor.isEnabled()) {
          urlEditor.focus();
        }
        else if(urlEditor.isSelected() && !urlEditor.isEnabled()) {
          nameEditor.focus();
        }
        else if(pathEditor.isSelected() && !pathEditor.isEnabled()) {
          if(nameEditor.isEnabled()) {
            nameEditor.focus();
          }
          else {
            urlEditor.focus();
          }
        }
        // The name text and group chooser are usable only while the name choice is.
        boolean valid = nameEditor.isEnabled();
        groupLabel.setEnabled(valid);
        groupField.setEnabled(valid);
        return;
      }

      // Working-copy panel: showLocation decides only whether the path editor may appear alongside
      // name and comment.
      if(showLocation) {
        if(pathEditor!=null) {
          ComboWidget.setAllVisible(enabled,nameEditor,pathEditor,commentEditor);
        }
        else {
          ComboWidget.setAllVisible(enabled,nameEditor,commentEditor);
        }
      }
      else {
        if(pathEditor!=null) {
          pathEditor.setVisible(false);
        }
        ComboWidget.setAllVisible(enabled,nameEditor,commentEditor);
      }
      boolean visible = enabled && nameEditor.isEnabled();
      groupLabel.setEnabled(visible);
      groupField.setEnabled(visible);
    }
    finally {
      updateDepth--;
    }
  }

  private boolean isNewProject() {
    return selectedProject==null;
  }

  private boolean hasSelectedProject() {
    Preconditions.checkNotNull(urlEditor);
    return selectedProject!=null;
  }

  /**
   * Maps the index to its argument position; for example 10 (projectInfo in setProjectInfo)
   * reports "1" and 6 (parent) reports "5".
   */
  private static void throwNullError(int i) {
    Object[] args = new Object[1];
    switch(i) {

    default:
      args[0] = "0";
      break;
    case 2:
    case 8:
    case 10:
      args[0] = "1";
      break;
    case 3:
    case 9:
      args[0] = "2";
      break;
    case 4:
      args[0] = "3";
      break;
    case 5:
      args[0] = "4";
      break;
    case 6:
      args[0] = "5";
    }

    String msg = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(msg);
  }
}
