/*
 * Column that shows each AuthRealm row's user name, or the literal <Anonymous> when the realm has
 * none.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class UserNameColumn extends LabelProvider {

    public UserNameColumn() {
        super(UiLabels.getUserNameLabel());
    }

    public String anonymousNameOf(@NotNull AuthRealm item) {
        final String anonymousName = item.getUsername();
        return anonymousName != null ? anonymousName : "<Anonymous>";
    }

    @Override
    public String getText(@NotNull Object item) {
        return anonymousNameOf((AuthRealm) item);
    }

}
