/*
 * Runs an in-app product license check and purchase flow for an Android activity, and also handles
 * unsubscribing and clearing the local license cache. The public entry points do their quick
 * checks on the caller's thread: order count, one-time SDK initialisation and SIM operator. They
 * then post a Runnable to a Handler bound to a background HandlerThread created in the
 * constructor. PurchaseTask obtains a security certificate when none is recorded, loads the stored
 * license for the app and queries the license server. It then either reports a status to the
 * OnLicenseListener or builds a BillingInfo and shows the confirmation dialog. The entry points
 * and the task share the needVerify, orderId and sdkInitialized state on this instance.
 */
package mm.vending;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import ccit.security.bssp.base.Base64;

import com.aspire.vending.license.LicenseRequest;
import com.aspire.vending.license.OrderInfo;
import com.aspire.vending.store.LicenseStore;
import com.aspire.vending.util.Encrypt;
import com.aspire.vending.util.VendingUtils;
import com.ccit.wlan.MMClientSDK;

import org.apache.http.HttpHost;

/**
 * 代表一次应用商品查询和订购流程.<br/>
 * <br/>
 * Purchase类的实例对象方法共有如下几个:
 * <ul>
 * <li>{@link #checkAndOrder(String, int, OnLicenseListener, OnBillingListener)}
 * ,用于先查询某个商品的订购情况,并对未订购的商品进行订购.</li>
 * <li>{@link #checkLicense(String, OnLicenseListener)},用于查询某个商品的订购情况.</li>
 * <li>{@link #unsubscribe(String, OnUnsubscribeListener)},用于退订某个商品.</li>
 * <li>{@link #clearCache()},用于清除本机上的查询缓存,使再次查询的结果可以反映出最新的订购状态.</li>
 * </ul>
 * <p/>
 * 关于以上方法的异步通知使用说明请参见对应的监听器类.<br/>
 */
public final class Purchase {
    /**
     * Tells the confirmation dialog whether to ask a verification question. The background task
     * sets it from the server's needVerify field (true only for "1"), and showVerifyDialog copies
     * it into each BillingInfo.
     */
    private boolean needVerify;
    /**
     * Becomes true only after MMClientSDK initialisation succeeds, so initSdk initialises at most
     * once per instance; a failed attempt leaves it false and the next call tries again.
     */
    private boolean sdkInitialized = false;

    /**
     * Fixed at construction; the background task loads the stored license with it and sends it as
     * the request's product id, while the per-call id is sent as the item id.
     */
    private String productId;

    /**
     * Order id of the most recently loaded stored license, assigned by the background task before
     * the server query; package-visible.
     */
    String orderId;

    Activity activity;
    String appId;
    /**
     * Bound to the mm-purchase thread's looper, so purchase and unsubscribe tasks run one at a
     * time in posting order.
     */
    Handler handler;

    public Purchase(Activity activity, String appId, String productId,
                    Boolean debug) {
        this.activity = activity;
        this.productId = productId;
        this.appId = appId;
        // Debug applies globally through VendingUtils; a null Boolean throws NullPointerException
        // when unboxed here.
        VendingUtils.setDebug(debug.booleanValue());

        // 辅助线程, 用来执行所有耗时较长的任务, 如授权, 查询等
        HandlerThread handlerThread = new HandlerThread("mm-purchase");
        // The thread is started before getLooper is read, because getLooper only returns a looper
        // for a thread that has been started.
        handlerThread.start();
        // PurchaseHandler receives this instance as well as the background looper.
        handler = new PurchaseHandler(this, handlerThread.getLooper());
    }

