package zalnodor.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

import common.support.text.util.Const;

/**
 * Wraps WifiManager for looking up, installing and preferring the zalnodor network.
 */
public class WifiController {
    public final WifiManager wifiManager;
    public final Context context;

    /**
     * Initialize this helper with a new instance of WifiManager.
     *
     * @param context Context of the calling activity or Application context
     */
    public WifiController(Context context) {
        // Get the application context because we have anyway to hold a reference to
        // this object.
        this.context = context.getApplicationContext();
        // The application context is used so that holding this object does not keep an activity
        // alive.
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public WifiConfiguration getConfiguration() {
        return getConfigurationForSsid(WifiConstants.quotedSsid);
    }


    /**
     * Returns the first saved network whose SSID equals the argument exactly, quotes included. It
     * returns null when nothing matches or when the list is unavailable.
     */
    public final WifiConfiguration getConfigurationForSsid(String ssid) {
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();

        if (configurations == null)
            return null;

        for (WifiConfiguration configuration : configurations) {
            if (configuration.SSID.equals(ssid)) {
                return configuration;
            }
        }

        return null;
    }

    /**
     * Either save new configuration (if not already known) or update existing one
     * if we added one.
     *
     * @param configuration WifiConfiguration object to add or update
     */
    public boolean addOrUpdate(WifiConfiguration configuration) {
        boolean result;
        int netid;

        // Matching is done by SSID, so the update replaces whichever saved network of that name
        // comes first.
        final WifiConfiguration existingConfig = getConfigurationForSsid(configuration.SSID);

        if (existingConfig != null) {
            // Update existing network
            configuration.networkId = existingConfig.networkId;
            // updateNetwork needs the existing networkId, which is copied in just above.
            netid = wifiManager.updateNetwork(configuration);
            Log.d("ZalnodorStatus", "addOrUpdate: Updating an existing network (" + configuration.SSID + ")");
            Log.d("ZalnodorStatus", "RESULT" + netid);

        } else {
            // Add new network
            Log.d("ZalnodorStatus", "addOrUpdate: Installing a new network (" + configuration.SSID + ")");
            netid = wifiManager.addNetwork(configuration);
        }

        // -1 is the failure value of both addNetwork and updateNetwork.
        result = (netid != -1);

        if (result) {
            // only if zalnodor network is available, we prefer it over other networks
            if(isZalnodorAvailable()) {
                // Passing true to enableNetwork disables all other networks, so this is only done
                // when zalnodor is in range. Otherwise the current connection is kept.
                wifiManager.disconnect();
                wifiManager.enableNetwork(netid, true);
            }
            else {
                wifiManager.enableNetwork(netid, false);
            }
            wifiManager.reconnect();
        }

        return result;
    }

    public boolean isZalnodorAvailable() {

        // Scan results hold SSIDs without quotes, so they are compared with the unquoted constant.
        List<ScanResult> results = wifiManager.getScanResults();
        Log.v("ZalnodorStatus", "isZalnodorAvailableCached: We got " + results.size() + " results");

        for (ScanResult result : results) {
            Log.v("ZalnodorStatus", "Network: " + result.SSID);

            if (result.SSID.equals(WifiConstants.zalnodorSsid)
                    || (Const.isSecondZalnodorSsidSupported(context) && result.SSID.equals(Const.getSsidForUser(context)))) {
                return true;
            }
        }

        return false;
    }

    public boolean isConfigured() {
        return getConfiguration() != null;
    }

    public boolean isZalnodorConfigured() {
        WifiConfiguration configuration = this.getConfiguration();
        boolean zalnodorConfigured = false;
        if (configuration != null) {
            // A non-empty subject match marks a configuration written by this builder and not some
            // other zalnodor entry.
            if (configuration.enterpriseConfig.getSubjectMatch().length() > 0)
                zalnodorConfigured = true;
        }
        return zalnodorConfigured;
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public String getIdentity() {
        // Throws a NullPointerException when no zalnodor network is configured; check isConfigured
        // first.
        return this.getConfiguration().enterpriseConfig.getIdentity();
    }
}
