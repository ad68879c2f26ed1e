package hc.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

/** The current WiFi network's server: the address that its DHCP server gives. */
public class Utl_WiFi {

    private final WifiManager mWifiManager;

    public Utl_WiFi(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public String getServerIp() {
        DhcpInfo dhcpinfo = mWifiManager.getDhcpInfo();
        int ip = dhcpinfo.serverAddress;
        // The low byte is the first octet.
        return (ip & 255) + "." + (ip >> 8 & 255) + "." + (ip >> 16 & 255) + "." + (ip >> 24 & 255);
    }
}
