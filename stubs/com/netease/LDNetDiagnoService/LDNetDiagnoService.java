// Stand-in for NetEase's LDNetDiagnoService: diagnoses the network (state, DNS, TCP connect) on a background thread with the JDK and framework.
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class LDNetDiagnoService {
    private static final int STEPS = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String header;
    private final String domain;
    private final LDNetDiagnoListener listener;
    private final StringBuilder log = new StringBuilder();
    private volatile boolean stopped;

    public LDNetDiagnoService(Context context, String appCode, String appName, String appVersion, String uid,
                              String deviceId, String domain, String carrierName, String isoCountryCode,
                              String mobileCountryCode, LDNetDiagnoListener listener) {
        this.context = context;
        this.domain = domain;
        this.listener = listener;
        // The device, carrier and country-code arguments are ignored; the library also writes them
        // into its report.
        header = "应用代码：" + appCode + "\n应用名称：" + appName + "\n应用版本：" + appVersion + "\n用户ID：" + uid + "\n";
    }

    /** Traceroute through the native library is not available here; DNS and TCP checks run instead. */
    public void setIfUseJNICTrace(boolean use) {
    }

    public void execute(String... params) {
        new Thread(this::diagnose, "LDNetDiagnoService").start();
    }

    public void stopNetDialogsis() {
        stopped = true;
    }

    private void diagnose() {
        update("开始诊断 " + domain + "…\n" + header, 1);
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        update("网络：" + (info != null && info.isConnected() ? info.getTypeName() + " 已连接" : "未连接") + "\n", 1);
        InetAddress[] addresses = new InetAddress[0];
        try {
            long start = System.currentTimeMillis();
            addresses = InetAddress.getAllByName(domain);
            StringBuilder s = new StringBuilder("DNS " + domain + "（" + (System.currentTimeMillis() - start) + "ms）：");
            for (InetAddress a : addresses) s.append(' ').append(a.getHostAddress());
            update(s + "\n", 2);
        } catch (Exception e) {
            update("DNS " + domain + " 解析失败：" + e + "\n", 2);
        }
        for (InetAddress a : addresses) {
            if (stopped) return;
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                // Only port 80 is tried, with a three-second timeout; no ping runs, unlike the
                // library.
                socket.connect(new InetSocketAddress(a, 80), 3000);
                update("TCP连接 " + a.getHostAddress() + ":80 " + (System.currentTimeMillis() - start) + "ms\n", STEPS);
            } catch (Exception e) {
                update("TCP连接 " + a.getHostAddress() + ":80 失败：" + e.getMessage() + "\n", STEPS);
            }
        }
        if (addresses.length == 0) update("", STEPS);
        final String report = log.toString();
        if (!stopped) handler.post(() -> listener.OnNetDiagnoFinished(report));
    }

    private void update(final String line, final int finished) {
        if (stopped) return;
        log.append(line);
        handler.post(() -> {
            if (!line.isEmpty()) listener.OnNetDiagnoUpdated(line);
            listener.OnNetDiagnoProgress(STEPS, finished);
        });
    }
}
