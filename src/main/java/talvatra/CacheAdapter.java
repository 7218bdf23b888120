/*
 * Exposes a RevisionChooser through the RevisionHolder interface, forwarding each get and set to
 * the chooser. It turns the chooser's editor change events into offline notifications that name
 * this adapter as the changed holder.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class CacheAdapter implements RevisionHolder {

	private final RevisionChooser delegate;

	public CacheAdapter(RevisionChooser delegate) {
		this.delegate = delegate;
	}

	@Override
	public Long getRevision() throws ValidationException {
		return delegate.getRevisionValue("");
	}

	@Override
	public Revision3 getRange() {
		return delegate.getRange();
	}

	@Override
	public void setRevision(Long revision) {
		delegate.setRevision(revision);
	}

	@Override
	public void setRange(Revision3 revision) {
		delegate.setRevisionRange(revision);
	}

	@Override
	public void addChangeListener(@NotNull OfflineListener offlineListener) {
		if (offlineListener == null) {
			throwNotNull(0);
		}

		// Each call wraps the listener in a new lambda, so the chooser receives a distinct
		// listener object every time.
		delegate.addListener((EditorChangeListener) type -> offlineListener.notifyChanged(this));
	}

	private static void throwNotNull(int i) {
		Object[] args = new Object[1];
        args[0] = "0";

		String s = String.format("Argument %s for @NotNull parameter must not be null", args);
		throw new IllegalArgumentException(s);
	}
}
