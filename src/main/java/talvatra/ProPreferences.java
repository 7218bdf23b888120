/*
 * Stands in for a preference task when the Pro edition is unavailable: it copies the task's name
 * with the Pro prefix, does nothing when run, and always reports itself as disabled.
 */
package talvatra;

public final class ProPreferences extends AbstractProgressTask
{

    public static AbstractProgressTask withProSettings (AbstractProgressTask prefs, Edition edition)
    {
        // When the edition is available, the given task is returned unchanged.
        if (edition.isAvailable())
            return prefs;

        final ProPreferences disabledPrefs = new ProPreferences ();
        disabledPrefs.setName (prefs.getName ());
        return disabledPrefs;
    }

    public ProPreferences ()
    {
        updateState ();
    }

    @Override
    protected void execute ()
	{
		// there is no own preferences
	}

	@Override
    protected boolean computeEnabled ()
	{
		return false;
	}

	@Override
    public void setName (String title)
	{
		super.setName (WidgetFactory.addProPrefix (title));
	}
}
