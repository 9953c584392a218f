package com.mironor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String FLOW = "window.startAppFlow ? window.startAppFlow() : (window.biometricsPassed = true)";

    static MainActivity start() {
        Launch.installWebView();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.getBridge().getWebView());
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ZentosPrefs", 0);
    }

    static MainActivity startGated(boolean canAuthenticate) {
        prefs().edit().putBoolean("use_biometric", true).commit();
        ShadowBiometricManager manager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        manager.setCanAuthenticate(canAuthenticate);
        manager.setAuthenticatorType(canAuthenticate ? 32783 : 0);
        return start();
    }

    @Test
    public void startsSecureWithConfiguredWebView() {
        MainActivity activity = start();
        assertEquals(8192, activity.getWindow().getAttributes().flags & 8192);
        WebView webView = activity.getBridge().getWebView();
        assertSame(activity.findViewById(com.getcapacitor.android.R.id.webview), webView);
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getDomStorageEnabled() && settings.getDatabaseEnabled());
        assertEquals(-1, settings.getCacheMode());
        assertEquals(0, settings.getMixedContentMode());
        assertEquals(2, webView.getLayerType());
        assertNotNull(web(activity).getJavascriptInterface("AndroidBridge"));
        assertNotNull(start().getBridge().getWebView());
    }

    @Test
    public void asksForNotificationPermission() {
        ShadowActivity.PermissionsRequest request = shadowOf(start()).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(new String[] {"android.permission.POST_NOTIFICATIONS"}, request.requestedPermissions);
    }

    @Test
    public void bridgeStoresBiometricChoice() {
        MainActivity.WebAppInterface bridge = (MainActivity.WebAppInterface) web(start()).getJavascriptInterface("AndroidBridge");
        assertFalse(bridge.isBiometricsEnabled());
        bridge.setBiometricsEnabled(true);
        assertTrue(prefs().getBoolean("use_biometric", false));
        assertTrue(bridge.isBiometricsEnabled());
        bridge.setBiometricsEnabled(false);
        assertFalse(bridge.isBiometricsEnabled());
    }

    @Test
    public void gatePromptsThenStartsFlowOnSuccess() {
        MainActivity activity = startGated(true);
        BiometricPrompt prompt = ShadowBiometricPrompt.getCurrentPrompt();
        assertEquals("تسجيل الدخول إلى Nexora Learning", prompt.getTitle());
        assertEquals("قم بتأكيد هويتك للمتابعة", prompt.getSubtitle());
        assertEquals(32783, prompt.getAllowedAuthenticators());
        assertNull(web(activity).getLastEvaluatedJavascript());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals("تم تسجيل الدخول بنجاح! 🔓", ShadowToast.getTextOfLatestToast());
        assertEquals(FLOW, web(activity).getLastEvaluatedJavascript());
    }

    @Test
    public void gateErrorStartsFlow() {
        MainActivity activity = startGated(true);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(10, "cancelled");
        idle();
        assertEquals("تم إلغاء الدخول بالبصمة. يمكنك الدخول يدوياً.", ShadowToast.getTextOfLatestToast());
        assertEquals(FLOW, web(activity).getLastEvaluatedJavascript());
    }

    @Test
    public void gateMismatchWaitsForSuccess() {
        MainActivity activity = startGated(true);
        ShadowBiometricPrompt.failCurrentSessionOnce();
        idle();
        assertEquals("بصمة غير مطابقة. حاول مجدداً.", ShadowToast.getTextOfLatestToast());
        assertNull(web(activity).getLastEvaluatedJavascript());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals(FLOW, web(activity).getLastEvaluatedJavascript());
    }

    @Test
    public void flowStartsWithoutGate() {
        assertEquals(FLOW, web(start()).getLastEvaluatedJavascript());
        MainActivity activity = startGated(false);
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertEquals(FLOW, web(activity).getLastEvaluatedJavascript());
    }

    @Test
    public void backGoesBackThenFinishes() {
        MainActivity activity = start();
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web(activity).setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
