/*
 * Maps svn:needs-lock to a boolean option: enabled when the context stores Boolean TRUE under that
 * name, and set to true for any non-null property value; other property names are declined by
 * returning false.
 */
package talvatra;

final class NeedsLockPropertyHandler extends BooleanProperty
{
  public NeedsLockPropertyHandler()
  {
    super(PropertyNames.getNeedsLockName());
	}

	@Override
	protected boolean isEnabled(PropertyMap context)
  {
    return Boolean.TRUE.equals(context.get("svn:needs-lock"));
  }

  @Override
  public boolean applyProperty(PropertyWriter writer, SvnProperty item)
  {
		String propertyName = "svn:needs-lock";
		if (!propertyName.equals(item.getName()))
		{
      return false;
    }
    
    writer.set(propertyName, item.getValueString() != null);
		
		return true;
	}
}
