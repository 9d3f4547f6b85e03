package app.tls.platform;

import static org.junit.Assert.*;

import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;
import org.junit.Test;

public class LazySocketPlatformTest {
    static class Fixed implements SocketPlatform {
        public X509TrustManager getTrustManager(SSLSocketFactory f) { return null; }
        public boolean matchesFactory(SSLSocketFactory f) { return false; }
        public boolean matchesSocket(SSLSocket s) { return true; }
        public String getSelectedProtocol(SSLSocket s) { return "h2"; }
        public void configureTls(SSLSocket s, String host, List<? extends Protocol> p) { }
        public boolean isSupported() { return true; }
    }

    @Test
    public void delegateIsMadeOnceAndRetriedWhileMissing() throws Exception {
        int[] made = {0};
        boolean[] ready = {false};
        LazySocketPlatform lazy = new LazySocketPlatform(new LazySocketPlatform.SocketAdapterFactory() {
            public boolean matchesSocket(SSLSocket s) { return true; }
            public SocketPlatform createAdapter(SSLSocket s) { made[0]++; return ready[0] ? new Fixed() : null; }
        });
        SSLSocket socket = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket();
        assertNull(lazy.getSelectedProtocol(socket));
        ready[0] = true;
        assertEquals("h2", lazy.getSelectedProtocol(socket));
        assertEquals("h2", lazy.getSelectedProtocol(socket));
        assertEquals(2, made[0]);
    }
}
