/*
 * Fixed English labels for the transactions window. The title and description are built from the
 * plural name, so the title is "Show Transactions".
 */
package talvatra;

public final class TransactionStrings {
    public static String getSingularName() {
        return "Transaction";
    }

    public static String getPluralName() {
        return "Transactions";
    }

    public static String getWindowTitle() {
        return "Show " + getPluralName();
    }

    public static String getDescription() {
        return "Show the (standalone) " + getPluralName() + " Window.";
    }
}
