// Stands in for the device's hotspot side (the device is hardware): it listens for the Wi-Fi
// configuration on a UDP port of 127.0.0.1, reads the {port, password, ssid} message and answers to
// the sender's given port {code:1} (parsed), then {code:2} (joined the router) when the network is
// one it can join. The networks in its reach (SSID to password) are given to it.
package standin.device;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HotspotDevice implements Closeable {

    private final DatagramSocket mSocket;
    private final Map<String, String> mNetworks;

    public HotspotDevice(Map<String, String> networks) throws IOException {
        mNetworks = new HashMap<>(networks);
        mSocket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "hotspot-device");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return mSocket.getLocalPort();
    }

    private void serve() {
        byte[] buffer = new byte[1024];
        while (!mSocket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                mSocket.receive(packet);
                JsonObject message = JsonParser.parseString(new String(packet.getData(), 0, packet.getLength(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                int port = message.get("port").getAsInt();
                String ssid = message.get("ssid").getAsString();
                String password = message.has("password") ? message.get("password").getAsString() : "";
                answer(packet.getAddress(), port, 1);
                if (password.equals(mNetworks.get(ssid))) {
                    answer(packet.getAddress(), port, 2);
                }
            } catch (IOException e) {
                return;
            } catch (RuntimeException e) {
                // not a configuration message: no answer
            }
        }
    }

    private void answer(InetAddress address, int port, int code) throws IOException {
        byte[] data = ("{\"code\":" + code + "}").getBytes(StandardCharsets.UTF_8);
        mSocket.send(new DatagramPacket(data, data.length, address, port));
    }

    @Override
    public void close() {
        mSocket.close();
    }
}
