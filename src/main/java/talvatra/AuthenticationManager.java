package talvatra;

/**
 * The credentials and login prompts a project window's repository connections share.
 */
public interface AuthenticationManager {
}
