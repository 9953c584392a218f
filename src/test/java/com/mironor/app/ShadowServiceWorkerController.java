/*
 * Replaces ServiceWorkerController.getInstance under Robolectric with a controller that does
 * nothing, so code that configures service workers can run without a WebView provider.
 */
package com.mironor.app;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the device's WebView provider, which Robolectric lacks: a controller that does nothing. */
@Implements(ServiceWorkerController.class)
public class ShadowServiceWorkerController {

    @Implementation
    protected static ServiceWorkerController getInstance() {
        return new ServiceWorkerController() {
            @Override
            public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                // Returns null rather than settings, and every call makes a new controller, so
                // nothing set through it is kept.
                return null;
            }

            @Override
            public void setServiceWorkerClient(ServiceWorkerClient client) {
            }
        };
    }
}
