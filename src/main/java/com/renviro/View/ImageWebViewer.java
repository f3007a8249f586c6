/*
 * Shows the page named by the "url" intent extra in a zoomable WebView, under a toolbar titled by
 * the "title" extra. A progress dialog is shown before the first load and again for every link
 * followed. It is dismissed when any page finishes loading, and also in onDestroy. Both the
 * toolbar's back icon and any of its menu items leave the screen through onBackPressed, which adds
 * a slide-out animation.
 */
package com.renviro.View;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renviro.R;

public class ImageWebViewer extends AppCompatActivity {
    WebView webView;
    ProgressDialog progressDialog;
    Toolbar actionBar;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_webview);

        //Set up the toolbar with the page title
        actionBar = findViewById(R.id.toolbar);
        title = getIntent().getStringExtra("title");
        actionBar.setTitle(title);
        actionBar.setNavigationIcon(R.mipmap.ic_action_back);
        // Inflated directly on the toolbar so the home item exists at once. After
        // setSupportActionBar, onCreateOptionsMenu supplies the menu.
        actionBar.inflateMenu(R.menu.menu_item_home);
        setSupportActionBar(actionBar);
        actionBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Set after setSupportActionBar, so this listener replaces the one the support action bar
        // installs on the toolbar. Every item tap therefore goes back instead of reaching
        // onOptionsItemSelected.
        actionBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onBackPressed();
                return true;
            }
        });

        // Indeterminate dialog shown before the initial load. onPageFinished is what dismisses it,
        // and it is reused for later link loads.
        progressDialog = ProgressDialog.show(this, null, "Loading...",true);

        //Setup webView here
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // Wide viewport plus overview mode lays the page out at its full width and zooms out so it
        // fits the screen. The zoom settings let the user zoom back in, as with a large image.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setBackgroundColor(Color.WHITE);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Load every link inside this WebView, showing progress
                progressDialog.show();
                view.loadUrl(url);
                // Returning true after loading the URL itself keeps navigation inside this WebView
                // and not in another app. It also re-shows the progress dialog for that load.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url){
                progressDialog.dismiss();
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The support action bar rebuilds the toolbar's menu from here.
        getMenuInflater().inflate(R.menu.menu_item_home, menu);
        return true;
    }

    @Override
    protected void onPause(){
        super.onPause();

    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy(){
        // The loading dialog still shows when the screen is left before the page has finished.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        slideLeft();
    }

    /**
     * Applies the slide-out transition to the activity that is finishing.
     */
    public void slideLeft(){

        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

}
