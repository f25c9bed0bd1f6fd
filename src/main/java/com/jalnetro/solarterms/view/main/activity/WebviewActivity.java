/*
 * Displays a web page in an in-app WebView, titled from the intent extras, with a close button
 * that ends the screen.
 */
package com.jalnetro.solarterms.view.main.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnetro.solarterms.R;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class WebviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webview);
        // Without a WebViewClient, links tapped in the page would be handed to another app instead
        // of loading in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
