/*
 * Checks the location permission flow of H5LocatePlugin and LocationPermissionHandlerImpl under
 * Robolectric. It covers guide dialogs, the answers sent back to the page, the two-day quiet
 * period after a refusal, the Wi-Fi accuracy check and the gate that holds location requests.
 * setUp first rewrites the handler's statics by reflection, turns both providers on and opens an
 * H5Container whose web view carries the plugin. Each test then calls a plugin or handler method,
 * drains the main looper, clicks a button on the latest dialog and reads the granted value from
 * the last evaluated script. No permission is granted unless a test grants it.
 */
package ctrip.common.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import common.res.R;

import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationType;
import ctrip.android.view.h5.view.H5Container;
import ctrip.base.HybridConfigInitializer;
import ctrip.foundation.util.DeviceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionTest {
    private Application app;
    private H5Container container;
    private H5LocatePlugin plugin;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The handler keeps the context, prefs and dialog of the first application in statics.
        setStatic("appContext", app);
        // The prefs name must match the one helpersReadProvidersAndTheTwoDayWindow edits, or that
        // test's back-dated time would not be seen.
        setStatic("prefs", app.getSharedPreferences("CTPermissionHelper_Guard", Context.MODE_PRIVATE));
        // A null instance leaves no handler object from an earlier test in place.
        setStatic("instance", null);
        // The flag is public and static, so it is reset directly, and no showing state from an
        // earlier test carries over.
        LocationPermissionHandlerImpl.dialogShowing = false;
        // Both providers start enabled; tests that need location off call setProviders(false)
        // themselves.
        setProviders(true);
        HybridConfigInitializer.initHybridConfig();
        container = Robolectric.buildActivity(H5Container.class,
                new Intent(app, H5Container.class).putExtra(H5Container.EXTRA_URL, "https://m.example/near")).setup().get();
        // The cast throws if something other than an H5LocatePlugin is registered under Locate_a.
        plugin = (H5LocatePlugin) shadowOf(container.mWebView).getJavascriptInterface("Locate_a");
    }

    /**
     * field.set with a null target only works because these fields are static, and
     * getDeclaredField throws NoSuchFieldException if the name does not match.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = LocationPermissionHandlerImpl.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private void setProviders(boolean enabled) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
    }

    /**
     * The two accuracy tests differ only in the type of the connected active network set here.
     */
    private void setWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same parsing as the callback helper in H5UtilPluginTest: the JSON object between the first (
     * and the last ), with tag cb, and data.granted returned as 1 or 0 in these tests.
     */
    private String granted() throws Exception {
        String js = shadowOf(container.mWebView).getLastEvaluatedJavascript();
        JSONObject result = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        assertEquals("cb", result.getString("tag"));
        return result.getJSONObject("data").getString("granted");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The message is pasted into the JSON unescaped, so it must hold no quote or backslash; need
     * it becomes customerAlertMessage with the value need it.
     */
    private static String command(String message) {
        return "{\"callbackTagName\":\"cb\",\"arguments\":{\"customerAlertMessage\":\"" + message + "\"}}";
    }

    @Test
    public void checkLocationPermissionGrantedAnswersOne() throws Exception {
        // With fine location granted, the plugin answers 1 at once and no guide dialog appears.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        plugin.checkLocationPermission("{\"callbackTagName\":\"cb\"}");
        idle();
        assertEquals("1", granted());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void checkLocationPermissionShowsGuideWithCustomMessageAndCloseAnswersZero() throws Exception {
        // With no permission granted, the guide opens with the customerAlertMessage text in its
        // message view.
        plugin.checkLocationPermission(command("need it"));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("need it", text(dialog, R.id.alert_message_tv));
        // The cancel icon dismisses the guide, and the page gets 0.
        dialog.findViewById(R.id.alert_cancel_iv).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("0", granted());
    }

    /**
     * NATIVE graphics mode lets Robolectric really measure and lay out the dialog, which the size
     * and line checks need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void checkLocationPermissionSettingsAsksForPermissionAndAnswersZero() throws Exception {
        plugin.checkLocationPermission("{\"callbackTagName\":\"cb\"}");
        idle();
        // the guide is about 280dp wide and shows its whole message, wrapped
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.alert_message_tv);
        View root = (View) message.getParent();
        // The tolerance is 8dp either side of 280dp, converted to pixels for the test screen's
        // density.
        assertEquals(DeviceUtil.getPixelFromDip(280), root.getWidth(), DeviceUtil.getPixelFromDip(8));
        assertTrue(message.getLineCount() > 1);
        // A view at least as tall as its text layout cuts no line off.
        assertTrue(message.getHeight() >= message.getLayout().getHeight());
        // The settings button answers 0 at once and then asks for permissions; the request's
        // second entry must be fine location.
        ShadowDialog.getLatestDialog().findViewById(R.id.go_to_setting_btn).performClick();
        idle();
        assertEquals("0", granted());
        ShadowActivity.PermissionsRequest request = shadowOf(container).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[1]);
    }

    @Test
    public void timeRestrictShowsGuideOnceThenAnswersZeroForTwoDays() throws Exception {
        // The first time-restricted call shows the guide, and closing it answers 0.
        plugin.checkLocationPermissionTimeRestrict(command("only once"));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("only once", text(dialog, R.id.alert_message_tv));
        dialog.findViewById(R.id.alert_cancel_iv).performClick();
        idle();
        assertEquals("0", granted());

        // reset forgets the first dialog, so a null latest dialog below proves the second call
        // showed none.
        ShadowDialog.reset();
        // Inside the two-day window, the call answers 0 without showing a dialog.
        plugin.checkLocationPermissionTimeRestrict(command("again"));
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("0", granted());
    }

    @Test
    public void checkLocationAccuracyOnWifiAnswersOne() throws Exception {
        setWifi(true);
        plugin.checkLocationAccuracy("{\"callbackTagName\":\"cb\"}");
        idle();
        assertEquals("1", granted());
    }

    @Test
    public void checkLocationAccuracyWithoutWifiOpensWifiSettings() throws Exception {
        // Off Wi-Fi, the dialog carries the no-Wi-Fi title and the custom message; its settings
        // button opens the Wi-Fi settings screen and answers 0.
        setWifi(false);
        plugin.checkLocationAccuracy(command("use wifi"));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_wifi_with_low_location_precision_alert_title), text(dialog, R.id.alert_title_tv));
        assertEquals("use wifi", text(dialog, R.id.alert_message_tv));
        dialog.findViewById(R.id.go_to_setting_btn).performClick();
        idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(container).getNextStartedActivity().getAction());
        assertEquals("0", granted());
    }

    @Test
    public void preLocationGateHoldsRequestsUntilTheDialogIsClosed() {
        // A last known GPS fix is set so that the callbacks could report a coordinate if the gate
        // let them through with one.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // From here on, startLocating waits on the handler's dialog instead of running at once.
        LocationPermissionHandlerImpl.registerPreLocationHandler();
        List<String> located = new ArrayList<>();
        // The reason passed as why shows as the dialog's message under the no-permission title.
        CTLocationManager.getInstance().startLocating("why", CTLocationType.Default, false, c -> located.add("first " + c));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_location_alert_title_no_permission), text(dialog, R.id.alert_title_tv));
        assertEquals("why", text(dialog, R.id.alert_message_tv));
        // A second request made while the dialog is open is held as well; neither callback runs.
        CTLocationManager.getInstance().startLocating("", CTLocationType.Default, false, c -> located.add("second " + c));
        idle();
        assertTrue(located.isEmpty());

        // Cancel releases the held requests in the order they came and records a refusal, which
        // isProhibitedRecently then reports.
        dialog.findViewById(R.id.alert_cancel_iv).performClick();
        idle();
        // closed without a grant: no coordinate, though the device has a fix
        assertEquals("[first null, second null]", located.toString());
        assertTrue(LocationPermissionHandlerImpl.isProhibitedRecently());
    }

    @Test
    public void preLocationGateGoesOnAfterThePermissionAnswer() {
        LocationPermissionHandlerImpl.registerPreLocationHandler();
        List<String> located = new ArrayList<>();
        CTLocationManager.getInstance().startLocating("", CTLocationType.Default, false, c -> located.add("held"));
        idle();
        // Settings sends a permission request but does not yet release the held request.
        ShadowDialog.getLatestDialog().findViewById(R.id.go_to_setting_btn).performClick();
        idle();
        assertTrue(located.isEmpty());

        ShadowActivity.PermissionsRequest request = shadowOf(container).getLastRequestedPermission();
        // Two grants answer the two requested permissions through the activity, and the held
        // request then runs once.
        container.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(1, located.size());
    }

    @Test
    public void preLocationGateOpensSettingsWhenLocationIsOff() {
        // With both providers off, the dialog's settings button is expected to open the system
        // location settings and let the held request go on.
        setProviders(false);
        LocationPermissionHandlerImpl.registerPreLocationHandler();
        List<String> located = new ArrayList<>();
        CTLocationManager.getInstance().startLocating("", CTLocationType.Default, false, c -> located.add("held"));
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_to_setting_btn).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(container).getNextStartedActivity().getAction());
        assertEquals(1, located.size());
    }

    @Test
    public void helpersReadProvidersAndTheTwoDayWindow() {
        // isLocationEnabled follows the provider state that setProviders sets.
        LocationPermissionHandlerImpl handler = LocationPermissionHandlerImpl.getInstance();
        assertTrue(handler.isLocationEnabled());
        setProviders(false);
        assertFalse(LocationPermissionHandlerImpl.isGpsEnabled());
        assertFalse(LocationPermissionHandlerImpl.isNetworkEnabled());
        assertFalse(handler.isLocationEnabled());

        assertFalse(LocationPermissionHandlerImpl.isProhibitedRecently());
        // The stored time under lastProhibitTime is what isProhibitedRecently compares with the
        // current time.
        LocationPermissionHandlerImpl.recordProhibitTime();
        assertTrue(LocationPermissionHandlerImpl.isProhibitedRecently());
        SharedPreferences prefs = app.getSharedPreferences("CTPermissionHelper_Guard", Context.MODE_PRIVATE);
        // 172800000 ms is 48 hours, so one millisecond more puts the stored time just outside the
        // two-day window. commit writes before the check reads it.
        prefs.edit().putLong("lastProhibitTime", System.currentTimeMillis() - 172800001L).commit();
        assertFalse(LocationPermissionHandlerImpl.isProhibitedRecently());
    }

    @Test
    public void checkLocationWithCoarseAccessGrantsWithoutDialog() {
        // Coarse location alone counts as granted: only onPermissionGranted is called and no
        // dialog appears.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> events = new ArrayList<>();
        LocationPermissionHandlerImpl.getInstance().checkLocationWithDefault(container, true, 1, new SkippablePermissionCallback() {
            @Override
            public void onAlreadyProhibited() {
                events.add("prohibited");
            }

            @Override
            public void onPermissionGranted() {
                events.add("granted");
            }

            @Override
            public void onCancelled() {
                events.add("cancelled");
            }

            @Override
            public void onSettingsClicked() {
                events.add("settings");
            }
        });
        idle();
        assertEquals("[granted]", events.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
