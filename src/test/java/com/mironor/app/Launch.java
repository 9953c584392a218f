/*
 * Builds one MainActivity on Robolectric after giving the shadow WebView a provider package, then
 * drains the main looper, so this test and other test classes can read back what the bridge's
 * WebView loaded and evaluated.
 */
package com.mironor.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app on the Robolectric host and prints what its WebView was given. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Sets the device's WebView package, starts MainActivity through its lifecycle and runs what it posted. */
    static MainActivity start() {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "131.0.6778.200";
        // Set before the activity is built, so it is already in place while the lifecycle runs.
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs everything posted to the main thread during setup, so callers see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void run() {
        ShadowWebView webView = shadowOf(start().getBridge().getWebView());
        System.out.println("Loaded: " + webView.getLastLoadedUrl());
        System.out.println("JavaScript: " + webView.getLastEvaluatedJavascript());
    }
}
