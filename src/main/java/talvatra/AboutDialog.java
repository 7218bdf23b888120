/*
 * Specializes the shared About dialog for this program: it supplies the splash image, a one-line
 * license summary, the third-party credits with the loaded Subversion JavaHL versions, the build
 * info entry and a license panel. The base class calls these overrides. The register task created
 * in the constructor is kept, so populatePanel can hand it to the LicenseInfoPanel it builds.
 */
package talvatra;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import com.miratra.talvatra.Icons;
import org.apache.subversion.javahl.NativeResources;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class AboutDialog extends AbstractAboutDialog
{

    public AboutDialog(LicenseData license, com.miratra.sc.application.ApplicationContext clientApplication, @NotNull LicenseController controller, @NotNull ActionContext2 actionContext)
    {
        // Passes the dialog id, the license and the date format shared with LicenseInfoPanel to
        // the base dialog before the register task and title are set.
        super("suAbout", null, clientApplication, license, LicenseInfoPanel.dateFormat, actionContext);
        aboutPanel = RegisterTask.create(controller, getActionContext());
        setTitle(AboutStrings.getAboutTitle());
    }

    @Override
    protected Image getImage()
    {
        return Icons.getSplashIcon();
    }

    @Override
    protected String getLicenseText(LicenseData license, DateFormat dateFormat)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("License: ");
        // Personalized demo is tested before plain demo, so a license reporting both gets the
        // personalized wording.
        if(license.isPersonalizedDemo())
        {
            builder.append("Personalized Demo until ");
            builder.append(dateFormat.format(license.getExpirationDate()));
        } else
        if(license.isDemo())
        {
            builder.append("Demo until ");
            builder.append(dateFormat.format(license.getExpirationDate()));
        } else
        if(license.isProfessional())
        {
            builder.append("Professional (");
            // Counts above one are spelled out, e.g. 5 gives "License: Professional (5 Users)"; a
            // count of 1 or less gives "Professional (Single User)".
            if(license.getUserCount() > 1)
            {
                builder.append(license.getUserCount());
                builder.append(" Users");
            } else
            {
                builder.append("Single User");
            }
            builder.append(")");
        } else
        {
            builder.append("Foundation");
        }
        return builder.toString();
    }

    @Override
    protected List getCredits()
    {
        List credits = new ArrayList();
        credits.add("Powered by several 3rd party libraries, most notable:");
        // The file-notifier credit is listed only on Linux.
        if(Platform.isLinux())
            credits.add("   IntelliJ IDEA (fsNotifier), \251 by JetBrains s.r.o.");
        credits.add("   JNA, \251 by Jordan Sample");
        credits.add((new StringBuilder()).append("   Subversion JavaHL ").append(getJavahlVersion()).toString());
        credits.add("        \251 by Apache Software Foundation ");
        credits.add("   SWT, \251 by eclipse.org");
        credits.add("   Trilead SSH, \251 by Trilead AG");
        return credits;
    }

    @Override
    protected int[] getSectionIds()
    {
        return (new int[] {
            15
        });
    }

    @Override
    protected DatedEntry getTheme()
    {
        return BuildInfo.getInstance();
    }

    @Override
    protected void populatePanel(LicenseData license, DateFormat dateFormat, Composite composite)
    {
        (new LicenseInfoPanel(license, false)).createPanel(aboutPanel, composite);
    }

    private static String getJavahlVersion()
    {
        // Builds "<version> (runtime version <runtime>) " from the JavaHL native resources,
        // trailing space included.
        StringBuilder sb = new StringBuilder();
        sb.append(NativeResources.getVersion().toString());
        sb.append(" (runtime version ");
        sb.append(NativeResources.getRuntimeVersion().toString());
        sb.append(") ");
        return sb.toString();
    }

    private final AbstractProgressTask aboutPanel;
}
