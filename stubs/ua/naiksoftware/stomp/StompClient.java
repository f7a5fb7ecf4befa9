// Stand-in for StompProtocolAndroid's StompClient (ua.naiksoftware.stomp): a STOMP 1.2 client over
// OkHttp's WebSocket, with RxJava 2 streams; only the members this app calls.
package ua.naiksoftware.stomp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;

/**
 * Opens one OkHttp WebSocket per client and speaks STOMP text frames over it. Once the socket
 * opens, connect sends CONNECT. A CONNECTED frame sets the connected flag and sends SUBSCRIBE for
 * every recorded subscription. Each MESSAGE frame goes to one shared processor, and each topic
 * stream filters that processor by the frame's destination header. A topic stream records its
 * subscription when it is subscribed, so it may be subscribed before or after CONNECTED. After
 * disconnect the client stays shut: connect does nothing, and a later socket close or failure
 * reports no further lifecycle event.
 */
public class StompClient {

    private final OkHttpClient mHttpClient;
    private final Request mRequest;
    private final FlowableProcessor<LifecycleEvent> mLifecycle = PublishProcessor.<LifecycleEvent>create().toSerialized();
    private final FlowableProcessor<StompMessage> mMessages = PublishProcessor.<StompMessage>create().toSerialized();
    /** Subscription id to destination; sent on CONNECTED, or at once when already connected. */
    private final Map<String, String> mSubscriptions = new LinkedHashMap<>();
    private WebSocket mWebSocket;
    private boolean mConnected;
    private boolean mDisconnected;

    StompClient(OkHttpClient httpClient, String uri) {
        mHttpClient = httpClient;
        mRequest = new Request.Builder().url(uri).build();
    }

    public Flowable<LifecycleEvent> lifecycle() {
        return mLifecycle.onBackpressureBuffer();
    }

