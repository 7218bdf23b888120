package talvatra;

import org.apache.subversion.javahl.callback.TunnelAgent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A factory for tunnel agents for SVN-tunneled access to remote repository.
 */
public interface TunnelAgentFactory {

	/**
	 * The default tunnel agent factory.
	 */
	TunnelAgentFactory DEFAULT = (authenticator, context) -> SvnOperations.createTunnelAgent();

	/**
	 * An interface provider that returns a tunnel agent for SVN-tunneled repository access.
	 *
	 * @param authenticator source for credentials
	 * @param context       source for UI context
	 * @return tunnel agent
	 * @see TunnelAgent
	 */
	@NotNull
	TunnelAgent createTunnelAgent(@NotNull RepositoryAuthnCallback authenticator, @Nullable ActionContext2 context);

}