    /**
     * 显示订购确认对话框
     */
    final void showVerifyDialog(com.aspire.vending.billing.BillingInfo result) {
        // Overwrites the flag in the passed info with the instance's current needVerify, which the
        // background task sets just before calling this.
        result.setNeedVerify(needVerify);

        com.aspire.vending.billing.BillingDialogBuilder builder = new com.aspire.vending.billing.BillingDialogBuilder(activity, result);

        final Dialog dialog = builder.create();
        // Both listeners are given the already created dialog and this same BillingInfo.
        builder.setOnConfirmListener(new ConfirmClickListener(this, dialog, builder, result));

        //关闭对话框
        builder.setOnCancelListener(new CancelClickListener(this, dialog, result));

        try {
            // When wrongAnswer is set, a toast tells the user the verification answer was wrong
            // before the dialog is shown again.
            if (result.wrongAnswer) {
                Toast.makeText(activity, "验证问题回答错误，请重试", Toast.LENGTH_LONG)
                        .show();
            }
            dialog.show();
        } catch (Exception e) {
            result.getBillingListener().onBillingFinish(
                    OnBillingListener.StatusCode.BILL_INTERNAL_FAIL);
        }
    }

    /**
     * Shared by checkAndOrder and checkLicense. Every check here runs on the caller's thread, and
     * a failure is reported synchronously before anything is posted.
     */
    private void checkOrder(String productId, boolean licenseOnly,
                            int orderCount, OnLicenseListener licenseListener,
                            OnBillingListener billingListener) {
        // Order count matters only when buying: checkLicense passes 0 with licenseOnly true and
        // skips this check, while checkAndOrder with 0 or -1 ends with INVALID_ORDERCOUNT.
        if (!licenseOnly && orderCount <= 0) {
            billingListener
                    .onBillingFinish(OnBillingListener.StatusCode.INVALID_ORDERCOUNT);
            return;
        }

        // 校验SDK初始化
        if (!initSdk()) {
            // Init and operator failures go to the license listener even for checkAndOrder.
            licenseListener
                    .onLicenseFinish(OnLicenseListener.StatusCode.SUBSCRIBER_INIT_FAILURE);
            return;
        }

        // 校验SIM卡运营商是否为中国移动
        TelephonyManager tm = (TelephonyManager) activity
                .getSystemService(Activity.TELEPHONY_SERVICE);
        // getSimOperator returns the SIM's MCC+MNC; only the three listed codes let the task be
        // posted, and anything else, including an empty string, ends with SUBSCRIBER_NOT_CMCC.
        String imsi = tm.getSimOperator();
        boolean result = ("46000".equals(imsi) || "46002".equals(imsi) || "46007"
                .equals(imsi));
        if (!result) {
            licenseListener
                    .onLicenseFinish(OnLicenseListener.StatusCode.SUBSCRIBER_NOT_CMCC);
            return;
        }

        // 交给耗时线程做这件事
        handler.post(new PurchaseTask(productId, licenseOnly, orderCount,
                licenseListener, billingListener));
    }

    /**
     * 初始化sdk
     */
    private boolean initSdk() {
        // Once initialised it returns true without retrying; on an exception it logs at level 2,
        // leaves the flag false and returns false.
        if (!sdkInitialized) {
            try {
                MMClientSDK.initialMMSDK(activity, VendingUtils.getSdkId(), VendingUtils.getSdkKey());
            } catch (Exception e) {
                VendingUtils.logException(2, "Purchase",
                        "init mmclientsdk failure", e);
                return false;
            }
            sdkInitialized = true;
        }
        return true;
    }

    /**
     * 获取用户手机的imsi
     */
    final String getSubscriberId2() {
        // Reads TelephonyManager on every call. If the result is null, the toString call in
        // sendSms throws, and run reports that as SUBSCRIBER_NOT_IDENTIFIED.
        TelephonyManager tm = (TelephonyManager) activity
                .getSystemService(Activity.TELEPHONY_SERVICE);
        String Imsi = tm.getSubscriberId();
        return Imsi;
    }

