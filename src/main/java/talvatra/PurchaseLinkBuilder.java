/*
 * Builds a purchase link from an optional key supplied by a subclass. With no key, the link is
 * disabled, titled "Purchase", and its URL is the formatted parameter. With a key, it is enabled,
 * titled "Purchase Update", and the subclass builds the URL from the URL-encoded key and the
 * parameter.
 */
package talvatra;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PurchaseLinkBuilder
{
	@Nullable
	protected abstract String getKey();

	protected abstract String buildLink(String encodedKey, String parameter);

	protected abstract String formatParameter(String key);

	protected PurchaseLinkBuilder()
	{
	}
	
	@NotNull
	public LinkInfo createLink(String parameter)
	{
		final String key = getKey();
		if (key == null)
			return new LinkInfo(false, RegistrationTexts.getPurchaseText(false), formatParameter(parameter));
		else
			return createLinkWithKey(parameter, key);
	}

	@NotNull
	public LinkInfo createLinkWithKey(String parameter, @NotNull String key)
	{
		return new LinkInfo(true, RegistrationTexts.getPurchaseText(true), buildLink(encodeUrl(key), parameter));
	}

	private String encodeUrl(String key)
	{
		try
		{
			return URLEncoder.encode(key, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// utf-8 is always valid
			throw new CacheException2(e);
		}
	}
}
