/*
 * Configures TLS sockets through the Android SSLSockets and SSLParameters APIs, so it passes null
 * for all five extra SocketPlatform constructor arguments. configureTls turns on session tickets
 * where supported and sets the ALPN list, and getSelectedProtocol reads back the protocol the
 * handshake agreed on.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.ssl.SSLSockets;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

@SuppressLint("NewApi")
public class AndroidSocketAdapter extends SocketPlatform {
    public AndroidSocketAdapter(Class<?> sslSocketClass) {
        super(sslSocketClass, null, null, null, null, null);
    }

    @IgnoreJRERequirement
    @SuppressLint("NewApi")
    @Override public void configureTls(SSLSocket sslSocket, String hostname, List<HttpProtocol> protocols) throws IOException {
        try {
            // Session tickets are enabled only on sockets that SSLSockets reports as supported.
            if (SSLSockets.isSupportedSocket(sslSocket)) {
                SSLSockets.setUseSessionTickets(sslSocket, true);
            }
            // The modified parameters must be written back with setSSLParameters for the ALPN list
            // to reach the socket.
            SSLParameters sslParams = sslSocket.getSSLParameters();
            List<String> protocolStrings = TlsPlatform.alpnProtocolNames(protocols);
            sslParams.setApplicationProtocols(protocolStrings.toArray(new String[0]));
            sslSocket.setSSLParameters(sslParams);
        } catch (IllegalArgumentException e) {
            throw new IOException("Android internal error", e);
        }
    }

    @IgnoreJRERequirement
    @Nullable @Override public String getSelectedProtocol(SSLSocket sslSocket) {
        String protocol = sslSocket.getApplicationProtocol();

        // SSLSocket.getApplicationProtocol returns "" if application protocols values will not be used
        return protocol != null && !protocol.isEmpty() ? protocol : null;
    }
}
