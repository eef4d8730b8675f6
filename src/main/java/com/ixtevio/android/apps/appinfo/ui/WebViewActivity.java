package com.ixtevio.android.apps.appinfo.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtevio.android.apps.appinfo.R;

import java.io.File;

/**
 * Shows the page of the extra "url", titled by "title"; "share_file_path" offers a share item.
 */
public class WebViewActivity extends AppCompatActivity {
    private String shareFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);

        Bundle extras = getIntent().getExtras();
        String title = extras.getString("title");
        if (title != null) {
            setTitle(title);
        }
        boolean overviewMode = extras.getBoolean("overview_mode", false);
        webView.getSettings().setLoadWithOverviewMode(overviewMode);
        webView.getSettings().setUseWideViewPort(overviewMode);
        shareFilePath = extras.getString("share_file_path");

        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(extras.getString("url"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (shareFilePath != null) {
            getMenuInflater().inflate(R.menu.web_view, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/xml");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareFilePath)));
            startActivity(Intent.createChooser(intent, getString(R.string.share_to_title)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
