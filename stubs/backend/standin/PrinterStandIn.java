/*
 * Stand-in for a networked label printer (not a real Zebra): a plain TCP listener on 127.0.0.1. The client writes each
 * label with ObjectOutputStream.writeObject(String), so each one is read with ObjectInputStream.readObject(). What it
 * receives is kept for a test and written, one file a label, to a folder for a person to read.
 */
package standin;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PrinterStandIn {
    private final ServerSocket server;
    private final File folder;
    private final List<String> labels = new ArrayList<>();

    /** Listens on the port (0: a free one); the labels go to files in the folder. */
    public PrinterStandIn(int port, String folder) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.folder = new File(folder);
    }

    public PrinterStandIn start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        receive(socket);
                    } catch (IOException e) {
                        // closed, or a client that went away
                    }
                }
            }
        }, "printer-stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The labels received so far, oldest first. */
    public synchronized List<String> labels() {
        return new ArrayList<>(labels);
    }

    private void receive(Socket socket) throws IOException {
        ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
        while (true) {
            Object label;
            try {
                label = in.readObject();
            } catch (EOFException e) {
                return;
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
            keep(String.valueOf(label));
        }
    }

    private synchronized void keep(String label) throws IOException {
        labels.add(label);
        folder.mkdirs();
        File file = new File(folder, "label-" + port() + "-" + labels.size() + ".zpl");
        Files.write(file.toPath(), label.getBytes(StandardCharsets.UTF_8));
    }
}
