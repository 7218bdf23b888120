package talvatra;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Identity of the running program (its id, name and support address), set once by {@link #init}
 * at start.
 */
public final class Product {

    private static final Pattern EMAIL_PATTERN = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private static String instance = "TalvaTra";
    private static String name = "TalvaTra";
    private static String supportContact = "";

    private Product() {
    }

    /**
     * @param instance    id of the program, e.g. for the user agent of its connections
     * @param displayName full name of the program
     * @param support     email address of the support
     * @param sales       email address of the sales
     * @param name        name of the product
     * @param vendor      name of the vendor
     */
    public static void init(@NotNull final String instance, @NotNull final String displayName, @NotNull final String support,
                            @NotNull final String sales, @NotNull final String name, @NotNull final String vendor) {
        Product.instance = instance;
        Product.name = name;
        Product.supportContact = support;
    }

    @NotNull
    public static String getInstance() {
        return instance;
    }

    @NotNull
    public static String getName() {
        return name;
    }

    @NotNull
    public static String getSupportContact() {
        return supportContact;
    }

    /**
     * The text a new bug report comment starts with.
     */
    @NotNull
    public static String getDefaultComment() {
        return "Please describe what you did when the problem occurred in " + name + ":\n\n";
    }

    public static boolean isValidEmail(@Nullable final String text) {
        return text != null && EMAIL_PATTERN.matcher(text.trim()).matches();
    }
}
