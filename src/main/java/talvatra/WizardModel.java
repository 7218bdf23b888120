package talvatra;

/**
 * The wizard or dialog a page belongs to, as the page is handed it.
 */
public interface WizardModel {
}
