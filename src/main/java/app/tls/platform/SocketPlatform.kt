/*
 * Declares the per-socket TLS operations that a platform must supply; trust manager lookup and
 * factory matching have defaults that return null and false, so implementors override them only
 * when needed.
 */
package app.tls.platform

import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * socket platform
 */
interface SocketPlatform {
    @Throws(IllegalAccessException::class)
    fun getTrustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? {
        return null
    }

    fun matchesFactory(sslSocketFactory: SSLSocketFactory): Boolean {
        return false
    }

    fun matchesSocket(sslSocket: SSLSocket): Boolean
    fun getSelectedProtocol(sslSocket: SSLSocket): String?
    fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)
    fun isSupported(): Boolean
}