    /** Opens the socket; CONNECT goes out with these headers once it is open. */
    public synchronized void connect(List<StompHeader> headers) {
        if (mWebSocket != null || mDisconnected) return;
        mWebSocket = mHttpClient.newWebSocket(mRequest, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                emit(LifecycleEvent.Type.OPENED, null);
                List<StompHeader> connectHeaders = new ArrayList<>();
                connectHeaders.add(new StompHeader("accept-version", "1.1,1.2"));
                connectHeaders.add(new StompHeader("host", mRequest.url().host()));
                connectHeaders.add(new StompHeader("heart-beat", "0,0"));
                if (headers != null) connectHeaders.addAll(headers);
                webSocket.send(frame("CONNECT", connectHeaders));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                onFrames(text.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                onFrames(bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (closed()) emit(LifecycleEvent.Type.CLOSED, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (closed()) {
                    emit(LifecycleEvent.Type.ERROR, t instanceof Exception ? (Exception) t : new Exception(t));
                }
            }
        });
    }

    /** Marks the session over; true if it was not already (a disconnect has reported CLOSED). */
    private synchronized boolean closed() {
        mConnected = false;
        return !mDisconnected;
    }

    private void emit(LifecycleEvent.Type type, Exception exception) {
        mLifecycle.onNext(new LifecycleEvent(type, exception));
    }

    /** Subscribes to the destination when the stream is subscribed; disposing it unsubscribes. */
    public Flowable<StompMessage> topic(String destination) {
        String id = UUID.randomUUID().toString();
        return mMessages.onBackpressureBuffer()
                .filter(message -> destination.equals(message.findHeader("destination")))
                .doOnSubscribe(s -> subscribe(id, destination))
                .doOnCancel(() -> unsubscribe(id));
    }

    private synchronized void subscribe(String id, String destination) {
        mSubscriptions.put(id, destination);
        if (mConnected) mWebSocket.send(subscribeFrame(id, destination));
    }

    private synchronized void unsubscribe(String id) {
        if (mSubscriptions.remove(id) != null && mConnected) {
            List<StompHeader> headers = new ArrayList<>();
            headers.add(new StompHeader("id", id));
            mWebSocket.send(frame("UNSUBSCRIBE", headers));
        }
    }

    private static String subscribeFrame(String id, String destination) {
        List<StompHeader> headers = new ArrayList<>();
        headers.add(new StompHeader("id", id));
        headers.add(new StompHeader("destination", destination));
        headers.add(new StompHeader("ack", "auto"));
        return frame("SUBSCRIBE", headers);
    }

    private void onFrames(byte[] data) {
        for (StompMessage message : parse(data)) {
            switch (message.getStompCommand()) {
                case "CONNECTED":
                    synchronized (this) {
                        if (mDisconnected) return;
                        mConnected = true;
                        for (Map.Entry<String, String> entry : mSubscriptions.entrySet()) {
                            mWebSocket.send(subscribeFrame(entry.getKey(), entry.getValue()));
                        }
                    }
                    break;
                case "MESSAGE":
                    mMessages.onNext(message);
                    break;
                case "ERROR":
                    // The server closes the session after an ERROR frame; OkHttp reports this as a failure.
                    throw new IllegalStateException("STOMP ERROR: " + message.findHeader("message") + " " + message.getPayload());
                default:
                    break;
            }
        }
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }

    public Completable disconnectCompletable() {
        return Completable.fromAction(this::disconnect);
    }

    /** Sends DISCONNECT, closes the socket and reports CLOSED; later calls do nothing. */
    public void disconnect() {
        synchronized (this) {
            if (mDisconnected) return;
            mDisconnected = true;
            if (mWebSocket != null) {
                if (mConnected) mWebSocket.send(frame("DISCONNECT", new ArrayList<>()));
                mWebSocket.close(1000, null);
            }
            mConnected = false;
        }
        emit(LifecycleEvent.Type.CLOSED, null);
    }

    private static String frame(String command, List<StompHeader> headers) {
        // STOMP 1.2 escapes header text in every frame but CONNECT and CONNECTED.
        boolean escape = !command.equals("CONNECT");
        StringBuilder builder = new StringBuilder(command).append('\n');
        for (StompHeader header : headers) {
            builder.append(escape ? escape(header.getKey()) : header.getKey()).append(':')
                    .append(escape ? escape(header.getValue()) : header.getValue()).append('\n');
        }
        return builder.append('\n').append('\0').toString();
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                builder.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next == 'c' ? ':' : next);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /** Splits one WebSocket message into frames; a malformed frame throws, which fails the socket. */
    private static List<StompMessage> parse(byte[] data) {
        List<StompMessage> frames = new ArrayList<>();
        int i = 0;
        while (true) {
            // End-of-lines between frames are heart-beats.
            while (i < data.length && (data[i] == '\n' || data[i] == '\r')) i++;
            if (i >= data.length) return frames;
            int end = lineEnd(data, i);
            String command = line(data, i, end);
            boolean escaped = !command.equals("CONNECTED");
            List<StompHeader> headers = new ArrayList<>();
            String contentLength = null;
            while (true) {
                i = end + 1;
                end = lineEnd(data, i);
                String line = line(data, i, end);
                if (line.isEmpty()) break;
                int colon = line.indexOf(':');
                if (colon < 0) throw new IllegalStateException("Malformed STOMP header: " + line);
                String key = escaped ? unescape(line.substring(0, colon)) : line.substring(0, colon);
                String value = escaped ? unescape(line.substring(colon + 1)) : line.substring(colon + 1);
                headers.add(new StompHeader(key, value));
                if (key.equals("content-length") && contentLength == null) contentLength = value;
            }
            int bodyStart = end + 1;
            int bodyEnd = bodyStart;
            if (contentLength != null) {
                bodyEnd += Integer.parseInt(contentLength.trim());
            } else {
                while (bodyEnd < data.length && data[bodyEnd] != 0) bodyEnd++;
            }
            if (bodyEnd >= data.length || data[bodyEnd] != 0) throw new IllegalStateException("STOMP frame without NUL end");
            frames.add(new StompMessage(command, headers, new String(data, bodyStart, bodyEnd - bodyStart, StandardCharsets.UTF_8)));
            i = bodyEnd + 1;
        }
    }

    private static int lineEnd(byte[] data, int from) {
        for (int i = from; i < data.length; i++) {
            if (data[i] == '\n') return i;
        }
        throw new IllegalStateException("Truncated STOMP frame");
    }

    private static String line(byte[] data, int start, int end) {
        if (end > start && data[end - 1] == '\r') end--;
        return new String(data, start, end - start, StandardCharsets.UTF_8);
    }
}
