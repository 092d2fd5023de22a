/*
 * Opens a persistent socket to a push server and runs the bind, read, acknowledge and heartbeat
 * protocol over it. connect first fetches the host and port from a config request, and only a 200
 * result opens the socket and UTF-8 reader and writer; bind must follow on the same thread. A
 * successful bind starts a reader thread that hands each incoming line to the packet listener and
 * may write an acknowledgement back. Heartbeats come from keepAlive or a KeepAliveTask thread.
 * Read, write or timeout failures call reConnectionOnError on the connection listener, and
 * disconnect stops the loops and releases everything.
 */
package com.seldeno.push.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seldeno.push.sdk.bean.BaseResult;
import com.seldeno.push.sdk.bean.BindResult;
import com.seldeno.push.sdk.bean.MessageResult;
import com.seldeno.push.sdk.bean.PushConfigInfo;
import com.seldeno.push.sdk.net.Downloader;
import com.seldeno.push.sdk.util.JsonHelper;
import com.seldeno.push.sdk.util.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketConnection {
    public static final String TAG = SocketConnection.class.getName();
    /**
     * Both heartbeat paths send this exact text, and the reader thread skips any incoming line
     * equal to it, so an echoed heartbeat only refreshes the activity time.
     */
    private static final String KEEP_ALIVE_REQUEST = "{\"operation\":\"S2_1\"}";
    /**
     * The %d takes the id of the message being acknowledged.
     */
    private static final String MESSAGE_ACK_RESPONSE = "{\"operation\":\"S4_1\",\"message_id\":%d}";
    private Socket mSocket;
    private BufferedReader mReader;
    private BufferedWriter mWriter;
    private Thread mKeepAliveThread;
    private Thread mReaderThread;
    /**
     * Volatile because disconnect sets it on one thread while the reader and keep-alive loops poll
     * it on theirs.
     */
    private volatile boolean mIsInterruptThread;
    private PersistentConnectionListener mConnectionListener;
    private PacketListener mPacketListener;
    /**
     * Written by the reader thread on every non-empty line and read by the heartbeat checks on
     * other threads, hence volatile.
     */
    private volatile long mLastReaderActive;
    /**
     * Stays 0 until a successful bind sets it, so before that any keepAlive call finds the timeout
     * already exceeded.
     */
    private long mMaxWriterAndReaderDif;

    /**
     * Comes from the bind reply and decides whether S3_1 messages get an S4_1 acknowledgement.
     */
    private boolean mRequiredACK = false;

    public SocketConnection() {

    }

    /**
     * Exceptions are thrown to the caller, not reported to the listener. A non-200 config result
     * leaves mSocket null, so isConnected stays false.
     */
    public void connect(Context context, SharedPreferences sharedPrefs)
            throws UnknownHostException, IOException {
        Downloader downloader = new Downloader(context);
        BaseResult<PushConfigInfo> result = downloader.getPushConfigInfo(
                sharedPrefs.getString("KEY_PUSH_CONFIGINFO_URL", ""),
                sharedPrefs.getString("APP_KEY", ""), sharedPrefs.getString(
                        "APP_SECRET", ""));

        if (result.getCode() == 200) {
            mIsInterruptThread = false;
            // The resolved address is used only for the log line, but an unresolvable host already
            // throws UnknownHostException here.
            InetAddress serverAddr = InetAddress.getByName(result.getData().getHost());
            mSocket = new Socket(result.getData().getHost(), result.getData().getPort());
            LogUtil.d(TAG, "connect to:" + serverAddr + ":" + result.getData().getPort());
            mReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "UTF-8"));
            mWriter = new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream(), "UTF-8"));
        }
    }

    /**
     * Writes the signed request and blocks for exactly one reply line on the calling thread. The
     * reader thread is not running yet, so that line cannot be consumed anywhere else.
     */
    public void bind(SecuritySignature securitySignature) {
        try {
            mWriter.write(securitySignature.getRequestParams());
            mWriter.flush();
            String result = mReader.readLine();
            LogUtil.d(TAG, "BindTask reader result:" + result);
            // A null line means the server closed the stream. It is routed into the same catch as
            // I/O errors so both lead to reconnection.
            if (TextUtils.isEmpty(result)) {
                throw new IOException("bind readLine is null");
            }

            // bindResult->process
            handleBindResult(result);
        } catch (IOException e) {
            LogUtil.e(TAG, "IOException", e);
            e.printStackTrace();
            if (mConnectionListener != null) {
                mConnectionListener.reConnectionOnError();
            }
        }
    }

    /**
     * The listener sees every bind reply, failures included. Only code 200 turns on
     * acknowledgements, starts reading and sets the heartbeat timing.
     */
    private void handleBindResult(String result) {
        TypeToken<BaseResult<BindResult>> typeToken = new TypeToken<BaseResult<BindResult>>() {
        };
        BaseResult<BindResult> bindResult = JsonHelper.getResult(result, typeToken);
        if (mPacketListener != null) {
            mPacketListener.processBindPacket(bindResult);
        }
        if (bindResult.getCode() == 200) {
            LogUtil.d(TAG, "bindResult success:");
            mRequiredACK = bindResult.getData().isRequired_ack();
            startReaderProcess();
            // The period is multiplied by 1000 to get milliseconds: a period of 30 gives 30000 ms,
            // and three missed periods (90000 ms) without input count as a dead link.
            long interval = bindResult.getData().getHeartbeat_period() * 1000;
            this.mMaxWriterAndReaderDif = interval * 3;
            Constants.setKeepAliveInterval(interval);
        }
    }

    private void startReaderProcess() {
        ReaderTask readerTask = new ReaderTask();
        mReaderThread = new Thread(readerTask);
        mReaderThread.setName("startReaderProcess read message");
        mReaderThread.start();
        // Seeds the activity time so the first timeout check measures from now and not from 0.
        mLastReaderActive = System.currentTimeMillis();
    }

    /**
     * The delay is used directly as the sleep time in milliseconds and, tripled, as the read
     * timeout.
     */
    void startKeepAliveProcess(int delay) {
        KeepAliveTask task = new KeepAliveTask(delay);
        mKeepAliveThread = new Thread(task);
        task.setThread(mKeepAliveThread);
        mKeepAliveThread.setName("SocketConnection Keep Alive");
        mKeepAliveThread.start();
    }

    private class KeepAliveTask implements Runnable {
        private int delay;
        private int maxWriterAndReaderDif;
        private Thread thread;

        public KeepAliveTask(int delay) {
            this.delay = delay;
            // Three heartbeat periods without input trigger reconnection, e.g. a delay of 20000
            // gives 60000 ms.
            this.maxWriterAndReaderDif = delay * 3;
        }

        protected void setThread(Thread thread) {
            this.thread = thread;
        }

        @Override
        public void run() {
            // Starting another keep-alive task replaces mKeepAliveThread, so an older loop ends at
            // its next check. Disconnect or a closed socket ends it too.
            while (!mIsInterruptThread && isConnected() && mKeepAliveThread == thread) {
                writerToServer(KEEP_ALIVE_REQUEST);
                // Heartbeats are sent even when the link looks stale; a stale link only adds a
                // reconnection request.
                if (System.currentTimeMillis() - mLastReaderActive > maxWriterAndReaderDif) {
                    LogUtil.e(TAG, "maxWriterAndReaderDif >" + maxWriterAndReaderDif);
                    if (mConnectionListener != null) {
                        mConnectionListener.reConnectionOnError();
                    }
                }

                try {
                    Thread.sleep(delay);
                } catch (InterruptedException ie) {
                    LogUtil.e(TAG, "InterruptedException", ie);
                    ie.printStackTrace();
                }
            }
        }
    }

    /**
     * Every parsed packet goes to the listener first; the acknowledgement is written afterwards on
     * the reader thread.
     */
    private void handleMessageResult(String result) {
        TypeToken<BaseResult<MessageResult>> typeToken = new TypeToken<BaseResult<MessageResult>>() {
        };
        BaseResult<MessageResult> baseResult = JsonHelper.getResult(result, typeToken);
        if (mPacketListener != null) {
            mPacketListener.processPacket(baseResult);
        }
        // Constant first in equals, so a null operation just means no acknowledgement.
        if ("S3_1".equals(baseResult.getOperation()) && mRequiredACK) {
            LogUtil.d(TAG, "handleMessageResult mRequiredACK=true");
            // {"operation":"S4_1","message_id":11}
            String response = String.format(MESSAGE_ACK_RESPONSE, baseResult.getData().getId());
            writerToServer(response);
        }
    }

    private class ReaderTask implements Runnable {
        @Override
        public void run() {
            String result = null;
            // readLine blocks, so in practice the loop wakes when a line arrives or when
            // disconnect closes the reader and the read fails.
            while (!mIsInterruptThread && isConnected()) {
                try {
                    result = mReader.readLine();
                    LogUtil.d(TAG, "ReaderTask read:" + result);
                    if (TextUtils.isEmpty(result)) {
                        throw new IOException("ReaderTask readLine is null");
                    }
                    mLastReaderActive = System.currentTimeMillis();
                    // Any non-empty line counts as activity, heartbeat echoes included.
                    if (!result.equals(KEEP_ALIVE_REQUEST)) {
                        handleMessageResult(result);
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, "ReaderTask read", e);
                    e.printStackTrace();
                    if (mConnectionListener != null) {
                        mConnectionListener.reConnectionOnError();
                    }
                }
            }
        }
    }

    /**
     * Locking on the writer keeps the reader thread's acknowledgements and the heartbeat writes
     * from interleaving. Write failures are only logged; detecting a dead link is left to the
     * timeout checks.
     */
    private void writerToServer(String value) {
        synchronized (mWriter) {
            try {
                LogUtil.d(TAG, "writerToServer：" + value);
                mWriter.write(value);
                mWriter.flush();
            } catch (Exception e) {
                LogUtil.e(TAG, "writerToServer：" + value, e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized so overlapping callers run one at a time. A closed socket asks for reconnection
     * instead of writing, and a stale link is reported separately, so both failures can fire in
     * one call.
     */
    public synchronized void keepAlive() {
        LogUtil.d(TAG, "SocketConnection keepAlive()...");
        if (isConnected()) {
            LogUtil.d(TAG, "keepAlive() isConnected...");
            writerToServer(KEEP_ALIVE_REQUEST);
        } else {
            LogUtil.d(TAG, "keepAlive() not Connected...");
            if (mConnectionListener != null) {
                mConnectionListener.reConnectionOnError();
            }
        }

        if (System.currentTimeMillis() - mLastReaderActive > mMaxWriterAndReaderDif) {
            LogUtil.e(TAG, "maxWriterAndReaderDif >" + mMaxWriterAndReaderDif);
            if (mConnectionListener != null) {
                mConnectionListener.reConnectionOnError();
            }
        }
    }

    /**
     * Sets the interrupt flag first so both loops stop at their next check, then closes the
     * reader, writer and socket, ignoring close errors. It finally drops both listeners so later
     * failures reach no one.
     */
    public void disconnect() {
        LogUtil.d(TAG, "SocketConnection disconnect");
        mIsInterruptThread = true;
        if (mReader != null) {
            try {
                mReader.close();
            } catch (Throwable ignore) {
                LogUtil.e(TAG, "close reader error", ignore);
                ignore.printStackTrace();
            }
            mReader = null;
        }
        if (mWriter != null) {
            try {
                mWriter.close();
            } catch (Throwable ignore) {
                LogUtil.e(TAG, "close writer error", ignore);
                ignore.printStackTrace();
            }
            mWriter = null;
        }
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (Exception e) {
                LogUtil.e(TAG, "close socket error", e);
                e.printStackTrace();
            }
            mSocket = null;
        }
        if (mConnectionListener != null) {
            mConnectionListener = null;
        }
        if (mPacketListener != null) {
            mPacketListener = null;
        }
        LogUtil.d(TAG, "SocketConnection disconnect over");
    }

    public void addConnectionListener(PersistentConnectionListener listener) {
        this.mConnectionListener = listener;
    }

    public void addPacketListener(PacketListener packetListener) {
        this.mPacketListener = packetListener;
    }

    /**
     * True only if the socket exists, has connected and has not been closed.
     */
    public boolean isConnected() {
        return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
    }
}
