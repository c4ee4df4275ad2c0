/*
 * Builds the WifiConfiguration for the zalnodor enterprise network. createBaseConfiguration sets
 * WPA-EAP and 802.1X key management, TKIP and CCMP ciphers, the WPA and RSN protocols, and a
 * PEAP/MSCHAPv2 enterprise config built from the public identity and password fields.
 * createConfiguration then replaces the SSID and attaches the bundled root CA plus a server
 * subject match. If the certificate cannot be loaded, the error is only logged and the
 * configuration is returned without CA or subject match.
 */
package zalnodor.wifi;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.os.Build;
import android.util.Log;

import de.fu.zedat.ZalnodorConfig.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Wrapper around a WifiConfiguration with some helper methods.
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class WifiConfigBuilder {
    /**
     * Both must be set to non-null values before building, because their lengths are read; an
     * empty string leaves that value unset.
     */
    public String password;
    public String identity;

    /**
     * The SSID must already be wrapped in double quotes, for example "\"zalnodor\"", or a
     * RuntimeException is thrown.
     */
    public WifiConfiguration createConfiguration(String ssid, Context context) {
        // Generate new WifiConfiguration object
        WifiConfiguration config = createBaseConfiguration();

        if (!ssid.startsWith("\"") || !ssid.endsWith("\"")) {
            Log.w("ZalnodorConfigBuilder", "SSID not surrounded by quotes!");
            throw new RuntimeException("Parameter \"ssid\" has to be surrounded by quotes!");
        }

        config.SSID = ssid;

        try {
            // Any exception from loading or casting the certificate, including a missing raw
            // resource, is caught below, so setup continues without server validation data.
            Certificate cert = fetchTelesecCertificate(context);

            config.enterpriseConfig.setCaCertificate((X509Certificate) cert);
            // The subject match is set only when the CA certificate was set, and
            // WifiController.isZalnodorConfigured relies on it being non-empty.
            config.enterpriseConfig.setSubjectMatch("C=DE/ST=Example State/L=Example City/O=Example Org/OU=Example Unit/CN=radius.example");

            Log.v("ZalnodorConfigBuilder", "Cert installed=" + config.enterpriseConfig.getCaCertificate());
        } catch (Exception e) {
            Log.v("ZalnodorConfigBuilder", "Cert-install: " + e.getMessage());
        }
        Log.v("ZalnodorConfigBuilder", "Cert-install done");

        return config;
    }


    /**
     * Fetch the root CA from the raw resources
     *
     * @param context Context of the calling activity
     * @return The Telesec root certificate
     */
    private Certificate fetchTelesecCertificate(Context context) throws CertificateException, IOException {
        CertificateFactory certificateFactory;

        // try-with-resources closes the raw stream whether parsing succeeds or throws.
        try (InputStream certificateStream = context.getResources().openRawResource(R.raw.t_telesec_globalroot_class_2)) {
            certificateFactory = CertificateFactory.getInstance("X.509");
            return certificateFactory.generateCertificate(certificateStream);
        } catch (CertificateException e) {
            Log.e("ZalnodorConfigBuilder", "fetchTelesecCertificate: Error fetching the Telesec certificate!");

            throw e;
        }
    }

    /* Helper functions */
    public WifiConfiguration createBaseConfiguration() {
        WifiConfiguration conf = new WifiConfiguration();
        // This default SSID is replaced by createConfiguration with the caller's quoted value.
        conf.SSID = WifiConstants.quotedSsid;

        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

        conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

        WifiEnterpriseConfig eap = new WifiEnterpriseConfig();

        // An empty identity or password is skipped, so no blank value is written into the
        // enterprise config.
        if (this.identity.length() > 0) {
            eap.setIdentity(this.identity);
        }
        if (this.password.length() > 0) {
            eap.setPassword(this.password);
        }

        // The fixed anonymous identity is sent in the clear outer phase, while the real identity
        // and password are used only inside the PEAP tunnel by MSCHAPv2.
        eap.setAnonymousIdentity("anonymous@campus.example");
        eap.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
        eap.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
        conf.enterpriseConfig = eap;

        return conf;
    }
}
