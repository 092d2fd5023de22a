/*
 * Runs connection work for PushService one task at a time through the service's task submitter,
 * owning the current SocketConnection and the listeners attached to each new one. connect queues a
 * connect task and then a bind task; each task calls runTask when it finishes, which submits the
 * next queued task. The task tracker goes up once per queued task and down once per finished or
 * rejected one. A failed bind path starts a reconnection thread that is reused, or recreated once
 * it has terminated.
 */
package com.seldeno.push.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.seldeno.push.sdk.util.LogUtil;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;

public class SocketManager {
    private static final String TAG = SocketManager.class.getName();
    /**
     * True while a submitted task has not yet called runTask; guarded by the mTaskList lock.
     */
    private boolean mRunning = false;
    private List<Runnable> mTaskList;
    private PushService.TaskSubmitter mTaskSubmitter;
    private PushService.TaskTracker mTaskTracker;
    private SocketConnection mConnection;
    private PersistentConnectionListener mConnectionListener;
    private PacketListener mPacketListener;
    private SharedPreferences mSharedPrefs;
    private Context mContext;
    private Handler mHandler;
    private Thread mReconnection;
    private final Object mReconnectionLock = new Object();
    private Future<?> mFutureTask;

    public SocketManager(PushService pushService) {
        LogUtil.d(TAG, "SocketManager()");
        mContext = pushService;
        mTaskSubmitter = pushService.getTaskSubmitter();
        mTaskTracker = pushService.getTaskTracker();
        mSharedPrefs = pushService.getSharedPreferences();
        mConnectionListener = new PersistentConnectionListener(this);
        mPacketListener = new PacketListener(this);
        mHandler = new Handler();
        mTaskList = new ArrayList<Runnable>();
        // Created but not started; startReconnectionThread starts it on first need.
        mReconnection = new ReconnectionThread(this);
    }

    public boolean isConnected() {
        LogUtil.d(TAG, "SocketManager  isConnected() ...");
        return (mConnection != null && mConnection.isConnected()) ? true : false;
    }

    public void connect() {
        LogUtil.d(TAG, "SocketManager connect()...");
        // 连接、绑定
        addTask(new ConnectTask());
        addTask(new BindTask());
    }

    public void keepAlive() {
        LogUtil.d(TAG, "SocketManager keepAlive()...");
        if (mConnection != null && mConnection.isConnected()) {
            mConnection.keepAlive();
        }
    }

    public void disconnect() {
        LogUtil.d(TAG, "SocketManager disconnect()...");
        // A connection that exists but is already closed is left as it is, since this check fails.
        if (isConnected()) {
            mConnection.disconnect();
            mConnection = null;
        }
    }

    /**
     * A Thread cannot be started twice, so a finished one is replaced with a new instance. A
     * running one is left alone, so concurrent requests start at most one.
     */
    public void startReconnectionThread() {
        synchronized (mReconnectionLock) {
            LogUtil.d(TAG, "startReconnectionThread");
            if (mReconnection.getState() == Thread.State.TERMINATED) {
                LogUtil.d(TAG, "startReconnectionThread TERMINATED");
                mReconnection = new ReconnectionThread(this);
                mReconnection.start();
            } else if (!mReconnection.isAlive()) {
                LogUtil.d(TAG, "startReconnectionThread isnot isAlive");
                mReconnection.start();
            }
        }
    }

    public PersistentConnectionListener getConnectionListener() {
        return mConnectionListener;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPrefs;
    }

    public Context getContext() {
        return mContext;
    }

    public Future<?> getFutureTask() {
        return mFutureTask;
    }


    /**
     * Builds a fresh connection with both listeners attached before connect, so bind and read
     * events reach them. A connect failure is only logged; runTask still runs so the queued bind
     * task goes ahead and finds no connection.
     */
    private class ConnectTask implements Runnable {

        final SocketManager socketManager = SocketManager.this;

