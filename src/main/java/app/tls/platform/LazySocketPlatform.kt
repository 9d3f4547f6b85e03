/*
 * Wraps a factory so that the real SocketPlatform for a socket is built only when a TLS call first
 * needs it, and is then cached and reused. Matching is answered by the factory directly. Protocol
 * lookup and TLS setup go through the cached delegate, and they do nothing when no delegate can be
 * made.
 */
package app.tls.platform

import okhttp3.Protocol
import javax.net.ssl.SSLSocket

/**
 * socket adapter factory wrapper for lazily initialization.
 */
class LazySocketPlatform(private val socketAdapterFactory: SocketAdapterFactory) : SocketPlatform {
    private var delegate: SocketPlatform? = null

    @Synchronized
    private fun findDelegate(sslSocket: SSLSocket): SocketPlatform? {
        if (delegate == null && socketAdapterFactory.matchesSocket(sslSocket)) {
            // A null result leaves delegate empty, so the next call tries to create it again.
            delegate = socketAdapterFactory.createAdapter(sslSocket)
        }
        return delegate
    }

    override fun matchesSocket(sslSocket: SSLSocket): Boolean = socketAdapterFactory.matchesSocket(sslSocket)

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return findDelegate(sslSocket)?.getSelectedProtocol(sslSocket)
    }

    override fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        findDelegate(sslSocket)?.configureTls(sslSocket, hostname, protocols)
    }

    override fun isSupported(): Boolean {
        return true
    }

    interface SocketAdapterFactory {
        fun matchesSocket(sslSocket: SSLSocket): Boolean
        fun createAdapter(sslSocket: SSLSocket): SocketPlatform?
    }
}
