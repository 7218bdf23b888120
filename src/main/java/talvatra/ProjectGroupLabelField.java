/*
 * Group chooser used by createNewProjectPanel in ProjectEditorPanel. Each ProjectBuilder item
 * shows the label from its owner's ProjectTree, or an empty string until setProjectInfo has
 * supplied that tree.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class ProjectGroupLabelField extends LabelField {
  final ProjectEditorPanel owner;

  ProjectGroupLabelField(ProjectEditorPanel owner, String label, Composite widget) {
    super(label, widget);
    this.owner = owner;
  }

  @NotNull
  protected String labelFor(@NotNull ProjectBuilder object) {
    if (object == null) {
      throwNullError(0);
    }

    return owner.projectInfo!=null ? owner.projectInfo.getLabel(object)  : "";
  }

  @Override
  @NotNull
  protected String labelFor(@NotNull Object object) {
    // Casts the item and delegates, so any item that is not a ProjectBuilder fails with
    // ClassCastException.
    return labelFor((ProjectBuilder)object);
  }

  private static void throwNullError(int i) {
    String msg = String.format("Argument %s for @NotNull parameter must not be null", "0");
    throw new IllegalArgumentException(msg);
  }
}
