/*
 * Supplies LicenseStore with this product's licence settings: the locations to check, the build's
 * release date, and a list of key prefixes that block a licence. It also builds two display
 * strings, a one-line licence description and a window title. The description combines the product
 * name, the edition, a build message, an optional user count and at most one dated note.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class LicenseCheck extends LicenseStore {

  /**
   * At most one date note is appended, and the earlier date wins. When the demo ends before the
   * beta expiry, the beta note is dropped and "(demo until …)" is shown. When the beta expiry
   * comes first or on the same instant, "(beta expires on …)" is shown. With neither date set, no
   * note is added.
   */
  public static String getLicenseDescription(LicenseData licenseData) {
    StringBuilder description = new StringBuilder();
    description.append(Product.getName());
    description.append(" ");
    description.append(licenseData.getEditionName(false));
    description.append(' ');
    description.append(BuildInfo.getInstance().getMessage2());
    int userCount = licenseData.getUserCount();
    // A user count of zero leaves out the whole "(n users)" part.
    if (userCount != 0) {
      description.append(" (");
      description.append(userCount);
      description.append(" users) ");
    }
    Date demoUntil = licenseData.getDemoUntil();
    // Setting the "hideBetaExpirationDate" preference removes the build's beta expiry from
    // consideration, so only a demo date can then appear.
    Date beta = Preferences.getBoolean("hideBetaExpirationDate", false) ? null : BuildInfo.getInstance().getExpiryDate();
    if ((demoUntil != null) && (beta != null) && (demoUntil.getTime() < beta.getTime())) {
      beta = null;
    }
    if (beta != null) {
      description.append(" (beta expires on ");
      description.append(dateFormat.format(beta));
      description.append(")");
    } else if (demoUntil != null) {
      description.append(" (demo until ");
      description.append(dateFormat.format(demoUntil));
      description.append(")");
    }
    return description.toString();
  }

  /**
   * The title of a program window: the product and the edition the licence grants.
   */
  public static String getWindowTitle(@NotNull Edition edition) {
    return Product.getName() + " " + edition.getName();
  }

  public LicenseCheck(@NotNull Path licenseFile) {
    super(licenseFile);

    // In Java, super(licenseFile) must be the first statement. So a null path reaches the base
    // constructor before this check throws IllegalArgumentException.
    if (licenseFile == null)
      throwNullArgument(0);
  }

  @Override
  protected List getLocations() {
    // Each call returns a new fixed-size list of three locations. Each location is two strings
    // plus two boolean flags, and their meaning is defined by LicenseLocation.
    return Arrays.asList(new LicenseLocation[] {
        new LicenseLocation("B>f-9ynnh-oIcYW-nmoIg-fTYTD-ELLLS-aXQUn-za>mR-iaEMV", "37-fZMk1-vDAdJ-rw1Cb-Jpn9l", false, true),
        new LicenseLocation(
            "Cvt-TuYKR-uwjbW-iyFfn-RTwVR-N<AYV-QYoPs-ItTNy-pWZdi-nLO5<-nn9oc-qpURv-eLu3n-6G8dD-ujAWg-9f9N2-Gui0f-Imn86-cAbAM-RH6N<-Es58x-eo8vZ-k0oDW-h2lr3-<cK5I-ErdYt-vTwsV-nn0BS-Uk6PH-6RhJx-pxqPq-WY4tR-SFIAk-Cv<dk-GqX3u-FP0>z-rNUgM-vjH2>-fXkjp-xI2WH-ABhYp-IYVwM-HMTWj-9qnd8-opFh2-arH0H-m2y6g-NRnHc-5RERL-jRi0Q-w9WMK-J2hMu-43G09-i9Vkf-08td9-v2iNR-9Lz18-7tPxs-7DHya-Ufvpm-93YK<-osqaP-bcdRO-5ikB>-ZbjFr-tMboR-Cgxxq-I6VvD-61pnr-49QH1-4zGAT-PE5Ou-o0dH1-LCib8-dpUgU-X9rOV-TbEfT-c28bG-K54Ux-I0D>o-N2jSx-ZiMJX-Nw6SG-s3MYc-fQtID-cdvKw-4InEx-dOUlK-RXv3>-Zw5Gf-NP6Sk-7RzA7-Zgkzi-ArkPT-fJA7T-YF0sD-33X1M-rbHoM-eieVS-e57Um-P3QlQ-eH34v-3u0YZ-0scxS-5HHVZ-NUc3W-2Fnma-usPZD-ei5TH-XoU<S-4XOvU-yLCUA-muMtt-aZV8l-ZyRQP-w3FcC-URhdO-dB03g-mIe>Z-xpMEB->eCAf-MOTCc-<VKat-chVAI-sCZYi-hlZPS-9E9kk-UL<Cl-nmBzh-8q0xO-PuWcu-tpKH3-4<rTd-GReNt-VoBKL-bOQMo-VwLCf",
            "2M-JrY7j-PRC0w-8wQQl-LwlIw-rD6iK-kd861-mQ3OT-gW09i-P8wEH-JKGdu-3vbqO-tYfhx-RTgOa-OBotO-fv<yS-zOVRC-kgSjw-U0l5C-HR<op->jiN0-UKwwN-AEbYP-Ea8Op-Trq<3-Gsirx-73wBP-5z81w-ro44T-Niqy1-HxOkz-qhVEL-pAlgm-wkKxt-RY4zs-me7Hu-SnoW8-n9osh-4ENK<-OKLpN-UzE<G-SUCSt-dsZVH-Y0ILA-c7V3V-X41ng-Lb4tk-SOo51-hZh80-3ZMrQ-SItnP-vihUY-ckeXf-Zau6a-g6tu5-0zvY0-afq<Q-<kNH0-O4gS6-Qzise-5HJwV-k<crW-dNwSB-XTkei-R6HRU-tC0sE-cx1wp-CGMoq-YEvXB", true, false),
        new LicenseLocation("D2P-M5DfO-ZCT7k-je2xo-<xqcf-YqV8Z-STwj9-<Ffag-dGOIb", "20-AwEVj-kSHw3-3wm3w-R4Vzf", false, false) });
  }

  @Override
  protected Date getReleaseDate() {
    // The release date is taken from the build info, not from the licence itself.
    return BuildInfo.getInstance().getDate();
  }

  @Override
  protected boolean isBlocked(LicenseData licenseData) {
    // The prefixes are tested in order, and the first match returns true; a key matching none
    // returns false. getKey must not return null here, because startsWith is called on it
    // directly.
    String key = licenseData.getKey();
    // licenses whose key starts with one of these prefixes are rejected
    if (key.startsWith("5tNdEX1SxYPkpXCimUFWapnjUW5L3L62CXXlwMErdqhvTf8k3O1W")) {
      return true;
    }
    if (key.startsWith("9k7DqlioQPjUkmJohHOIQhd8uyWFs2Ohvq7WLlV3K2a2LFYawfea")) {
      return true;
    }
    if (key.startsWith("43T16XW89PgigGEZbJNOMpSB7L9OxqzY7xSdYQ2I76Liup4h6i2V")) {
      return true;
    }
    if (key.startsWith("2ZkBhJHIgObP7oTpKUOhtzfgDMXfnLMfCnUZcwIG3BcReDWcpAbb")) {
      return true;
    }
    if (key.startsWith("5wgRZbkJCsFFNK6ugdbPtvduZHFEAOVQR3O6sqCX8Mndl6FSsIY2")) {
      return true;
    }
    if (key.startsWith("pEVIL6qJRnQyP2qfMuRGOhH4rG5WkPJCOtVdtLuXWZQQgIW8GbT7")) {
      return true;
    }
    if (key.startsWith("4SHruxirw4nero5AxPCGROuoFpekzcSile2x6sh7vkkQOJAPvBXR")) {
      return true;
    }
    if (key.startsWith("9BzyOU7D1ONak5FPigabZpAYZiG1fRZgYsTy2xYbbsjNerVOop14")) {
      return true;
    }
    return false;
  }

  // Synthetic methods

  private static void throwNullArgument(int i) {
    // The only caller passes 0, and the message names argument "0" whatever value i has.
    String msg = String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" });
    throw new IllegalArgumentException(msg);
  }
}
