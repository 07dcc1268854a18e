/*
 * Sends a sequence of strings to a TCP host on a new background thread and reports the outcome
 * through a two-method callback. Each string is written as a serialized Java object through one
 * ObjectOutputStream, so the receiver must read Java serialization rather than plain text. The
 * callbacks run on that worker thread, not on the caller's thread. onSuccess fires only after
 * every string has been written and flushed.
 */
package com.obdenix.wms_hht.util;

import android.content.Context;

import com.obdenix.wms_hht.adc.utils.Logger;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketUtils {
    public interface Callback {
        public void onSuccess();
        public void onFailure(String ex);
    }
    public static void sendSocket(final Context context, final String address, final int port, final String[] contents, final Callback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                ObjectOutputStream dataOutputStream = null;

                try {
                    socket = new Socket();
                    //timeout: 10sec
                    socket.connect(new InetSocketAddress(address, port), 10000);
                    socket.setSoTimeout(10000);
                    dataOutputStream = new ObjectOutputStream(socket.getOutputStream());
                    for (String content : contents) {
                        dataOutputStream.writeObject(content);
                        dataOutputStream.flush();
                    }

                    callback.onSuccess();

                } catch (Exception ex) {
                    Logger.i("sendSocket", "Excpetion: " + ex.getMessage());
                    Logger.i("sendSocket", "Excpetion: " + ex.toString());
                    // The message handed to onFailure can be null for exceptions that carry none.
                    callback.onFailure(ex.getMessage());
                } finally {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (dataOutputStream != null) {
                        try {
                            dataOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.start();
    }

}
