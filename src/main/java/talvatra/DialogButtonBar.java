/*
 * Collects controls for a dialog button bar into four role lists inside one lazily created
 * button-area composite. A ButtonOrder then places them and sets the tab order. Controls must be
 * created before buildStandardBar or buildReversedBar, since those lay out the existing area.
 * Whether confirmation buttons sit beside cancel comes from a property whose default follows the
 * display's dismissal alignment, cached statically for all bars.
 */
package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 Helper class that provides layouting of dialog buttons. The {@link #createButton role} of a button defines its
 position in the button bar. In {@link #buildStandardBar standard order} the controls are added like this:
 {@link ButtonRole#OTHER}, the content, {@link ButtonRole#AFFIRMATION}, {@link ButtonRole#AFFIRMATION_DANGEROUS},
 {@link ButtonRole#CANCEL}. If {@link #isButtonsRightAligned()} is <tt>true</tt>, the order is
 {@link ButtonRole#OTHER}, {@link ButtonRole#AFFIRMATION_DANGEROUS}, the content, {@link ButtonRole#CANCEL},
 {@link ButtonRole#AFFIRMATION}.

 <p>In {@link #buildReversedBar reversed order}, {@link ButtonRole#AFFIRMATION_DANGEROUS} must not be used. The
 controls are added as {@link ButtonRole#AFFIRMATION}, {@link ButtonRole#CANCEL}, {@link ButtonRole#OTHER}, or in the
 opposite order if {@link #isButtonsRightAligned()} is <tt>true</tt>.</p>
 */
public final class DialogButtonBar {
   /**
    * Property descriptor read by isButtonsRightAligned; its declared default is false.
    */
   private static final PropDescriptor buttonsRightAlignedProp =
      new @QPropDescB(
         key = "dialog.buttonsRightAligned",
         def = false,
         desc = "Configures whether the confirmation buttons in a dialog should be right beside the aborting button.")
         ButtonsRightAlignedOption();
   /**
    * Static cache filled by the first isButtonsRightAligned call and reused by every later bar, so
    * the first bar's display decides the default.
    */
   private static Boolean buttonsRightAlignedCache;
   private final Composite parent;
   /**
    * Composite that holds all bar controls. It is null until the first create call, and
    * ButtonOrder reads it for dialog units and the tab list.
    */
   Composite buttonArea;
   /**
    * Each role list stays null until a control with that role is added; ButtonOrder.addButtons
    * skips null lists.
    */
   List otherButtons;
   List affirmationButtons;
   List dangerousButtons;
   List cancelButtons;
   /**
    * Optional control that ButtonOrder.addContent places between groups when non-null; otherwise a
    * gap is used.
    */
   Control content;
   public static boolean isRightDismissalAlignment(Display display) {
      // Compares the display's dismissal alignment with 131072. The result serves only as the
      // default for the right-alignment property.
      return display.getDismissalAlignment() == 131072;
   }

   public DialogButtonBar(@NotNull Composite parent) {
      if (parent == null) {
         reportNull(0);
      }

      this.parent = parent;
   }

   /**
    Adds a button for the action to the button bar.

    @param action The action to create the button for.
    @param role   Used to define the position of the button in the button bar.
    @return The resulting button.
    */
   @NotNull
   public Button createButton(@NotNull AbstractProgressTask action, @NotNull ButtonRole role) {
      if (action == null) {
         reportNull(1);
      }

      if (role == null) {
         reportNull(2);
      }

      // The button is created directly in the button area, which addButton's parent check
      // requires.
      Button button = ImageBuilder.createButton(action, getButtonArea());
      addButton(button, role);
      if (button == null) {
         reportNull(3);
      }

      return button;
   }

   /**
    Creates a button with the given text inside the button bar, placed with the {@link ButtonRole#OTHER} controls.

    @param label The button label.
    @return The created button.
    */
   @NotNull
   public Button createTextButton(@NotNull String label) {
      if (label == null) {
         reportNull(7);
      }

      // Text buttons, image labels and links all go through createComponent, so each lands in the
      // OTHER role list.
      return (Button)createComponent((parent) -> {
         return CompositeUtils.createTextButton(label, (Composite)parent);
      });
   }

   @NotNull
   public Label createImageLabel(@NotNull Image image) {
      if (image == null) {
         reportNull(8);
      }

      return (Label)createComponent((parent) -> {
         return CompositeUtils.createLabel(image, (Composite)parent);
      });
   }

   @NotNull
   public Link createLink(@NotNull String text, @NotNull Listener listener) {
      if (text == null) {
         reportNull(10);
      }

      if (listener == null) {
         reportNull(11);
      }

      return (Link)createComponent((parent) -> {
         return CompositeUtils.createLink(text, listener, (Composite)parent);
      });
   }

   @NotNull
   public Control buildStandardBar() {
      return this.applyLayout(new StandardButtonOrder(this));
   }

   @NotNull
   public Control buildReversedBar() {
      // Reversed order has no slot for dangerous buttons. Any AFFIRMATION_DANGEROUS entry fails
      // this check, as does an empty list left behind by a lookup for that role.
      Preconditions.check(this.dangerousButtons == null);
      return this.applyLayout(new ReversedButtonOrder(this));
   }

   @NotNull
   private Composite getButtonArea() {
      if (this.buttonArea == null) {
         this.buttonArea = CompositeUtils.createComposite(this.parent);
      }

      Composite result = this.buttonArea;
      if (result == null) {
         reportNull(14);
      }

      return result;
   }

   @NotNull
   private Control createComponent(@NotNull ComponentFactory callable) {
      if (callable == null) {
         reportNull(15);
      }

      Control result = (Control)callable.createComponent(this.getButtonArea());
      this.addControl(result, ButtonRole.OTHER);
      if (result == null) {
         reportNull(16);
      }

      return result;
   }

   private void addButton(@NotNull Button button, @NotNull ButtonRole role) {
      if (button == null) {
         reportNull(17);
      }

      if (role == null) {
         reportNull(18);
      }

      // Only buttons whose parent is the button area are accepted, because the layout and tab list
      // work on that composite's children.
      Preconditions.check(button.getParent() == this.getButtonArea());
      this.addControl(button, role);
   }

   private void addControl(@NotNull Control control, @NotNull ButtonRole role) {
      if (control == null) {
         reportNull(19);
      }

      if (role == null) {
         reportNull(20);
      }

      this.getButtonList(role).add(control);
   }

   /** The first control added under the given role. */
   @NotNull
   Control getButton(@NotNull ButtonRole role) {
      // At least one control must exist under the role. For an unused role, getButtonList creates
      // an empty list, and get(0) then throws IndexOutOfBoundsException.
      return (Control) this.getButtonList(role).get(0);
   }

   @NotNull
   private List getButtonList(ButtonRole role) {
      List result;
      // Each branch creates its list on first use, so asking for a role leaves a non-null,
      // possibly empty, list behind.
      if (role == ButtonRole.AFFIRMATION) {
         this.affirmationButtons = this.ensureList(this.affirmationButtons);
         result = this.affirmationButtons;
         if (result == null) {
            reportNull(21);
         }

         return result;
      } else if (role == ButtonRole.AFFIRMATION_DANGEROUS) {
         this.dangerousButtons = this.ensureList(this.dangerousButtons);
         result = this.dangerousButtons;
         if (result == null) {
            reportNull(22);
         }

         return result;
      } else if (role == ButtonRole.CANCEL) {
         this.cancelButtons = this.ensureList(this.cancelButtons);
         result = this.cancelButtons;
         if (result == null) {
            reportNull(23);
         }

         return result;
      } else {
         this.otherButtons = this.ensureList(this.otherButtons);
         result = this.otherButtons;
         if (result == null) {
            reportNull(24);
         }

         return result;
      }
   }

   @NotNull
   private List ensureList(List list) {
      List result;
      if (list == null) {
         // A new list starts with capacity 2. An existing list is returned unchanged, so earlier
         // entries are kept.
         result = new ArrayList(2);
      } else {
         result = list;
      }

      if (result == null) {
         reportNull(25);
      }

      return result;
   }

   @NotNull
   private Control applyLayout(ButtonOrder order) {
      // Needs the button area, so at least one control must have been created before a bar is
      // built.
      Composite composite = (Composite)Preconditions.checkNotNull(this.buttonArea);
      ButtonLayout layout = ButtonLayout.of(composite);
      // layout must run before finish, because finish closes an unused trailing gap and sets the
      // tab list from the controls that layout collected.
      order.layout(layout);
      order.finish(layout);
      if (composite == null) {
         reportNull(26);
      }

      return composite;
   }

   final boolean isButtonsRightAligned() {
      Boolean tmp = buttonsRightAlignedCache;
      if (tmp == null) {
         // The display-derived default is passed to the descriptor's wrap, and its result is
         // cached for all later calls.
         tmp = isRightDismissalAlignment(this.parent.getDisplay());
         tmp = buttonsRightAlignedCache = buttonsRightAlignedProp.wrap(tmp);
      }

      return tmp;
   }
   
   private static void reportNull(int arg) {
      String message;
      // Codes 3, 6, 13, 14, 16 and 21 to 26 mark null return values and use a message without
      // arguments.
      switch (arg) {
         case 26:
         case 25:
         case 24:
         case 23:
         case 22:
         case 21:
         case 16:
         case 14:
         case 13:
         case 6:
         case 3:
            message = "@NotNull method must not return null";
            break;
         default:
            message = "Argument %s for @NotNull parameter must not be null";
      }

      int argCount;
      switch (arg) {
         case 26:
         case 25:
         case 24:
         case 23:
         case 22:
         case 21:
         case 16:
         case 14:
         case 13:
         case 6:
         case 3:
            argCount = 0;
            break;
         default:
            argCount = 1;
      }

      Object[] args = new Object[argCount];
      // For argument codes, 2, 5, 11, 18 and 20 name parameter 1 and all others name parameter 0.
      // For example, reportNull(2) yields "Argument 1 for @NotNull parameter must not be null".
      switch (arg) {
         case 26:
         case 25:
         case 24:
         case 23:
         case 22:
         case 21:
         case 16:
         case 14:
         case 13:
         case 6:
         case 3:
            break;
         case 20:
         case 18:
         case 11:
         case 5:
         case 2:
            args[0] = "1";
            break;
         default:
            args[0] = "0";
      }

      String text = String.format(message, args);
      RuntimeException exception;
      // Return-value codes throw IllegalStateException, so reportNull(26) gives the fixed message.
      // Argument codes throw IllegalArgumentException.
      switch (arg) {
         case 26:
         case 25:
         case 24:
         case 23:
         case 22:
         case 21:
         case 16:
         case 14:
         case 13:
         case 6:
         case 3:
            exception = new IllegalStateException(text);
            break;
         default:
            exception = new IllegalArgumentException(text);
      }

      throw exception;
   }

}
