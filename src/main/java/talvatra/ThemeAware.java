/*
 * Lets a widget receive the theme's colors when it is styled.
 */
package talvatra;

public interface ThemeAware {

	void bindTheme(ThemeColors themeColors);

}
