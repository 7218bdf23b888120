package talvatra;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.talvatra.TargetType;

/**
 * What the menus know of one action: its id, label, icon, description and the kinds of selection
 * it is offered for. The with-methods return this descriptor so that settings can be chained.
 */
public final class ActionDescriptor {
    @NotNull
    private final ActionId id;
    @NotNull
    private String label;
    @Nullable
    private Image icon;
    @Nullable
    private String description;
    private final Set<TargetType> targets = EnumSet.noneOf(TargetType.class);

    public ActionDescriptor(@NotNull final ActionId id, @NotNull final String label) {
        this.id = id;
        this.label = label;
    }

    @NotNull
    public ActionDescriptor withIcon(@Nullable final Image icon, @Nullable final String description) {
        this.icon = icon;
        this.description = description;
        return this;
    }

    @NotNull
    public ActionDescriptor withIconAndLabel(@Nullable final Image icon, @NotNull final String label, @Nullable final String description) {
        this.label = label;
        return withIcon(icon, description);
    }

    @NotNull
    public ActionDescriptor withTargets(@NotNull final TargetType... targets) {
        Collections.addAll(this.targets, targets);
        return this;
    }

    @NotNull
    public ActionId getId() {
        return id;
    }

    @NotNull
    public String getLabel() {
        return label;
    }

    @Nullable
    public Image getIcon() {
        return icon;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public boolean hasTarget(@NotNull final TargetType target) {
        return targets.contains(target);
    }
}
