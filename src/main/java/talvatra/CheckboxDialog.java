package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 Displays a message dialog with an affirmation button, a cancel button and an optional
 {@link #setCheckbox checkbox}.
 */
public class CheckboxDialog extends MessageDialog
{
    private final AbstractProgressTask affirmAction;
    private final AbstractProgressTask cancelAction;
    private boolean preferAffirmative;

    private String checkboxText;
    private int timeoutSeconds;

    private Button checkbox;
	private boolean checked;

    public CheckboxDialog(@Nullable String title, String message, String subtitle, String note, String affirmLabel, boolean danger, 
    		@NotNull ActionContext2 context)
    {
    	// A dangerous dialog shows the danger icon and does not prefer the affirmative button; the
    	// cancel button has the standard label.
    	this(danger ? DANGER_ICON : INFORMATION,
    			title, message, subtitle, note, affirmLabel, Strings.cancelLabel(), !danger, context
    	);
    }

    public CheckboxDialog(MessageIconPanel icon, @Nullable String title,
                          String message, String subtitle, String description, String affirmLabel, String cancelLabel,
                          boolean preferAffirmative, @NotNull ActionContext2 context)
    {
        super(icon, title, message, subtitle, description, context);

        if (context == null) {
        	reportNull(17);
        }
        
        this.preferAffirmative = preferAffirmative;
        // Affirm returns code 2, cancel returns -1.
        affirmAction = new Button2(this, affirmLabel, 2);
        cancelAction = new Button2(this, cancelLabel, -1);
    }

    @Override
    protected Button createButtons(@NotNull DialogButtonBar builder, @NotNull Settings2 session)
    {
    	if (builder == null) {
    		reportNull(18);
    	}
    	
    	if (session == null) {
    		reportNull(19);
    	}

    	// The checkbox exists only if setCheckbox was called before the buttons are built.
    	if (checkboxText != null)
    	{
    		checkbox = builder.createTextButton(checkboxText);
    		// Initial state comes from setCheckbox; registering with the session lets it keep the
    		// choice.
    		checkbox.setSelection(checked);
    		session.add(checkbox);
    	}

        final Button affirmButton = addButton(affirmAction, ButtonRole.AFFIRMATION, builder, session);

        // A cancel button with the standard label is not registered with the session.
        final Button cancelButton = addButton(cancelAction, ButtonRole.CANCEL, builder, (cancelAction.getName().equals(Strings.cancelLabel())) ? null : session);
        
        // The returned button is the default; a disabled affirm button falls back to cancel.
        return (preferAffirmative && affirmButton.isEnabled()) ? affirmButton : cancelButton;
    } 

    @Override
    protected void startTimeout()
    {
        super.startTimeout();

        // Zero means no timeout; otherwise the affirm action is enabled once the given seconds
        // pass.
        if (timeoutSeconds == 0)
            return;

        // Seconds to milliseconds; e.g. 5 becomes 5000.
        ShellEvents.schedule(timeoutSeconds * 1000, new Runnable(){
			public void run()
	    	{
	            // The dialog may close before the timer fires, so a disposed dialog is left alone.
	            if (isDisposed())
	                return;

	            affirmAction.setEnabled(true);
	        }
	    });
    }

    @Override
    protected void onClose(int returnCode)
    {
    	// The state is copied before closing, as the widget cannot be read after disposal.
    	if (checkbox != null)
    		checked = checkbox.getSelection();
    	super.onClose(returnCode);
    }

    /**
     * Whether the affirmative button, rather than cancel, is the default one Enter presses; to be
     * set before the dialog opens.
     */
    public void setPreferAffirmative(boolean preferAffirmative)
    {
        this.preferAffirmative = preferAffirmative;
    }

    /**
     Retrieves the checkbox state stored when the dialog was closed. Must not be called if no checkbox has been created.
     */
    public boolean isChecked()
    {
    	if (checkbox == null) {
            // Throws when no checkbox was ever built, not merely when none was configured.
            throw new CacheException2("no checkbox defined");
        }

        return checked;
    }

    public void setCheckbox(@NotNull String checkboxText, boolean checked)
    {
    	if (checkboxText == null) 
    		reportNull(20);
    	// Takes effect only if set before the buttons are created.
    	this.checkboxText = checkboxText;
        this.checked = checked;
    }
    
    private static void reportNull(int arg) {
        String message = "Argument %s for @NotNull parameter must not be null";
        Object[] args = new Object[1];
        switch (arg) {
            case 1:
            case 4:
            case 8:
            case 12:
                args[0] = "5";
                break;
            case 2:
            case 5:
            case 9:
            case 13:
            case 16:
                args[0] = "6";
                break;
            case 3:
            case 6:
                args[0] = "7";
                break;
            case 7:
            case 10:
            case 14:
            case 17:
                args[0] = "8";
                break;
            case 11:
            case 15:
                args[0] = "9";
                break;
            case 19:
                args[0] = "1";
                break;
            default:
                args[0] = "0";
                break;
        }

        String text = String.format(message, args);
        throw new IllegalArgumentException(text);
    }
}