        @Override
        public void run() {
            LogUtil.i(TAG, "ConnectTask.run()...");
            if (!socketManager.isConnected()) {
                try {
                    mConnection = new SocketConnection();
                    mConnection.addPacketListener(mPacketListener);
                    mConnection.addConnectionListener(mConnectionListener);
                    mConnection.connect(socketManager.getContext(), socketManager.getSharedPreferences());
                } catch (UnknownHostException e) {
                    LogUtil.e(TAG, "UnknownHostException", e);
                    e.printStackTrace();
                } catch (IOException e) {
                    LogUtil.e(TAG, "IOException", e);
                    e.printStackTrace();
                }

                socketManager.runTask();
            } else {
                LogUtil.i(TAG, "Socket connected already");
                socketManager.runTask();
            }
        }

    }

    /**
     * Binds over the live connection, or, when the connect attempt left no open socket, releases
     * the queue and asks for a reconnection.
     */
    private class BindTask implements Runnable {

        final SocketManager socketManager = SocketManager.this;

        @Override
        public void run() {
            LogUtil.d(TAG, "BindTask.run()...");
            if (socketManager.isConnected()) {
                mConnection.bind(getSecuritySignature());
                socketManager.runTask();
            } else {
                LogUtil.d(TAG, "socket is not connect");
                socketManager.runTask();
                socketManager.startReconnectionThread();
            }
        }
    }


    /**
     * The first task on an idle manager is submitted at once; anything added while a task is
     * running waits in the list in FIFO order.
     */
    private void addTask(Runnable runnable) {
        LogUtil.d(TAG, "addTask(runnable)...");
        // Counted before submitting, so a task that finishes quickly cannot decrease the count
        // below its start.
        mTaskTracker.increase();
        synchronized (mTaskList) {
            if (mTaskList.isEmpty() && !mRunning) {
                mRunning = true;
                mFutureTask = mTaskSubmitter.submit(runnable);
                // A null future is treated as a rejected submission: its count is undone here
                // because the task will never call runTask.
                if (mFutureTask == null) {
                    mTaskTracker.decrease();
                }
            } else {
                mTaskList.add(runnable);
            }
        }
        LogUtil.d(TAG, "addTask(runnable)... done");
    }

    /**
     * Must be called exactly once at the end of every task. It clears the running state, submits
     * the next queued task if there is one, and then decreases the count for the task that just
     * finished.
     */
    public void runTask() {
        LogUtil.d(TAG, "runTask()...");
        synchronized (mTaskList) {
            mRunning = false;
            mFutureTask = null;
            if (!mTaskList.isEmpty()) {
                Runnable runnable = mTaskList.get(0);
                mTaskList.remove(0);
                mRunning = true;
                mFutureTask = mTaskSubmitter.submit(runnable);
                if (mFutureTask == null) {
                    mTaskTracker.decrease();
                }
            }
        }
        mTaskTracker.decrease();
        LogUtil.d(TAG, "runTask()...done");
    }

    /**
     * An empty app key stops the push work and throws instead of returning a signature, so the
     * bind request is never sent. The secret and device token default to empty strings.
     */
    private SecuritySignature getSecuritySignature() {
        String appKey = mSharedPrefs.getString("APP_KEY", "");
        if (TextUtils.isEmpty(appKey)) {
            PushManager.getInstance().stopWork(mContext);
            throw new IllegalArgumentException("appKey is null!");
        }
        SecuritySignature securitySignature = new SecuritySignature();
        securitySignature.setApp_key(appKey);
        securitySignature.setAppSecret(mSharedPrefs.getString("APP_SECRET", ""));
        securitySignature.setTimestamp(System.currentTimeMillis());
        // Nonce is a random UUID with its hyphens removed, leaving 32 hex characters.
        securitySignature.setNonce(newRandomUUID());
        securitySignature.setDevice_token(mSharedPrefs.getString("DEVICE_TOKEN", ""));
        return securitySignature;
    }

    private String newRandomUUID() {
        String uuidRaw = UUID.randomUUID().toString();
        return uuidRaw.replaceAll("-", "");
    }

}
