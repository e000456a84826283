/*
 * Shows an HTML file from the app's assets in a WebView with built-in zoom controls. The file name
 * comes from the "fileName" intent extra and is appended to the asset path as given.
 */
package com.braladex.listening.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.braladex.common.util.ActivitySetup;

/**
 * This class is for presenting html help documents
 */
public class HtmlHelp extends Activity
{
    /////////// VARIABLES
    private WebView webView;

    /////////// METHODS

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivitySetup.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.html_help);
        webView = (WebView)findViewById(R.id.helpWebView);
        webView.getSettings().setBuiltInZoomControls(true);
        Intent intent = getIntent();
        String htmlFile = intent.getStringExtra("fileName");
        webView.loadUrl("file:///android_asset/" + htmlFile);
    }
}
