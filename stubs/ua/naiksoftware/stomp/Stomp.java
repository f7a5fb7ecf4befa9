// Stand-in for StompProtocolAndroid (ua.naiksoftware.stomp): only the members this app calls.
package ua.naiksoftware.stomp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Builds OkHttp clients, ignoring the provider the library reads.
 */
public class Stomp {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();

    public enum ConnectionProvider { OKHTTP }

    /** The uri may be http(s) or ws(s); OkHttp opens the WebSocket either way. */
    public static StompClient over(ConnectionProvider provider, String uri) {
        return new StompClient(CLIENT, uri);
    }
}
