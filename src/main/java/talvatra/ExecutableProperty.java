/*
 * Yes/no column for the svn:executable property, hidden by default.
 */
package talvatra;

public final class ExecutableProperty extends BooleanProperty {
    public ExecutableProperty() {
        super(PropertyNames.getExecutableName());
    }

    @Override
    protected boolean isEnabled(PropertyMap propertyMap) {
        // Only a stored Boolean.TRUE counts, so a row without the property reads as No.
        return Boolean.TRUE.equals(propertyMap.get("svn:executable"));
    }

    @Override
    public boolean applyProperty(PropertyWriter writer, SvnProperty item) {
        if (!"svn:executable".equals(item.getName())) {
            return false;
        }

        // Any non-null value, even an empty one, marks the row executable.
        writer.set("svn:executable", item.getValueBytes() != null);
        return true;
    }

    @Override
    protected boolean isVisibleByDefault() {
        return false;
    }
}
