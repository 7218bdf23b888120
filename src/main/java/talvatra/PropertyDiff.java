/*
 * Builds a property comparison between two property holders and shows it in a compare frame. Each
 * side is reduced to its non-internal properties, or null when the holder has no property set.
 * mergeProperties pairs the two sides by name into EditableProperty rows, with the left value as
 * original and the right value as current. hasNoChanges tests those rows, and applyChanges opens
 * them in a frame on the UI thread.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PropertyDiff {
  /**
   * Null when the holder returned a null property set; a null holder gives an empty set instead.
   */
  private final Set leftProperties;
  private final Set rightProperties;
  private final String leftLabel;
  private final String rightLabel;
  private final CompareContext serviceProvider;
  private final FrameFactory frameFactory;
  private final ActionContext2 actionContext;

  @Nullable
  public static PropertyDiff create(HasPropertyNames left, HasPropertyNames right, String leftLabel, String rightLabel, CompareContext serviceProvider, FrameFactory frameFactory, ActionContext2 actionContext) {
    // Returns null when the provider's source availability says no, so callers must handle a
    // missing diff.
    return !serviceProvider.getSourceAvailability().isAvailable()?null:new PropertyDiff(left, right, leftLabel, rightLabel, serviceProvider, frameFactory, actionContext);
  }

  private PropertyDiff(HasPropertyNames left, HasPropertyNames right, String leftLabel, String rightLabel, CompareContext serviceProvider, FrameFactory frameFactory, @NotNull ActionContext2 actionContext) {
    this.leftLabel = leftLabel;
    this.rightLabel = rightLabel;
    this.serviceProvider = serviceProvider;
    this.frameFactory = frameFactory;
    this.actionContext = actionContext;
    this.leftProperties = filterProperties(left);
    this.rightProperties = filterProperties(right);
  }

  /**
   * Returns true when either side is null, or when every merged row has equal current and original
   * values. For left {a=1} and right {a=1, b=2}, row b has original null and value 2, so the
   * result is false.
   */
  public boolean hasNoChanges() {
    if(this.leftProperties != null && this.rightProperties != null) {
      Iterator iterator = ((List)mergeProperties(this.leftProperties, this.rightProperties)).iterator();

      EditableProperty property;
      do {
        if(!iterator.hasNext()) {
          return true;
        }

        property = (EditableProperty)iterator.next();
      } while(ComparatorUtils.areEqual(property.getValue(), property.getOriginalValue()));

      return false;
    } else {
      return true;
    }
  }

  /**
   * Does nothing when either side is null; otherwise the frame is opened later through
   * ApplicationContext.runLater.
   */
  public void applyChanges() {
    if(this.leftProperties != null && this.rightProperties != null) {
      ApplicationContext.runLater(() -> {
        PropertiesComparePanel.openCompareFrame(mergeProperties(this.leftProperties, this.rightProperties), this.leftLabel, this.rightLabel, toPropertyModel(this.serviceProvider), this.frameFactory, this.actionContext);
      });
    }
  }

  /**
   * The services of the compare frame, taken from the provider.
   */
  @NotNull
  private static PropertyModel toPropertyModel(@NotNull final CompareContext services) {
    return new PropertyModel() {
      @NotNull
      @Override
      public SettingsChangeRegistry getSettingsStore() {
        return services.getLifecycle();
      }

      @Override
      public ShortcutKeymap getFileSettings() {
        return services.getListeners();
      }

      @NotNull
      @Override
      public com.miratra.talvatra.ServiceLocator getServiceLocator() {
        return services.getMenuSource();
      }

      @NotNull
      @Override
      public UiStateConfig getContext() {
        return services.getLayoutSettings();
      }
    };
  }

  @NotNull
  private static Map indexByName(@Nullable Set set) {
    Map<String, SvnProperty> map = new HashMap();
    if(set == null) {
      return map;
    } else {
      Iterator iterator = set.iterator();

      while(iterator.hasNext()) {
        SvnProperty property = (SvnProperty)iterator.next();
        map.put(property.getName(), property);
      }

      return map;
    }
  }

  @NotNull
  private static List mergeProperties(@Nullable Set left, @Nullable Set right) {
    List<EditableProperty> list = new ArrayList();
    Map<String, SvnProperty> leftByName = indexByName(left);
    Map<String, SvnProperty> rightByName = indexByName(right);
    Set<String> names = new HashSet();
    names.addAll(leftByName.keySet());
    names.addAll(rightByName.keySet());
    Iterator iterator = names.iterator();

    while(iterator.hasNext()) {
      String name = (String)iterator.next();
      SvnProperty leftProperty = (SvnProperty)leftByName.get(name);
      SvnProperty rightProperty = (SvnProperty)rightByName.get(name);
      EditableProperty property = new EditableProperty();
      boolean binary = rightProperty != null && rightProperty.isBinary() || leftProperty != null && leftProperty.isBinary();
      property.setName(name);
      property.setOriginalValue(leftProperty != null?leftProperty.getValueBytes():null);
      property.setValue(rightProperty != null?rightProperty.getValueBytes():null, binary);
      list.add(property);
    }

    return list;
  }

  @Nullable
  private static Set filterProperties(HasPropertyNames properties) {
    if(properties == null) {
      return Collections.emptySet();
    } else {
      Set set = properties.getPropertyNames();
      if(set == null) {
        return null;
      } else {
        Set<SvnProperty> filtered = new HashSet(set.size());
        Iterator iterator = set.iterator();

        while(iterator.hasNext()) {
          SvnProperty property = (SvnProperty)iterator.next();
          // Properties that SvnProperties reports as internal are left out of both sides and never
          // shown.
          if(!SvnProperties.isInternalProperty(property.getName())) {
            filtered.add(property);
          }
        }

        return filtered;
      }
    }
  }

}
