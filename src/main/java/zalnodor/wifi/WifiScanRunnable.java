package zalnodor.wifi;

import android.util.Log;

import de.fu.zedat.ZalnodorConfig.MainActivity;

/**
 * This runnable refreshes the status, triggers a new Wifi scan
 * and schedules the refresh task again.
 */
public class WifiScanRunnable implements Runnable {
    /**
     * Each run refreshes the status, starts a scan and reposts the refresh task, giving a 5000 ms
     * loop until it is removed from the handler.
     */
    public final MainActivity activity;

    public void run() {
        MainActivity.refreshStatus(activity);

        MainActivity.getWifiHelper(activity)
                    .wifiManager
                    .startScan();

        Log.v("ZalnodorStatus", "Scan started");

        // Run the refresh task again in 5 seconds
        MainActivity.getHandler(activity).postDelayed(MainActivity.getRefreshTask(activity), 5000);
    }


    public WifiScanRunnable(MainActivity activity) {
        this.activity = activity;
    }
}
