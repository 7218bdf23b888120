package talvatra;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps an object in a proxy that logs each call of an interface method with its duration.
 */
final class LoggingProxies {

    private static final Logger2 log = LoggerFactory.getLogger("talvatra.core.client.calls");

    private LoggingProxies() {
    }

    /**
     * Returns the target itself when debug logging is off, so calls then cost nothing extra.
     */
    @NotNull
    public static <T> T createLoggingProxy(@NotNull T target, @NotNull Class<T> type) {
        if (!log.isDebugEnabled()) {
            return target;
        }
        final Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
            final long start = System.nanoTime();
            try {
                return method.invoke(target, args);
            }
            catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            finally {
                log.debug(type.getSimpleName() + "." + method.getName() + " took " + DurationFormat.formatNanos(System.nanoTime() - start, false));
            }
        });
        return type.cast(proxy);
    }
}
