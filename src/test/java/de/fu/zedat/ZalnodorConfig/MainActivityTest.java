/*
 * Drives MainActivity under Robolectric against a shadowed WifiManager, starting it as the
 * launcher would. setUp turns Wi-Fi on with an empty scan list. Each test then shapes what the
 * activity sees: scan results, connection info, saved networks, preferences or the SDK level. It
 * starts the activity, types and clicks, and idles the main looper so posted work runs before the
 * assertions. State set before start() is seen at creation. Later changes reach the status only
 * through a broadcast, the scan menu item or letting the looper clock run.
 */
package de.fu.zedat.ZalnodorConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.os.UserManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import common.support.text.util.Const;
import zalnodor.wifi.WifiConfigBuilder;
import zalnodor.wifi.WifiConstants;

/** Each thing the app does, run from its start as the launcher opens it, then the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private Application app;
  /**
   * The shadow behind this manager holds the networks, scan results and connection info that the
   * assertions read back.
   */
  private WifiManager wifi;

  /**
   * Runs before every test, so each one begins with Wi-Fi on and nothing in range. Tests that need
   * another state change it themselves.
   */
  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    wifi.setWifiEnabled(true);
    shadowOf(wifi).setScanResults(new ArrayList<>());
  }

  private MainActivity start() {
    // setup() takes the activity through create, start, post-create and resume, so work done at
    // resume has already happened when this returns.
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  private static void idle() {
    // Runs only what is already due on the main looper without moving its clock. Delayed work such
    // as the scan loop needs idleFor.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void install(MainActivity activity, String name, String password) {
    ((EditText) activity.findViewById(R.id.userName)).setText(name);
    ((EditText) activity.findViewById(R.id.userPassword)).setText(password);
    // The click is followed by idle so that toasts, dialogs and status lines posted by the install
    // exist before the caller asserts.
    activity.findViewById(R.id.installButton).performClick();
    idle();
  }

  private static List<String> status(MainActivity activity) {
    // Each child is one TextView line, in the order Wi-Fi, range, configuration, connection. With
    // Wi-Fi off only the first line remains.
    LinearLayout lines = activity.findViewById(R.id.statusLinearLayout);
    List<String> texts = new ArrayList<>();
    for (int x = 0; x < lines.getChildCount(); x++) {
      texts.add(((TextView) lines.getChildAt(x)).getText().toString());
    }
    return texts;
  }

  /**
   * Each call replaces the whole scan list, so calling it with no arguments leaves nothing in
   * range.
   */
  private void inRange(String... ssids) {
    List<ScanResult> results = new ArrayList<>();
    for (String ssid : ssids) {
      // Only SSID is filled in, because range is judged here by name alone.
      ScanResult result = new ScanResult();
      result.SSID = ssid;
      results.add(result);
    }
    shadowOf(wifi).setScanResults(results);
  }

  private void connect(String ssid, String ip) throws Exception {
    WifiInfo info = ShadowWifiInfo.newInstance();
    shadowOf(info).setSSID(ssid);
    shadowOf(info).setInetAddress(InetAddress.getByName(ip));
    shadowOf(wifi).setConnectionInfo(info);
  }

  private WifiConfiguration saved(String ssid) {
    for (WifiConfiguration configuration : wifi.getConfiguredNetworks()) {
      // Saved SSIDs are kept inside double quotes, so the plain name is wrapped before comparing.
      // Null comes back when no profile matches.
      if (configuration.SSID.equals("\"" + ssid + "\"")) {
        return configuration;
      }
    }
    return null;
  }

  /** Opens the options menu as onCreateOptionsMenu builds it and selects the item. */
  private static void selectMenuItem(MainActivity activity, int id) {
    // The PopupMenu only supplies an empty Menu. The activity fills it and handles the item
    // directly, and no menu is ever shown.
    Menu menu = new PopupMenu(activity, activity.findViewById(R.id.installButton)).getMenu();
    activity.onCreateOptionsMenu(menu);
    activity.onOptionsItemSelected(menu.findItem(id));
    idle();
  }

  private static String message(Dialog dialog) {
    return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
  }

  private static void click(int which) {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    idle();
  }

  @Test
  public void startShowsTheMainScreenAndRunsTheScanLoop() {
    MainActivity activity = start();

    assertNotNull(activity.findViewById(R.id.userName));
    assertNotNull(activity.findViewById(R.id.userPassword));
    assertEquals("Install", ((Button) activity.findViewById(R.id.installButton)).getText());
    // A fresh start with nothing scanned, saved or connected gives exactly these four lines in
    // this order.
    assertEquals(Arrays.asList("Wi-Fi is on.", "zalnodor is not in range.",
        "zalnodor is not configured.", "Not connected to zalnodor."), status(activity));
    // The location permission is requested during start, before any button is pressed.
    assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
        .contains(Manifest.permission.ACCESS_COARSE_LOCATION));

    inRange("zalnodor");
    // Advances the clock five seconds so the periodic status refresh runs and picks up the new
    // scan list.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals("zalnodor is in range.", status(activity).get(1));
  }

  @Test
  public void installAddsTheEnterpriseProfileAndRecordsTheInstall() {
    MainActivity activity = start();
    // The name carries a domain part. Both the saved identity and the field afterwards hold only
    // the part before '@'.
    install(activity, "jdoe@campus.example", "secret");

    WifiConfiguration config = saved("zalnodor");
    WifiEnterpriseConfig eap = config.enterpriseConfig;
    assertEquals("jdoe", eap.getIdentity());
    assertEquals(WifiEnterpriseConfig.Eap.PEAP, eap.getEapMethod());
    assertEquals(WifiEnterpriseConfig.Phase2.MSCHAPV2, eap.getPhase2Method());
    // The CA certificate is recognised by its subject name, and a non-empty subject match must be
    // set together with it.
    assertTrue(eap.getCaCertificate().getSubjectX500Principal().getName()
        .contains("T-TeleSec GlobalRoot Class 2"));
    assertFalse(eap.getSubjectMatch().isEmpty());
    assertTrue(shadowOf(wifi).isNetworkEnabled(config.networkId));
    assertEquals(app.getString(R.string.config_successful_toast), ShadowToast.getTextOfLatestToast());
    assertEquals("jdoe", ((EditText) activity.findViewById(R.id.userName)).getText().toString());
    assertEquals("Reinstall", ((Button) activity.findViewById(R.id.installButton)).getText());
    // After a successful install the button reads Reinstall and the last-install line is shown.
    assertEquals(View.VISIBLE, activity.findViewById(R.id.last_install_textview).getVisibility());
  }

  @Test
  public void installRefusesAnEmptyNameAndWifiOffAndUpdatesAnExistingProfile() {
    MainActivity activity = start();
    // The empty name is rejected before anything is added, so the network list stays empty.
    install(activity, "", "secret");
    assertEquals(app.getString(R.string.config_usernameempty_toast), ShadowToast.getTextOfLatestToast());
    assertTrue(wifi.getConfiguredNetworks().isEmpty());

    wifi.setWifiEnabled(false);
    // With Wi-Fi off the install is refused with a toast, and again nothing is saved.
    install(activity, "jdoe", "secret");
    assertEquals(app.getString(R.string.wifi_not_enabled_toast), ShadowToast.getTextOfLatestToast());
    assertTrue(wifi.getConfiguredNetworks().isEmpty());

    wifi.setWifiEnabled(true);
    install(activity, "jdoe", "secret");
    // A second install changes the existing profile instead of adding one: still one network, now
    // carrying the new identity.
    install(activity, "mmuster", "other");
    assertEquals(1, wifi.getConfiguredNetworks().size());
    assertEquals("mmuster", saved("zalnodor").enterpriseConfig.getIdentity());
  }

  @Test
  public void failedUpdateOfASecureProfileAsksToRemoveItInTheSettings() {
    MainActivity activity = start();
    install(activity, "jdoe", "secret");
    // Denying updates on the saved network id makes the next install's update fail. The activity
    // answers that with a dialog asking to remove the profile.
    shadowOf(wifi).setUpdateNetworkPermission(saved("zalnodor").networkId, false);
    install(activity, "jdoe", "secret");

    assertEquals(app.getString(R.string.setup_remove_other_zalnodor), message(ShadowDialog.getLatestDialog()));
    click(AlertDialog.BUTTON_POSITIVE);
    assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void failedUpdateBelowApi23ForcesAScreenLockAndItsCancelRemovesTheProfile() {
    MainActivity activity = start();
    install(activity, "jdoe", "secret");
    shadowOf(wifi).setUpdateNetworkPermission(saved("zalnodor").networkId, false);
    // SDK_INT is a static field seen by later tests in the same run, so its old value is put back
    // in finally even if the install throws.
    int sdk = Build.VERSION.SDK_INT;
    // Pretends the phone runs API level 22 so the branch for versions below 23 is taken.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
    try {
      install(activity, "jdoe", "secret");
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    assertEquals(app.getString(R.string.setup_mandatory_screen_lock_message),
        message(ShadowDialog.getLatestDialog()));
    // Cancelling the screen-lock request removes the saved profile, empties the name field and
    // shows the cleared toast.
    click(AlertDialog.BUTTON_NEGATIVE);
    assertTrue(wifi.getConfiguredNetworks().isEmpty());
    assertEquals("", ((EditText) activity.findViewById(R.id.userName)).getText().toString());
    assertEquals(app.getString(R.string.config_cleared_toast), ShadowToast.getTextOfLatestToast());
  }

  /** A phone without a screen lock: it refuses profiles that carry a CA certificate. */
  @Implements(WifiManager.class)
  public static class ShadowWifiManagerWithoutScreenLock extends ShadowWifiManager {
    @Implementation
    @Override
    protected int addNetwork(WifiConfiguration config) {
      // Returns -1, the failure value of addNetwork, for any profile with a CA certificate. Other
      // profiles are added as the stock shadow adds them.
      return config.enterpriseConfig.getCaCertificate() != null ? -1 : super.addNetwork(config);
    }
  }

  /**
   * Replaces the stock WifiManager shadow for this test only, so the install with a certificate is
   * refused.
   */
  @Test
  @Config(shadows = ShadowWifiManagerWithoutScreenLock.class)
  public void refusedCertificateAsksForAScreenLockAndOpensTheUnlockScreen() {
    MainActivity activity = start();
    install(activity, "jdoe", "secret");

    assertEquals(app.getString(R.string.setup_screen_lock_message), message(ShadowDialog.getLatestDialog()));
    click(AlertDialog.BUTTON_POSITIVE);
    ShadowActivity.IntentForResult unlock = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals("com.android.credentials.UNLOCK", unlock.intent.getAction());
    // The unlock screen is started for a result, and this request code is what the activity
    // receives back with the reply.
    assertEquals(37, unlock.requestCode);
  }

  @Test
  public void refusedProfileWithoutASecureOneAsksToRemoveTheInsecureOne() {
    MainActivity activity = start();
    // Every addNetwork now fails, so with no secure profile present the install asks to remove an
    // insecure one rather than asking for a screen lock.
    shadowOf(wifi).setAddNetworkFailure();
    install(activity, "jdoe", "secret");

    assertEquals(app.getString(R.string.setup_remove_unsec_zalnodor), message(ShadowDialog.getLatestDialog()));
    click(AlertDialog.BUTTON_POSITIVE);
    assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void statusFollowsWifiBroadcastsAndTheScanMenuItem() throws Exception {
    MainActivity activity = start();
    install(activity, "jdoe", "secret");
    inRange("zalnodor");
    connect("zalnodor", "10.0.0.7");
    // The activity re-reads scan, profile and connection state when this broadcast arrives. idle
    // lets the receiver run before the lines are checked.
    app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
    idle();
    assertEquals(Arrays.asList("Wi-Fi is on.", "zalnodor is in range.",
        "zalnodor is configured securely.", "Connected to zalnodor."), status(activity));

    wifi.setWifiEnabled(false);
    // The scan item refreshes the status at once. With Wi-Fi off only the first line is left.
    selectMenuItem(activity, R.id.scan_menu_item);
    assertEquals(Arrays.asList("Wi-Fi is off."), status(activity));
  }

  @Test
  public void statusTellsAnInsecureProfileAndNeedsAnAddressToBeConnected() throws Exception {
    // A profile with the right quoted SSID but no enterprise settings is saved before start, and
    // it counts as configured insecurely.
    WifiConfiguration foreign = new WifiConfiguration();
    foreign.SSID = WifiConstants.quotedSsid;
    wifi.addNetwork(foreign);
    connect("zalnodor", "0.0.0.0");
    MainActivity activity = start();

    assertEquals("zalnodor is configured insecurely: install the profile again.", status(activity).get(2));
    assertEquals("Not connected to zalnodor.", status(activity).get(3));
  }

  @Test
  public void secondSsidIsConfirmedShownStoredInstalledAndHiddenAgain() {
    // The stored SSID is written before start, so the field shows it as soon as the option is
    // turned on.
    app.getSharedPreferences("defaultPreferences", Context.MODE_PRIVATE)
        .edit().putString("customSsid", "campus-guest").commit();
    MainActivity activity = start();
    EditText ssid = activity.findViewById(R.id.customSsidEdit);
    assertEquals(View.GONE, ssid.getVisibility());

    selectMenuItem(activity, R.id.custom_ssid_menu_item);
    // Confirming the dialog turns the option on and makes the field visible, filled from
    // preferences.
    click(AlertDialog.BUTTON_POSITIVE);
    assertTrue(Const.isSecondZalnodorSsidSupported(app));
    assertEquals(View.VISIBLE, ssid.getVisibility());
    assertEquals("campus-guest", ssid.getText().toString());

    ssid.setText("campus-5g");
    // The new text is already in preferences right after setText, before any install.
    assertEquals("campus-5g", Const.getSsidForUser(app));
    install(activity, "jdoe", "secret");
    assertEquals("jdoe", saved("campus-5g").enterpriseConfig.getIdentity());
    // The install adds a profile for the second SSID and keeps the main one, so both are saved.
    assertNotNull(saved("zalnodor"));

    // Selecting the item while the option is on turns it off with no confirmation click, and the
    // field is hidden again.
    selectMenuItem(activity, R.id.custom_ssid_menu_item);
    assertFalse(Const.isSecondZalnodorSsidSupported(app));
    assertEquals(View.GONE, ssid.getVisibility());
  }

  @Test
  public void secondSsidCountsForRangeAndConnection() throws Exception {
    // Both settings are written before start, so the first status build already treats the second
    // SSID as an alternative name.
    Const.setIsSecondZalnodorSsidSupported(app, true);
    app.getSharedPreferences("defaultPreferences", Context.MODE_PRIVATE)
        .edit().putString("customSsid", "campus-guest").commit();
    inRange("campus-guest");
    connect("campus-guest", "10.0.0.7");
    MainActivity activity = start();

    // Being in range of and connected to only the second SSID is reported on both lines as
    // zalnodor.
    assertEquals("zalnodor is in range.", status(activity).get(1));
    assertEquals("Connected to zalnodor.", status(activity).get(3));
  }

  @Test
  public void aboutShowsTheVersionNameAndLinks() {
    MainActivity activity = start();
    selectMenuItem(activity, R.id.about_menu_item);

    Dialog about = ShadowDialog.getLatestDialog();
    assertEquals("About", shadowOf(about).getTitle());
    TextView text = about.findViewById(R.id.about_textbox);
    assertTrue(text.getText().toString().contains("Version 1.0"));
    // The links must be clickable URLSpans inside the text, not plain text.
    assertTrue(((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length > 0);
  }

  @Test
  public void wifiOffAtResumeAsksAndYesSwitchesItOn() {
    wifi.setWifiEnabled(false);
    MainActivity activity = start();
    // With Wi-Fi off at start, the status shrinks to one line and a dialog offers to switch Wi-Fi
    // on.
    assertEquals(Arrays.asList("Wi-Fi is off."), status(activity));

    assertEquals("Wi-Fi is off", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    click(AlertDialog.BUTTON_POSITIVE);
    assertTrue(wifi.isWifiEnabled());
  }

  @Test
  public void notTheOwnerGetsADialogThatStaysUntilQuit() {
    UserManager users = (UserManager) app.getSystemService(Context.USER_SERVICE);
    // Giving the running user serial number 10 makes the activity treat it as not the device
    // owner, as the dialog title then shows.
    shadowOf(users).setSerialNumberForUser(Process.myUserHandle(), 10);
    MainActivity activity = start();

    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("Not the device owner", shadowOf(dialog).getTitle());
    dialog.onBackPressed();
    idle();
    // Back does not close this dialog. Only the negative button ends it, and that also finishes
    // the activity.
    assertTrue(dialog.isShowing());
    click(AlertDialog.BUTTON_NEGATIVE);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void passwordHintTellsTheInstalledIdentityAndFillsAnEmptyName() {
    MainActivity activity = start();
    install(activity, "jdoe", "secret");
    EditText name = activity.findViewById(R.id.userName);
    EditText password = activity.findViewById(R.id.userPassword);

    name.setText("other");
    // A name other than the installed identity leaves the hint empty.
    assertEquals("", password.getHint().toString());
    name.setText("JDoe");
    // The hint reads 'unchanged' when the name matches the installed identity, here despite the
    // different letter case.
    assertEquals("unchanged", password.getHint().toString());
    name.setText("");
    // Emptying the name field puts the installed identity back into it.
    assertEquals("jdoe", name.getText().toString());
  }

  @Test(expected = RuntimeException.class)
  public void builderRefusesAnSsidWithoutQuotes() {
    WifiConfigBuilder builder = new WifiConfigBuilder();
    builder.identity = "jdoe";
    builder.password = "secret";
    // The SSID is passed without surrounding quotes, and the builder is expected to throw for it.
    builder.createConfiguration("zalnodor", app);
  }
}
