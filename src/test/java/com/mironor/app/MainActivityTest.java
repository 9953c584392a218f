/*
 * Checks MainActivity's start-up on Robolectric: the window and WebView settings, the permission
 * request, the biometric preference kept through the JavaScript bridge, the biometric prompt that
 * holds back the app flow script, and back handling. Every test starts the activity through
 * Launch.start. Before launching, startGated stores the biometric choice and configures the shadow
 * biometric manager, so the gate can be tested both with and without a usable authenticator.
 * Outcomes are read from the shadow WebView's last evaluated JavaScript and from the latest toast.
 */
package com.mironor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowBiometricPrompt.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The exact script expected once the gate opens; tests compare it verbatim, so any change to
     * the string the activity sends must be made here too.
     */
    static final String FLOW = "window.startAppFlow ? window.startAppFlow() : (window.biometricsPassed = true)";

    static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.getBridge().getWebView());
    }

    /**
     * Returns null while no script has been evaluated, which the gate tests use to show the flow
     * was not started.
     */
    static String sent(MainActivity activity) {
        return web(activity).getLastEvaluatedJavascript();
    }

    static MainActivity startGated(boolean canAuthenticate) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the preference is in place before the activity reads it
        // during launch.
        app.getSharedPreferences("ZentosPrefs", 0).edit().putBoolean("use_biometric", true).commit();
        ShadowBiometricManager manager = Shadow.extract(app.getSystemService(BiometricManager.class));
        manager.setCanAuthenticate(canAuthenticate);
        // When authentication is not possible the type is 0, so the activity should skip the
        // prompt, as flowStartsWithoutGate checks.
        manager.setAuthenticatorType(canAuthenticate ? 32783 : 0);
        return Launch.start();
    }

    @Test
    public void startsSecureWithConfiguredWebView() {
        MainActivity activity = Launch.start();
        assertEquals(8192, activity.getWindow().getAttributes().flags & 8192);
        var webView = activity.getBridge().getWebView();
        assertSame(activity.findViewById(com.getcapacitor.android.R.id.webview), webView);
        var settings = webView.getSettings();
        assertTrue(settings.getDomStorageEnabled() && settings.getDatabaseEnabled());
        assertEquals(-1, settings.getCacheMode());
        assertEquals(0, settings.getMixedContentMode());
        assertEquals(2, webView.getLayerType());
        // Starting a second activity in the same test checks that setup does not fail when it runs
        // again.
        Launch.start(); // a relaunch comes up too
    }

    @Test
    public void asksForNotificationPermission() {
        var request = shadowOf(Launch.start()).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertEquals("android.permission.POST_NOTIFICATIONS", request.requestedPermissions[0]);
    }

    @Test
    public void bridgeStoresBiometricChoice() {
        MainActivity activity = Launch.start();
        var bridge = (MainActivity.WebAppInterface) web(activity).getJavascriptInterface("AndroidBridge");
        assertFalse(bridge.isBiometricsEnabled());
        bridge.setBiometricsEnabled(true);
        assertTrue(activity.getSharedPreferences("ZentosPrefs", 0).getBoolean("use_biometric", false));
        assertTrue(bridge.isBiometricsEnabled());
        bridge.setBiometricsEnabled(false);
        assertFalse(bridge.isBiometricsEnabled());
    }

    @Test
    public void biometricGate() {
        MainActivity activity = startGated(true);
        assertEquals("تسجيل الدخول إلى Nexora Learning", getCurrentPrompt().getTitle());
        assertEquals("قم بتأكيد هويتك للمتابعة", getCurrentPrompt().getSubtitle());
        assertEquals(32783, getCurrentPrompt().getAllowedAuthenticators());
        // A failed attempt only shows a toast and sends no script, so the same prompt session
        // stays open for the successful retry that follows.
        failCurrentSessionOnce();
        idleMainLooper();
        assertEquals("بصمة غير مطابقة. حاول مجدداً.", getTextOfLatestToast());
        assertNull(sent(activity));
        authenticateCurrentSessionSuccessfully();
        idleMainLooper();
        assertEquals("تم تسجيل الدخول بنجاح! 🔓", getTextOfLatestToast());
        assertEquals(FLOW, sent(activity));
        // A fresh gated launch opens a new prompt session for the error case.
        activity = startGated(true);
        authenticateCurrentSessionWithError(10, "cancelled");
        idleMainLooper();
        assertEquals("تم إلغاء الدخول بالبصمة. يمكنك الدخول يدوياً.", getTextOfLatestToast());
        assertNull(sent(activity)); // cancelling leaves the gate shut
    }

    @Test
    public void flowStartsWithoutGate() {
        assertEquals(FLOW, sent(Launch.start()));
        MainActivity activity = startGated(false);
        assertNull(getCurrentPrompt());
        assertEquals(FLOW, sent(activity));
    }

    @Test
    public void backGoesBackThenFinishes() {
        MainActivity activity = Launch.start();
        ShadowWebView webView = web(activity);
        webView.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // With no history left, the second press finishes the activity instead of calling goBack
        // again, so the count stays at 1.
        webView.setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
