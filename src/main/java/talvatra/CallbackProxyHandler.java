package talvatra;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.jetbrains.annotations.NotNull;

/**
 * Proxy handler around a JavaHL callback that checks for cancellation before each call, so long
 * operations stop even while they only report items.
 */
final class CallbackProxyHandler implements InvocationHandler {

    private static final Logger2 log = LoggerFactory.getLogger("talvatra.core.client");

    @NotNull
    private final Object callback;
    @NotNull
    private final ISVNClient client;
    @NotNull
    private final NotifyListener eventHandler;

    public CallbackProxyHandler(@NotNull Object callback, @NotNull ISVNClient client, @NotNull NotifyListener eventHandler) {
        this.callback = callback;
        this.client = client;
        this.eventHandler = eventHandler;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() != Object.class) {
            try {
                // The handler signals a cancel request by throwing AuthCancelledException.
                eventHandler.onCompleted();
            }
            catch (AuthCancelledException cancelled) {
                try {
                    client.cancelOperation();
                }
                catch (ClientException ex) {
                    log.error("Error in canceling operation", ex);
                }
            }
        }
        try {
            return method.invoke(callback, args);
        }
        catch (InvocationTargetException ex) {
            throw ex.getCause();
        }
    }
}
