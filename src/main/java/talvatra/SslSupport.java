package talvatra;

/**
 * Owner of HTTPS connections whose TLS settings a {@link SocketConfigurer} adjusts.
 */
interface SslSupport {
}
