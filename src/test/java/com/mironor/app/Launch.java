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

    static void installWebView() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "131.0.6778.200";
        ShadowWebView.setCurrentWebViewPackage(webView);
    }

    @Test
    public void start() {
        installWebView();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView webView = shadowOf(activity.getBridge().getWebView());
        System.out.println("Loaded: " + webView.getLastLoadedUrl());
        System.out.println("JavaScript: " + webView.getLastEvaluatedJavascript());
    }
}
