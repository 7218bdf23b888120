package talvatra;

public final class ProPreferences extends AbstractProgressTask
{

    public static AbstractProgressTask withProSettings (AbstractProgressTask prefs, Edition edition)
    {
        if (edition.isPro ())
            return prefs;

        final ProPreferences disabledPrefs = new ProPreferences ();
        disabledPrefs.setTitle (prefs.getTitle ());
        return disabledPrefs;
    }

    public ProPreferences ()
    {
        initialize ();
    }

    @Override
    protected void loadDefaults ()
	{
		// there is no own preferences
	}

	@Override
    protected boolean isReadOnly ()
	{
		return false;
	}

	@Override
    public void setTitle (String title)
	{
		// Every title set here gets the "(Pro) " prefix, including the one copied in
		// withProSettings.
		super.setTitle (WidgetFactory.addProPrefix (title));
	}
}