    /**
     * 获取用户手机的imei
     */
    final String getDeviceId2() {
        TelephonyManager tm = (TelephonyManager) activity
                .getSystemService(Activity.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 查询多媒体专区中指定应用商品的订购情况, 如果尚未订购则尝试进行订购.<br/>
     * 该操作在辅助线程中访问网络,并将结果传递给相应的监听器.<br/>
     *
     * @param productId    指定的商品编号
     * @param orderCount   本次要订购的商品份数
     * @param licenseListener 授权查询的监听器
     * @param billingListener 订购的监听器
     */
    public void checkAndOrder(String productId, int orderCount,
                              OnLicenseListener licenseListener, OnBillingListener billingListener) {
        // If the stored license and the server query yield order info, the task shows a
        // confirmation dialog for this product.
        this.checkOrder(productId, false, orderCount, licenseListener,
                billingListener);
    }

    /**
     * 查询多媒体专区中指定应用商品的订购情况.<br/>
     * 该操作在辅助线程中访问网络,并将结果传递给相应的监听器.<br/>
     *
     * @param productId       指定的商品编号
     * @param licenseListener 授权查询的监听器
     */
    public void checkLicense(String productId, OnLicenseListener licenseListener) {
        // With licenseOnly true, both the order-count check and the dialog branch are skipped, so
        // the null billing listener is never reached on this path.
        this.checkOrder(productId, true, 0, licenseListener, null);
    }

    /**
     * 删除SDK保存在本机的已验证订单信息.<br/>
     * 因为SDK内置了对授权信息的缓存功能, 当调用了本方法, 即可清除该缓存, 并重新查询最新的订购状态:<br/>
     * <ol>
     * <li>{@link Purchase#checkOrder(String, boolean, int, OnLicenseListener, OnBillingListener)}</li>
     * </ol>
     */
    public void clearCache() {
        // Clears the cache synchronously on the caller's thread, unlike the queries, which are
        // posted.
        new com.aspire.vending.license.LicenseCache(this.activity).clear();
    }

    /**
     * 查询并退订指定应用商品.<br/>
     * 如果商品已订购,则SDK会自动取消订购,并把过程通知给相应的监听器.<br/>
     *
     * @param lr 退订事件监听器
     * @param productId 商品id
     */
    public void unsubscribe(String productId, OnUnsubscribeListener lr) {
        // 校验SDK初始化
        if (!initSdk()) {
            // Unsubscribe skips the SIM operator check and reports init failure straight to its
            // own listener.
            lr.onUnsubscribeFinish(OnUnsubscribeListener.StatusCode.SUBSCRIBER_INIT_FAILURE);
            return;
        }

        com.aspire.vending.unsubscribe.UnsubscribeRequest request = new com.aspire.vending.unsubscribe.UnsubscribeRequest();
        request.setAppId(this.appId);
        request.setProductId(productId);
        com.aspire.vending.unsubscribe.UnsubscribeTask task = new com.aspire.vending.unsubscribe.UnsubscribeTask(activity,
                request, lr);
        // Shares the background thread with purchase tasks, so it waits behind any task already
        // queued.
        handler.post(task);
    }

    /**
     * Runs on the background thread in three stages: certificate check, stored license load, then
     * server query ending in a status or the purchase dialog. A failure at any stage reports a
     * status and ends the run.
     */
    private class PurchaseTask implements Runnable {
        /**
         * The default of 1 is always overwritten by the constructor.
         */
        private int orderCount = 1;
        private String productId;
        private OnLicenseListener licenseListener;
        private OnBillingListener billingListener;
        private boolean licenseOnly;

        public PurchaseTask(String productId, boolean licenseOnly,
                            int orderCount, OnLicenseListener licenseListener,
                            OnBillingListener billingListener) {
            this.productId = productId;
            this.licenseListener = licenseListener;
            this.billingListener = billingListener;
            this.licenseOnly = licenseOnly;
            this.orderCount = orderCount;

        }

        /**
         * 向SMS网关发送短信.
         *
         * @throws Exception
         */
        private void sendSms() throws Exception {
            // Sends "MM#WLAN#" + Base64(MD5 of the subscriber id) + "#" + sid + "#" + appId to the
            // configured gateway. A null digest aborts with RuntimeException, which run reports as
            // SUBSCRIBER_NOT_IDENTIFIED.
            String imsi = getSubscriberId2().toString();
            byte[] encryptedImsi = Encrypt.md5(imsi);

            if (encryptedImsi == null) {
                VendingUtils.log(2, "Purchase", "md5 failure");
                throw new RuntimeException();
            }

            // This sid goes only into the SMS; run generates a separate sid for the certificate
            // application.
            String sid = MMClientSDK.genSID();

            StringBuilder body = new StringBuilder().append("MM#WLAN#")
                    .append(new String(Base64.encode(encryptedImsi)))
                    .append("#")
                    .append(sid)
                    .append("#")
                    .append(appId);

            SmsManager smsmanager = SmsManager.getDefault();
            // Null sent and delivery intents mean the send result is not observed; the method
            // returns once the message is handed to SmsManager.
            smsmanager.sendTextMessage(
                    VendingUtils.getSmsGateway(), null, body.toString(), null,
                    null);

            VendingUtils.log(0, "Purchase", "SMS has been sent: "
                    + body.toString());
        }

        @Override
        public void run() {
            try {
                // Certificate work is skipped only when the SDK reports a certificate and the
                // verified flag was saved earlier; if either is missing, the SMS and apply steps
                // run again.
                boolean certExisted = MMClientSDK.checkSecCert()
                        && VendingUtils.isVerified(activity);
                if (!certExisted) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) activity
                            .getSystemService(Activity.CONNECTIVITY_SERVICE);
                    NetworkInfo anInfo = connectivityManager
                            .getActiveNetworkInfo();
                    // No active network ends the run with AUTH_NETWORK_FAIL before onBeforeApply
                    // is called.
                    if (anInfo == null) {
                        licenseListener
                                .onLicenseFinish(OnLicenseListener.StatusCode.AUTH_NETWORK_FAIL);
                        return;
                    }

                    licenseListener.onBeforeApply();

                    // 发送证书申请信息短息到网关,激活用户
                    sendSms();

                    String sid = MMClientSDK.genSID();

                    // If key generation returns false, the apply steps are skipped with no status,
                    // and the run continues to the local license load.
                    boolean genPKIKey = MMClientSDK.genPKIKey();
                    if (genPKIKey) {
                        String urlpath = VendingUtils.getProxyHost(activity);
                        HttpHost wwwProxy = null;

                        // A proxy host, if returned, is used on port 80 over http; otherwise null
                        // is passed.
                        if (urlpath != null) {
                            wwwProxy = new HttpHost(urlpath, 80, "http");
                        }

                        VendingUtils.log(0,
                                "Purchase",
                                "params: sid=" + sid
                                        + ",ip=" + VendingUtils.getCertServerIp()
                                        + ",port=" + VendingUtils.getCertServerPort()
                                        + ",appid=" + appId);
                        int res = MMClientSDK.applySecCert(sid,
                                VendingUtils.getCertServerIp(), VendingUtils.getCertServerPort(),
                                appId, "1", wwwProxy);

                        // 0 is success; 3 maps to SUBSCRIBER_IDENTIFY_TIMEOUT, and any other value
                        // maps to SUBSCRIBER_NOT_IDENTIFIED and is logged.
                        if (res == 3) {
                            licenseListener
                                    .onLicenseFinish(OnLicenseListener.StatusCode.SUBSCRIBER_IDENTIFY_TIMEOUT);
                            return;
                        }

                        if (res != 0) {
                            licenseListener
                                    .onLicenseFinish(OnLicenseListener.StatusCode.SUBSCRIBER_NOT_IDENTIFIED);
                            VendingUtils.log(1, "Purchase",
                                    "applyforCert failure: " + res);
                            return;
                        }
                        // 保存用户已验证状态
                        VendingUtils.setVerified(activity, true);
                        // The verified flag is saved before onAfterApply, so later runs skip these
                        // steps while the SDK still reports a certificate.
                        licenseListener.onAfterApply();
                    }
                }
            } catch (Exception e) {
                // Any exception in the certificate stage, including a failed SMS send, ends the
                // run as SUBSCRIBER_NOT_IDENTIFIED.
                VendingUtils.logException(2, "Purchase", "", e);
                licenseListener
                        .onLicenseFinish(OnLicenseListener.StatusCode.SUBSCRIBER_NOT_IDENTIFIED);
                return;
            }

            // 读取本地保存的订购关系和授权文件
            LicenseStore storeManager = new LicenseStore(activity);
            com.aspire.vending.store.StoredLicense ss = storeManager.load(appId,
                    Purchase.this.productId);
            // A missing stored license ends the run with the status the store recorded while
            // loading.
            if (ss == null) {
                licenseListener.onLicenseFinish(storeManager.getStatusCode());
                return;
            }

            // 发起网络查询
            LicenseRequest request = new LicenseRequest();
            request.setAppId(appId);
            request.setProductId(Purchase.this.productId);
            // The item id is the per-call product id, while the product id is the one given to the
            // constructor; the two may differ.
            request.setItemId(productId);
            request.setDeviceId(getDeviceId2());
            request.setSubscriberId(getSubscriberId2());

            // The order id is kept on the Purchase as well as sent in the request.
            orderId = ss.getOrder().getOrderId();

            request.setOrderId(orderId);
            com.aspire.vending.license.LicenseClient httpSubscriber = new com.aspire.vending.license.LicenseClient(
                    activity);

            // The query authenticates with the stored order's token.
            Object result = httpSubscriber.query(request, ss.getOrder().getToken());

            // 查询失败
            if (result != null || !httpSubscriber.isSuccess()) {
                // The run continues only when query returned null and the client reports success;
                // otherwise the client's own status is passed on.
                licenseListener.onLicenseFinish(httpSubscriber.getStatusCode());
                return;
            }

            OrderInfo subscribe = httpSubscriber.getOrderInfo();
            // A successful query without order info is reported as AUTH_SDK_ERROR.
            if (subscribe == null) {
                // 服务器返回错误订购数据
                licenseListener
                        .onLicenseFinish(OnLicenseListener.StatusCode.AUTH_SDK_ERROR);
            } else if (licenseOnly) {
                // 仅查询授权时, 未找到订购
                licenseListener
                        .onLicenseFinish(OnLicenseListener.StatusCode.AUTH_NOT_FOUND);
            } else {
                // 查询订单证明需要购买
                byte[] bt = Base64.decode(subscribe.getVerifyImage().getBytes());
                // The verify image arrives Base64-encoded; decodeByteArray returns null for bytes
                // it cannot decode, and that null is stored as the image.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bt, 0,
                        bt.length);

                com.aspire.vending.billing.BillingInfo backuArgs = new com.aspire.vending.billing.BillingInfo();

                backuArgs.setVerifyImage(bitmap);
                backuArgs.setTitle(subscribe.getTitle());
                backuArgs.setMessage(subscribe.getMessage());

                needVerify = subscribe.getNeedVerify().equals("1");
                backuArgs.setNeedVerify(needVerify);

                backuArgs.setMultiOrder(subscribe.getMultiOrder().equals("1"));

                backuArgs.setBillingListener(billingListener);
                // The requested count is used only for multi-order products, so orderCount 5 with
                // multiOrder "0" orders 1.
                backuArgs.setOrderCount(backuArgs.isMultiOrder() ? orderCount : 1);
                backuArgs.setItemId(productId);
                backuArgs.setToken(ss.getOrder().getToken());

                // Called on the background thread right after needVerify is set, so
                // showVerifyDialog copies the same value back into backuArgs.
                showVerifyDialog(backuArgs);
            }
        }
    }
}
