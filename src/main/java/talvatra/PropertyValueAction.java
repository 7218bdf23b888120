/*
 * Rule that replaces the property with one fixed encoded value and ignores the old one.
 * applyToFolders is passed on as the force flag.
 */
package talvatra;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

public final class PropertyValueAction extends PropertyTransformAction {
	private final String value;

	public PropertyValueAction(Collection paths, String propertyName, String value, boolean applyToFolders) {
		super(paths, propertyName, applyToFolders);

		this.value = value;
	}


	@Override
	@Nullable
	protected byte[] transform(byte[] oldValue) {
		return SvnProperty.encodeValue(value);
	}
}
