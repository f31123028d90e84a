/*
 * Runs a TCP client on an AsyncTask background thread. doInBackground resolves the host and port
 * given to the constructor and connects with a 5-second timeout. It then reads chunks of up to
 * 1024 bytes and hands each one to publishProgress until the stream ends or the task is cancelled.
 * sendMessage writes through the output stream that doInBackground opened, so it can only reach
 * the peer after the connection exists. onCancelled closes the socket, which makes a read that is
 * blocked in doInBackground throw and end the loop.
 */
package net.jaldanix.videotools;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class UESocket extends AsyncTask<Void, byte[], Boolean> {
    private Socket mSocket;
    private InputStream in_stream;
    private OutputStream out_stream;

    private String target_IP;
    private String target_port;

    private String TAG = "UESocket";

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public UESocket(String _ipAddress, String _port){
        mSocket = null;
        target_IP = _ipAddress;
        target_port = _port;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        byte[] read_buffer = new byte[1024];
        byte[] tempdata = null;
        int bytesRead = 0;

        try {
            // A non-numeric port throws NumberFormatException, which is caught below, so the task
            // ends without connecting.
            int remotePort = Integer.valueOf(target_port);
            SocketAddress remoteAddress = new InetSocketAddress(InetAddress.getByName(target_IP), remotePort);

            mSocket = new Socket();
            // Blocks for at most 5000 ms; a timeout throws SocketTimeoutException, which is
            // handled by the IOException catch.
            mSocket.connect(remoteAddress, 5000);
            if(mSocket.isConnected()) {
                in_stream = mSocket.getInputStream();
                out_stream = mSocket.getOutputStream();

                // Blocks until data arrives and returns -1 once the peer closes its side, which is
                // what ends the loop.
                bytesRead = in_stream.read(read_buffer, 0, 1024);
                Log.i(TAG, "nis read something." + bytesRead);

                while (bytesRead != -1) {
                    // Cancellation is only seen between reads, so a read that is still waiting is
                    // ended by onCancelled closing the socket.
                    if (this.isCancelled()) break;
                    tempdata = new byte[bytesRead]; // adjust the size of the array in order to eliminate useless bytes
                    System.arraycopy(read_buffer, 0, tempdata, 0, bytesRead); //copy array from read_buffer
                    Log.d(TAG, "receive : " + tempdata.toString());
                    // A fresh array is published for each chunk because the next read overwrites
                    // read_buffer while the UI thread may still hold the earlier chunk.
                    publishProgress(tempdata);
                    Log.i(TAG, "Received.");
                    bytesRead = in_stream.read(read_buffer, 0, 1024);
                }
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }catch (UnknownHostException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(byte[]... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

    }

    @Override
    protected void onCancelled() {
        try{
            // null when the task was cancelled before it made the socket
            if (mSocket != null) mSocket.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        mSocket = null;
        super.onCancelled();
    }

    public boolean sendMessage(final byte[] byteMsg) {
        boolean suc;
        Log.d(TAG, "send command");
        if (mSocket != null && !mSocket.isClosed()) {

            // The write runs on its own thread so the caller, typically the UI thread, never
            // performs network I/O, which Android rejects on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        out_stream.write(byteMsg);
                        out_stream.flush();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
            // True only means the write thread was started; a failed write is only printed inside
            // that thread.
            suc = true;
        } else {
            suc = false;
            Log.e(TAG, " Cannot send message. Socket is closed.");
        }
        return suc;
    }
}
