/*
 * Sorts the device's network connection into integer codes and turns those codes into display
 * text, and can ping a host to read back its round-trip delay. getNetworkState gives a coarse
 * answer (-1 none, 10 WiFi, 5 otherwise) and stores it in the static networkState.
 * getDetailedNetworkType checks Ethernet first, then splits mobile links by generation, and never
 * touches that field. describeNetworkType turns the detailed codes into strings.
 * isAnyNetworkConnected and pingHost stand alone and share no state with the other methods.
 */
package com.ralterio.meeting.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class NetWorkUtil {

    /**
     * Last value recorded by getNetworkState; it holds 4 until that method first runs.
     * getDetailedNetworkType never changes it.
     */
    public static int networkState = 4;

    /**
     * Retained only in source and declaring no members, these marker annotations are never read at
     * runtime.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD,
            ElementType.METHOD,
            ElementType.PARAMETER})
    public @interface NetTypeDef {

    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD,
            ElementType.METHOD,
            ElementType.PARAMETER})
    public @interface NetTypeNameDef {

    }

    /**
     * 获取网络状态并记录到 networkState：无可用网络返回 -1，WiFi 返回 10，其余返回 5
     *
     * @param context
     * @return
     */
    public static int getNetworkState(Context context) {
        // A missing service, no active network or an unavailable one records and returns -1.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            networkState = -1;
            return -1;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
            networkState = -1;
            return -1;
        }
        NetworkInfo wifiInfo;
        // A WiFi link that is still connecting already counts as WiFi here and is reported before
        // any mobile check.
        if ((wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) != null) {
            NetworkInfo.State state;
            if ((state = wifiInfo.getState()) != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                networkState = 10;
                return 10;
            }
        }
        // Reached only when the active network is up but WiFi is neither connected nor connecting,
        // such as a mobile or Ethernet link.
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = mTelephonyManager.getNetworkType();
        // 各分支依次贯穿，之后统一记为 5
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkState = 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkState = 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkState = 4;
                break;
            default:
                break;
        }
        networkState = 5;
        return 5;
    }

    /**
     * 判断当前的网络类型
     * 6：以太网 10：WiFi 2/3/4/8：移动网络 7：其他网络 -1：无可用网络
     *
     * @param context 上下文
     * @return 网络类型
     */
    public static int getDetailedNetworkType(Context context) {
        // Ethernet wins over any other link: a connected or connecting Ethernet interface returns
        // 6 even while WiFi or mobile is also active.
        ConnectivityManager ethernetManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean ethernetConnected = false;
        if (ethernetManager != null) {
            NetworkInfo ethernetInfo = ethernetManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (ethernetInfo != null) {
                NetworkInfo.State state = ethernetInfo.getState();
                if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                    ethernetConnected = true;
                }
            }
        }
        if (ethernetConnected) {
            return 6;
        }

        // Stays -1 when there is no manager, no active network, or the active network is
        // unavailable.
        int type = -1;

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable()) {

            // Only the active network's type is used from here on, unlike the Ethernet check
            // above, which queries that interface directly.
            int nType = networkInfo.getType();

            if (nType == ConnectivityManager.TYPE_WIFI) {

                type = 10;

            } else if (nType == ConnectivityManager.TYPE_MOBILE) {

                int nSubType = networkInfo.getSubtype();

                // Mobile subtypes map to codes by generation: 2 for the 2G group, 3 for the 3G
                // group, 4 for LTE and IWLAN, and 8 for NR; e.g. an HSPA link gives 3 and an LTE
                // link gives 4.
                switch (nSubType) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:

                        type = 2;

                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        type = 3;
                        break;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:

                        type = 4;
                        break;

                    case TelephonyManager.NETWORK_TYPE_NR:

                        type = 8;
                        break;

                    default:
                        // 中国移动 联通 电信
                        // 三种3G制式
                        String subtypeName = networkInfo.getSubtypeName();
                        // Unlisted subtypes fall back to the subtype name: TD-SCDMA, WCDMA or
                        // CDMA2000 in any letter case give 3, and any other name gives 7.
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                || subtypeName.equalsIgnoreCase("WCDMA")
                                || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            type = 3;
                        } else {
                            type = 7;
                        }
                        break;
                }
            } else {
                // Other active network types, which are neither WiFi nor mobile, give 7.
                type = 7;
            }
        }

        return type;
    }

    /**
     * * 判断是否有网络连接 *
     *
     * @param context
     * @return
     */

    public static boolean isAnyNetworkConnected(Context context) {

        // Scans every network the manager reports, not just the active one, and returns true on
        // the first whose state is CONNECTED; a network that is only connecting doesn't count
        // here, unlike in the two methods above.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();

            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;

    }

    /**
     * 获取目标ip的延时和丢包率，返回延时
     */
    public static String pingHost(String ipaddr) {
        String delayTime = "";
        Process process = null;
        BufferedReader buf = null;
        try {
            // Sends a single echo request through the system ping binary, with the address
            // appended to the command as given.
            process = Runtime.getRuntime().exec("/system/bin/ping -c 1 " + ipaddr);
            buf = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String str = "";
            while ((str = buf.readLine()) != null) {
                // For a summary such as "1 packets transmitted, 1 received, 0% packet loss", the
                // text from 10 chars after "received" (skipping "received, ") through the '%' is
                // "0%", which is only printed.
                if (str.contains("packet loss")) {
                    int i = str.indexOf("received");
                    int j = str.indexOf("%");
                    System.out.println("丢包率:" + str.substring(i + 10, j + 1));
                    str.substring(i + 10, j + 1);
                }
                // For a line such as "rtt min/avg/max/mdev = 12.345/12.345/12.345/0.000 ms", the
                // first '/' at or after index 20 (here 29) sits just before the average and the
                // next '.' ends it, so delayTime becomes "12", the whole-millisecond part.
                if (str.contains("avg")) {
                    int i = str.indexOf("/", 20);
                    int j = str.indexOf(".", i);
                    System.out.println("延迟:" + str.substring(i + 1, j));
                    delayTime = str.substring(i + 1, j);
                }
            }

        } catch (IOException e) {

            e.printStackTrace();

        } finally {
            // The reader is closed and the process destroyed whether or not reading succeeded;
            // delayTime stays "" if no average line appeared or the command threw.
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return delayTime;
    }

    /**
     * 描述网络类型
     *
     * @param networkType
     */

    public static String describeNetworkType(int networkType) {

        // Codes 2, 3, 4 and 8 all read as cellular data, 6 as Ethernet and 10 as WiFi; -1, 0 and
        // every other code, including getDetailedNetworkType's 7 and getNetworkState's 5, map to
        // "无网络".
        switch (networkType) {

            case -1:
                return "无网络";
            case 0:
                return "无网络";
            case 2:
                return "蜂窝数据";

            case 3:
            case 4:
            case 8:
                return "蜂窝数据";
            case 6:
                return "以太网";

            case 10:
                return "WiFi";
            default:
                return "无网络";

        }

    }
}
