package talvatra;

/**
 * The checkout wizard as its pages see it: it takes the target they choose.
 */
public interface CheckoutWizardHost extends CheckoutListener {
}
