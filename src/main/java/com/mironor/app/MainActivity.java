/*
 * Hosts a Capacitor web app in a WebView and can hold back its startup flow behind a biometric or
 * device-credential prompt. onCreate secures the window, asks for notification permission on
 * Android 13 and later, configures the bridge WebView and exposes a JavaScript interface that
 * reads and writes one shared-preferences flag. onCreate reads that same flag once to decide
 * whether a BiometricPrompt runs first. Only a successful prompt, or a skipped one, reaches
 * triggerAppFlow, which signals the page. Back presses move through WebView history before leaving
 * the activity.
 */
package com.mironor.app;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricManager.Authenticators;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.getcapacitor.BridgeActivity;

import java.util.concurrent.Executor;

public class MainActivity extends BridgeActivity {

    /**
     * Page scripts reach this as "AndroidBridge". It uses the same preferences file and key as
     * onCreate, so a change made from JavaScript only takes effect the next time onCreate runs.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            this.mContext = c;
        }

        @JavascriptInterface
        public void setBiometricsEnabled(boolean enabled) {
            SharedPreferences prefs = this.mContext.getSharedPreferences("ZentosPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("use_biometric", enabled);
            // apply writes to disk in the background, but the in-memory value changes at once, so
            // an immediate isBiometricsEnabled call sees the new setting.
            editor.apply();
        }

        @JavascriptInterface
        public boolean isBiometricsEnabled() {
            SharedPreferences prefs = this.mContext.getSharedPreferences("ZentosPrefs", Context.MODE_PRIVATE);
            // Defaults to false, so no prompt appears until the page turns the flag on.
            return prefs.getBoolean("use_biometric", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps screenshots and recent-apps thumbnails from showing the window's content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // The request does not block; the rest of onCreate runs whether or not the user has
            // answered.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
        }
        WebView webView = this.bridge.getWebView();
        // When the bridge has no WebView, setup and the JavaScript interface are skipped, and
        // triggerAppFlow later does nothing.
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.setDrawingCacheEnabled(true);
            webView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webView.addJavascriptInterface(new WebAppInterface(this), "AndroidBridge");
        }
        final BiometricManager biometricManager = BiometricManager.from(this);
        SharedPreferences prefs = getSharedPreferences("ZentosPrefs", Context.MODE_PRIVATE);
        boolean isBiometricEnabled = prefs.getBoolean("use_biometric", false);
        // Both must hold: the flag is on, and the device can authenticate with a strong biometric
        // or its screen-lock credential. Otherwise the prompt is skipped and the flow starts at
        // once.
        if (isBiometricEnabled && biometricManager.canAuthenticate(Authenticators.BIOMETRIC_STRONG | Authenticators.DEVICE_CREDENTIAL) == BiometricManager.BIOMETRIC_SUCCESS) {
            // The main executor runs the callbacks on the UI thread, where the Toast calls below
            // are made.
            Executor executor = ContextCompat.getMainExecutor(this);
            BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    // An error, including the user cancelling, only shows a toast. triggerAppFlow
                    // is not called, so the page gets no start signal from this launch.
                    Toast.makeText(MainActivity.this, "تم إلغاء الدخول بالبصمة. يمكنك الدخول يدوياً.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    Toast.makeText(MainActivity.this, "تم تسجيل الدخول بنجاح! 🔓", Toast.LENGTH_SHORT).show();
                    triggerAppFlow();
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    // A non-matching attempt leaves the prompt open for another try, so nothing
                    // else happens here.
                    Toast.makeText(MainActivity.this, "بصمة غير مطابقة. حاول مجدداً.", Toast.LENGTH_SHORT).show();
                }
            };
            BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, callback);
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle("تسجيل الدخول إلى Nexora Learning").setSubtitle("قم بتأكيد هويتك للمتابعة").setAllowedAuthenticators(Authenticators.BIOMETRIC_STRONG | Authenticators.DEVICE_CREDENTIAL).build();
            biometricPrompt.authenticate(promptInfo);
            // Returning stops the triggerAppFlow call below from running before authentication
            // succeeds.
            return;
        }
        triggerAppFlow();
    }

    private void triggerAppFlow() {
        WebView webView = this.bridge.getWebView();
        if (webView != null) {
            // Posting defers the script to the WebView's message queue, so it runs after onCreate
            // returns.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // If the page already defines startAppFlow it is called; otherwise
                    // biometricsPassed is set so the page can check it once its scripts load.
                    String js = "window.startAppFlow ? window.startAppFlow() : (window.biometricsPassed = true)";
                    webView.evaluateJavascript(js, null);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        WebView webView = this.bridge.getWebView();
        // Default back handling runs only when there is no WebView or no history to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
