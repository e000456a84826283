/*
 * Shows either a bundled asset page named by the "fileName" extra or a word card HTML string
 * passed through launchWordCard, in a WebView with JavaScript enabled. Page scripts call
 * WordCardClick on the bridge registered as "android", and the bridge forwards the word through
 * WordCardListener to the activity's own WordCardClick. That method speaks the word, or acts like
 * Back when the word is empty.
 */
package com.braladex.listening.engine.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.listing.BaseActivity;
import app.resources.ListeningApp;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.logging.ErrorLogger;
import speech.Speaker;

/**
 * Activity for displaying help pages and word cards as HTML.
 */
public class HtmlHelpActivity extends BaseActivity {

    private WebView webView;
    private WordCardBridge bridge = null;

    private int clickCount = 0;

    /**
     * Puts the card HTML in the "wordCardHtml" extra; onCreate uses it only when there is no
     * "fileName" extra.
     */
    public static void launchWordCard(String html, Context context) {
        Intent intent = new Intent(context, HtmlHelpActivity.class);
        intent.putExtra("wordCardHtml", html);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityHtmlHelp);
        bridge = new WordCardBridge(new WordCardListener() {
            @Override
            public void onWordCardClick(String word) {
                WordCardClick(word);
            }
        });
        webView = findViewById(ViewIds.webView);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts see only the bridge object, not the activity; the activity's method is
        // reached through the bridge's listener.
        webView.addJavascriptInterface(bridge, "android");
        String fileName = getIntent().getStringExtra("fileName");
        if (fileName != null) {
            webView.loadUrl("file:///android_asset/" + fileName);
            setTitleRes(StringIds.helpTitle);
        } else {
            String wordCardHtml = getIntent().getStringExtra("wordCardHtml");
            if (wordCardHtml != null) {
                setTitleRes(StringIds.wordCardTitle);
                // With the assets folder as base URL, relative links in the card HTML resolve to
                // bundled asset files.
                webView.loadDataWithBaseURL("file:///android_asset/", wordCardHtml, "text/html", "utf-8", null);
            }
        }
    }

    interface WordCardListener {
        void onWordCardClick(String word);
    }

    /**
     * An object exposed to page content via JavaScript interface.
    */
    public static class WordCardBridge {
        /**
         * May be null, in which case clicks are dropped.
         */
        WordCardListener listener;

        public WordCardBridge(WordCardListener listener) {
            this.listener = listener;
        }

        /**
         * Exceptions thrown by the listener are logged here and do not propagate back into the
         * page's script call.
         */
        @JavascriptInterface
        public void WordCardClick(String word) {
            try {
                if (listener != null) {
                    listener.onWordCardClick(word);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @JavascriptInterface
    public void WordCardClick(final String word) {
        // Bridge calls arrive on a WebView thread, so UI and Speaker work is moved to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(word)) {
                        HtmlHelpActivity.this.onBackPressed();
                    } else {
                        // The activity is registered with Speaker before each speak call.
                        Speaker.getInstance().register(HtmlHelpActivity.this);
                        // every second click uses the slower rate
                        boolean evenClick = (clickCount++) % 2 == 0;
                        Speaker.getInstance().speak(word, ListeningApp.defaultLocale, evenClick ? 1.0 : 0.5, null);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }
}
