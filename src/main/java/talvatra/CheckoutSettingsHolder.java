package talvatra;

/**
 * Holder for checkout settings.
 */
public interface CheckoutSettingsHolder extends EnabledProvider {
  /**
   * @return checkout settings
   */
  CheckoutSettings getCheckoutSettings();
}
