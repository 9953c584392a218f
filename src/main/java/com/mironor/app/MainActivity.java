package com.mironor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.getcapacitor.BridgeActivity;

import java.util.concurrent.Executor;

public class MainActivity extends BridgeActivity {

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            this.mContext = c;
        }

        @JavascriptInterface
        public void setBiometricsEnabled(boolean enabled) {
            SharedPreferences prefs = this.mContext.getSharedPreferences("ZentosPrefs", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("use_biometric", enabled);
            editor.apply();
        }

        @JavascriptInterface
        public boolean isBiometricsEnabled() {
            SharedPreferences prefs = this.mContext.getSharedPreferences("ZentosPrefs", 0);
            return prefs.getBoolean("use_biometric", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(8192, 8192);
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 101);
        }
        WebView webView = this.bridge.getWebView();
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            settings.setCacheMode(-1);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            webView.setLayerType(2, null);
            webView.setDrawingCacheEnabled(true);
            webView.setDrawingCacheQuality(1048576);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            settings.setMixedContentMode(0);
            webView.addJavascriptInterface(new WebAppInterface(this), "AndroidBridge");
        }
        final BiometricManager biometricManager = BiometricManager.from(this);
        SharedPreferences prefs = getSharedPreferences("ZentosPrefs", 0);
        boolean isBiometricEnabled = prefs.getBoolean("use_biometric", false);
        if (isBiometricEnabled && biometricManager.canAuthenticate(32783) == 0) {
            Executor executor = ContextCompat.getMainExecutor(this);
            BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    Toast.makeText(MainActivity.this, "تم إلغاء الدخول بالبصمة. يمكنك الدخول يدوياً.", 1).show();
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    Toast.makeText(MainActivity.this, "تم تسجيل الدخول بنجاح! 🔓", 0).show();
                    MainActivity.this.triggerAppFlow();
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    Toast.makeText(MainActivity.this, "بصمة غير مطابقة. حاول مجدداً.", 0).show();
                }
            };
            BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, callback);
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle("تسجيل الدخول إلى Nexora Learning").setSubtitle("قم بتأكيد هويتك للمتابعة").setAllowedAuthenticators(32783).build();
            biometricPrompt.authenticate(promptInfo);
            return;
        }
        triggerAppFlow();
    }

    private void triggerAppFlow() {
        WebView webView = this.bridge.getWebView();
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String js = "window.startAppFlow ? window.startAppFlow() : (window.biometricsPassed = true)";
                    webView.evaluateJavascript(js, null);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        WebView webView = this.bridge.getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
