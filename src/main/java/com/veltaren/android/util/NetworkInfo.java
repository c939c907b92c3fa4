/*
 * Snapshot of the Wi-Fi connection taken once in the constructor; the getters read that snapshot,
 * so later changes need a new object. getIpAddress turns the int address into dotted text.
 */
package com.veltaren.android.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

public class NetworkInfo {

    private final WifiInfo wifiInfo;

    public NetworkInfo(Context context) {
        wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    public String getMacAddress() {
        return wifiInfo.getMacAddress();
    }

    public String getIpAddress() {
        return Formatter.formatIpAddress(wifiInfo.getIpAddress());
    }
}
