/*
 * Supplies the two parts of the license agreement sentence, each picked from two languages by
 * LocalizedText.select; the second part is wrapped in an anchor tag.
 */
package talvatra;

public final class LicenseAgreementTexts
{
	public static String getAgreementPrefix()
	{
		return com.miratra.sc.application.util.LocalizedText.select("I understand and agree to all terms and conditions of the", "我理解并同意许可协议的所有条款和条件：");
	}

	public static String getLicenseLink()
	{
		return "<a href=\"dummy\">" + com.miratra.sc.application.util.LocalizedText.select("license agreement", "许可协议") + "</a>";
	}
}
