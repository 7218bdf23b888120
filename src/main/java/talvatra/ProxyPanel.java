/*
 * A settings page titled "Proxy" that wraps a SettingsForm created from a preference id. The form
 * builds its own control inside a new composite, and that composite also shows a label for the
 * host and port. Binding, field validation and action hooks are passed straight to the form.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ProxyPanel implements SettingsPage {

  private final String host;
  private final int port;

  private final SettingsForm form;

  public ProxyPanel(final String idePrefId, final String host, final int port)
  {
    this.host = host;
    this.port = port;

    form = new SettingsForm(idePrefId, false);
  }

  @Override
  public String getTitle() {
    return "Proxy";
  }

  @Override
  @NotNull
  public Control createControl(@NotNull final Composite parent)
  {
    final Composite panel = CompositeUtils.createComposite(parent);

    // The form's control is created before the layout helper exists, but it is added only after
    // the host label and finish().
    final Control result = form.createControl(panel);
    
    final ColumnLayoutHelper helper = ColumnLayoutHelper.create(panel);
    helper.add(LabelFactory.create(host, ApplicationContext.getInstance().getDefaultFont(), port, panel));
    helper.finish();
    helper.add(result);

    return panel;
  }

  @Override
  public void bind(@NotNull final Settings2 settings)
  {
    form.setValues(settings);
  }
  
  public void bindField(final SettingField field, final SettingAction action) {
    form.bindField(field, action);
  }
  
  public void validate(final SettingField field) throws ValidationException2 {
    form.validate(field);
  }
  
  public void bindAction(final SettingAction action, final Runnable listener) {
    form.bindAction(action, listener);
  }
}
