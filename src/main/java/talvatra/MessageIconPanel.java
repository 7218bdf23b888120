/*
 * Builds the icon control for a message dialog. A boolean preference, defaulting to whether the
 * platform is modern, chooses between the plain icon and a large variant. The large path prefers
 * application images found by width, falls back to the given icons, and may paint a 32-pixel
 * application image over the large icon.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 Helper panel to render an icon in a message dialog.
 */
public final class MessageIconPanel extends MessagePanelBase
{
    private final Image icon;
    private final Image largeIcon;

    MessageIconPanel(String dialogIcon, @NotNull Image icon, @Nullable Image largeIcon)
    {
        super(dialogIcon);

        this.icon = icon;
        this.largeIcon = largeIcon;
    }

    public Control createControl(Composite parent)
    {
        if (!Preferences.getBoolean("ui.messageDialogs.largeIcon", Platform.isModern()))
        {
            final Label result = new Label(parent, SWT.NONE);
            result.setImage(icon);
            return result;
        }

        // Without a large icon, a 64-pixel-wide application image is used instead. If none exists,
        // a warning is logged and the small icon is shown.
        if (largeIcon == null)
        {
            final Image appIcon = findImageBySize(64);

            if (appIcon != null)
            {
                final Label result = new Label(parent, SWT.NONE);
                result.setImage(appIcon);
                return result;
            }
            else
            {
                MessageDialog.log.warn("No application image found for size 64!");

                final Label result = new Label(parent, SWT.NONE);
                result.setImage(icon);
                return result;
            }
        }
        else
        {
            final Image appIcon = findImageBySize(32);

            if (appIcon == null)
            {
                final Label result = new Label(parent, SWT.NONE);
                result.setImage(largeIcon);
                return result;
            }
            else
            {
                final Rectangle size = largeIcon.getBounds();

                // The composite's preferred size is the large icon's bounds. The paint listener
                // draws the large icon at the origin and the app image at (32,32), so on a 64×64
                // large icon a 32×32 app image covers the bottom-right quarter.
                final Composite result = new SizedComposite(this, parent, SWT.NONE, size);
                result.addListener(SWT.Paint, (e) -> {
                    e.gc.drawImage(largeIcon, 0, 0);
                    e.gc.drawImage(appIcon, 32, 32);
                });
                return result;
            }
        }
    }

    @Nullable
    private Image findImageBySize(int size)
    {
        for (final Image appIcon : Dialogs.applicationImages())
        {
            final Rectangle appIconBounds = appIcon.getBounds();
            // Matches by width only and returns the first match in list order; height is not
            // checked.
            if (appIconBounds.width == size)
                return appIcon;
        }

        return null;
    }
}
