/*
 * Fixed English texts for the registration dialog; only the title goes through localization, and
 * the details and register-title texts insert a value.
 */
package talvatra;

import java.text.MessageFormat;

public class RegistrationTexts
{
	public static String getTitle()
	{
		return Strings.localize("Register");
	}

	public static String getPrompt ()
	{
		return "Enter registration data.";
	}

	public static String getButtonText ()
	{
		return "Register";
	}

	public static String getPurchaseText (boolean update)
	{
		return update ? "Purchase Update" : "Purchase";
	}

	public static String getFileLabel ()
	{
		return "License File";
	}

	public static String getErrorMessage ()
	{
		return "An error occurred while registering the license file!";
	}

	public static String getDetailsText (String details)
	{
		// Details is passed as an argument, so quotes in it are inserted unchanged rather than
		// read as MessageFormat syntax.
		return MessageFormat.format ("Details: {0}", details);
	}

	public static String getRegisterTitle ()
	{
		return "Register " + Product.getName();
	}
}
