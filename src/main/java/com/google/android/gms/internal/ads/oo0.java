/*
 * Intercepts resource requests from an ad WebView. Requests from any other WebView get null, so
 * the WebView handles them itself. Each request is first reported to the request listener E, if
 * one is set. Requests whose last path segment is mraid.js are answered with a configured script.
 * Every other URL is delegated to the superclass's A with a non-null header map.
 */
package com.google.android.gms.internal.ads;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import client.ClientConfig;
import services.ServiceRegistry;
import util.WebUtils;

public class oo0 extends sn0 {
    public oo0(ln0 adWebView, cr config, boolean z) {
        super(adWebView, config, z);
    }

    protected final WebResourceResponse h0(WebView webView, String url, Map headers) {
        String mraidSource;
        if (!(webView instanceof ln0)) {
            hh0.g("Tried to intercept request from a WebView that wasn't an AdWebView.");
            return null;
        }
        ln0 adWebView = (ln0) webView;
        ge0 requestListener = this.E;
        if (requestListener != null) {
            requestListener.a(url, headers, 1);
        }
        // File.getName keeps only the text after the last slash and the match ignores case, so
        // ".../ads/MRAID.JS" is served here.
        if (!"mraid.js".equalsIgnoreCase(new File(url).getName())) {
            if (headers == null) {
                // The superclass receives an empty map rather than null.
                headers = Collections.emptyMap();
            }
            return super.A(url, headers);
        }
        if (adWebView.t0() != null) {
            adWebView.t0().b0();
        }
        // The checks run in order, so the i() case wins over l1(), and flag K is used only when
        // neither holds.
        if (adWebView.w().i()) {
            lv flag = tv.M;
            mraidSource = (String) ClientConfig.current().b(flag);
        } else if (adWebView.l1()) {
            lv flag2 = tv.L;
            mraidSource = (String) ClientConfig.current().b(flag2);
        } else {
            lv flag3 = tv.K;
            mraidSource = (String) ClientConfig.current().b(flag3);
        }
        ServiceRegistry.utilities();
        return WebUtils.buildResponse(adWebView.getContext(), adWebView.m().k, mraidSource);
    }
}
