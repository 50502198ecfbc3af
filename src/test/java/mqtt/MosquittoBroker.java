/*
 * Runs a mosquitto broker as a child process for tests and publishes to it. The constructor picks
 * a free loopback port, writes a config file for that port and calls start. stop and start can
 * then be repeated, and each restart reuses the same port and config, so clients keep the same
 * uri(). publish opens its own short-lived client on each call, and close only stops the process.
 */
package mqtt;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/** Test helper: Debian's mosquitto on a free loopback port, anonymous, plus a publisher. */
public class MosquittoBroker implements AutoCloseable {
    public final int port;
    private final File config;
    private Process process;

    public MosquittoBroker() throws Exception {
        // Binding port 0 lets the OS pick a free port; the socket is closed at the end of the
        // block so mosquitto can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        config = File.createTempFile("mosquitto", ".conf");
        config.deleteOnExit();
        Files.write(config.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\n")
                .getBytes(StandardCharsets.UTF_8));
        start();
    }

    public String uri() {
        return "tcp://127.0.0.1:" + port;
    }

    public void start() throws Exception {
        // Uses the fixed path if it exists, otherwise leaves lookup to PATH; merged output is
        // discarded so the child never blocks on a full pipe.
        process = new ProcessBuilder(new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto", "-c", config.getPath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // A successful TCP connect counts as ready: each try waits up to 200 ms, then sleeps 50
        // ms, until 10 s have passed.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return;
            } catch (IOException e) {
                // Gives up at once if the process has already exited, rather than waiting out the
                // deadline.
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("mosquitto did not start on port " + port, e);
                }
                Thread.sleep(50);
            }
        }
    }

    public void stop() throws InterruptedException {
        process.destroy();
        // Waiting for exit frees the port before a following start binds it again.
        process.waitFor();
    }

    /** A retained message also reaches a subscriber whose subscription is not yet in place. */
    public void publish(String topic, String payload, boolean retained) throws Exception {
        // Same client id, connect, QoS 1 publish and disconnect on every call.
        MqttClient publisher = new MqttClient(uri(), "test-publisher", new MemoryPersistence());
        publisher.connect();
        publisher.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, retained);
        publisher.disconnect();
        publisher.close();
    }

    @Override
    public void close() throws InterruptedException {
        stop();
    }
}
