/*
 * Settings page that stacks four panels (Subversion server properties, an SSL realm table, SSH
 * tunnels and file-protocol user names) in named groups, with a delete button below them.
 * readSettings copies a RepositoryConfiguration into the panels and writeSettings copies the panel
 * state back into it. createControl must run before bind, because bind hands on the button that
 * createControl creates.
 */
package talvatra;

import java.text.DateFormat;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class NetworkPreferencesPage implements SettingsPage {
	private final PasswordStoreHandle settings;
	private final ActionContext2 context;

	private final ServerPropertiesPanel subversionPage;
	private final RealmTablePanel sslPage;
	private final SshTunnelsPanel sshPage;
	private final UserNameSettingsPanel fileProtocolPage;

	/**
	 * Assigned only in createControl, so it is still null if bind is called first.
	 */
	private Button deleteButton;

	public NetworkPreferencesPage(@NotNull final PasswordStoreHandle _owner, @NotNull final DateFormat _format, @NotNull final ActionContext2 _context) {
		this.settings = _owner;
		this.context = _context;

		// Only the Subversion panel takes the store, date format and context; the other three
		// panels are built without arguments.
		subversionPage = new ServerPropertiesPanel(_owner, _format, _context);
		sslPage = new RealmTablePanel();
		sshPage = new SshTunnelsPanel();
		fileProtocolPage = new UserNameSettingsPanel();
	}

	@Override
	@NotNull
	public Control createControl(@NotNull final Composite _panel) {
		final Composite panel = CompositeUtils.createComposite(_panel);

		PanelBuilder builder = PanelBuilder.create(panel);
		subversionPage.createControl(builder.group("Subversion"));
		sslPage.build(builder.group("SSL"));
		sshPage.createPanel(builder.group("SSH"));
		fileProtocolPage.createControl(builder.group("File-Protocol"));

		subversionPage.clearSummaryOption();

		// The button is made from a session of this page's store and is parented to the outer
		// panel, not to any of the groups.
		deleteButton = ImageBuilder.createButton(settings.createSession(context), panel);

		ColumnLayoutHelper layout = ColumnLayoutHelper.create(panel);

		// The grouped content from the builder fills the layout; the delete button is added after
		// finish() and aligned to the start.
		layout.fill(builder.build());
		layout.finish();
		layout.add(deleteButton, GridAlignment.BEGIN);

		return panel;
	}

	@Override
	public void bind(@NotNull Settings2 binds) {
		binds.add(deleteButton);
	}

	@Override
	public String getTitle() {
		return PreferencesTexts.getAuthenticationLabel();
	}

	public void readSettings(@NotNull final RepositoryConfiguration _repository) {
		subversionPage.load(_repository);
		// The SSL table receives the stored credentials as its rows; SSH gets its tunnels together
		// with the system-SSH flag.
		sslPage.setRows(_repository.getSslCredentials());
		sshPage.setTunnels(_repository.getSshCredentials(), _repository.isUseSystemSsh());
		fileProtocolPage.setRealms(_repository.getRealmUsernames(), _repository.isRealmUsernamesUseSystem());
	}

	public void writeSettings(@NotNull final RepositoryConfiguration _repository) {
		subversionPage.save(_repository);
		// getRows returns a new list, so later edits in the table do not change the list handed to
		// the configuration.
		_repository.setSslCredentials(sslPage.getRows());
		_repository.setSshCredentials(sshPage.getTunnels());
		_repository.setUseSystemSsh(sshPage.isUseSystemSsh());
		_repository.setRealmUsernamesUseSystem(fileProtocolPage.isUseSystemUserName());
		_repository.setRealmUsernames(fileProtocolPage.getSelectedRealms());
	}
}
