/*
 * Connects a LicenseStore to PurchaseLinkBuilder. The stored licence text serves as the key, which
 * may be null. PurchaseTexts supplies both the update link and the purchase URL.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class LicenseCheckAdapter extends PurchaseLinkBuilder {

  private final LicenseStore check;

  public LicenseCheckAdapter(LicenseStore check) {
    this.check = check;
  }

  @Override
  @Nullable
  protected String getKey() {
    return this.check.getLicenseText();
  }

  @Override
  protected String buildLink(String key, String message) {
    return PurchaseTexts.purchaseUpdateUrl(key, message);
  }

  @Override
  protected String formatParameter(String parameter) {
    return PurchaseTexts.purchaseUrl(parameter);
  }
}
