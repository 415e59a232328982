package diagnosis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

import db.ResourceUtils;

/**
 * Checks step by step whether the app's server can be reached: the device's network, the name
 * lookup of the host, a TCP connection to its port and an HTTP request to the address. Each step's
 * outcome is added to the result view as it finishes; the whole report goes to the listener at
 * the end. Runs on a thread of its own.
 */
public class NetworkDiagnosisTask {

    /** Receives the full report once every step has run. */
    public interface DiagnosisResultListener {
        void onResult(String result);
    }

    private static final int TIMEOUT_MS = 10000;

    private final Context context;
    private final String address;
    private final TextView resultView;
    private final DiagnosisResultListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final StringBuilder report = new StringBuilder();

    /** address: host with optional port and path, with or without "http(s)://". */
    public NetworkDiagnosisTask(Context context, String address, TextView resultView, DiagnosisResultListener listener) {
        this.context = context;
        this.address = address == null ? "" : address.trim();
        this.resultView = resultView;
        this.listener = listener;
    }

    public void start() {
        resultView.setText("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                diagnose();
                final String result = report.toString();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                });
            }
        }, "network-diagnosis").start();
    }

    private void diagnose() {
        append("Network connected: " + ResourceUtils.NetworkUtil.isConnected()
                + (ResourceUtils.NetworkUtil.isWifi() ? " (Wi-Fi)" : ""));
        URL url;
        try {
            url = new URL(address.contains("://") ? address : "https://" + address);
        } catch (Exception e) {
            append("Invalid address: " + address);
            return;
        }
        String host = url.getHost();
        int port = url.getPort() > 0 ? url.getPort() : url.getDefaultPort();

        long start = System.currentTimeMillis();
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (Exception e) {
            append("DNS " + host + ": failed (" + e.getMessage() + ")");
            return;
        }
        StringBuilder ips = new StringBuilder();
        for (InetAddress inet : addresses) {
            ips.append(ips.length() == 0 ? "" : ", ").append(inet.getHostAddress());
        }
        append("DNS " + host + ": " + ips + " in " + (System.currentTimeMillis() - start) + " ms");

        start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(addresses[0], port), TIMEOUT_MS);
            append("TCP " + addresses[0].getHostAddress() + ":" + port + ": connected in "
                    + (System.currentTimeMillis() - start) + " ms");
        } catch (Exception e) {
            append("TCP " + addresses[0].getHostAddress() + ":" + port + ": failed (" + e.getMessage() + ")");
            return;
        }

        start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            append("HTTP " + url + ": " + code + " in " + (System.currentTimeMillis() - start) + " ms");
        } catch (Exception e) {
            append("HTTP " + url + ": failed (" + e.getMessage() + ")");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void append(final String line) {
        report.append(line).append('\n');
        main.post(new Runnable() {
            @Override
            public void run() {
                resultView.append(line + "\n");
            }
        });
    }
}
