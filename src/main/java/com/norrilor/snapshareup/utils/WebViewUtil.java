package com.norrilor.snapshareup.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norrilor.snapshareup.R;

/**
 * This class is used to open a URL in InApp Browser
 * 
 */
public class WebViewUtil extends Activity {

	
	public static final String TAG = WebViewUtil.class.getName();
	
	/**
	 * Extra keys shared between openWebPageInApp, which writes them, and onCreate, which reads
	 * them.
	 */
	private static final String URL = "url";
	private static final String PROGRESS_BAR = "progress_bar";
	
	

	/**
	 * Open URL in App
	 * @param context
	 * @param url
	 * @param isProgressBar
	 */
	public static void openWebPageInApp(Context context, String url, boolean isProgressBar){
		Intent webIntent = new Intent(context, WebViewUtil.class);
		webIntent.putExtra(URL, url);
		webIntent.putExtra(PROGRESS_BAR, isProgressBar);
		context.startActivity(webIntent);
	}
	
	
	/**
	 * Add http(s) prefix to URL
	 * @param uri
	 * @return
	 */
	public static String checkPrefixInUri(String uri) {
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			uri = "http://" + uri;
		}
		return uri;
	}
	
	/**
	 * Open URL in Mobile browser
	 * @param context
	 * @param uri
	 */
	public static void openWebPageOutApp(Context context, String uri) {

		try {
			// Any failure to start the view intent, such as having no app that handles it, is
			// logged and shown as a toast.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(checkPrefixInUri(uri)));
			context.startActivity(intent);
		} catch (Exception ex) {
			Log.e(TAG, "open web page out app", ex);
			Toast.makeText(context, R.string.no_browser_installed, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
       setContentView(R.layout.webview);
        
       Bundle info = getIntent().getExtras();
       
       String url = null;
       
       
       if(info != null){
    	   url = (String) info.get(URL);
       }
       
		WebView webView = (WebView) findViewById(R.id.webView1);
		
		// The progress flag defaults to false when the extra is absent.
		new OpenInAppBrowserAsyncTask(WebViewUtil.this, webView, info.getBoolean(PROGRESS_BAR, false)).execute(url);
        
    }
	
	
	/**
	 * Load URL in InApp Browser
	 *
	 */
	private class OpenInAppBrowserAsyncTask extends AsyncTask<String, Void, String> {

		private Context context;
		private  ProgressDialog progressDialog;
		private WebView webView;
		private boolean progressBar = false;
		
		protected OpenInAppBrowserAsyncTask(Context context, WebView webView, boolean progressBar){
			this.context = context;
			this.webView = webView;
			this.progressBar = progressBar;
		}

		@Override
		protected void onPreExecute() {
			if(progressBar){
				progressDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_loading));
			}
			
			webView.getSettings().setJavaScriptEnabled(true);
		}

		@Override
		protected String doInBackground(String... params) {

			// Does no background work and simply passes the first non-null URL through to
			// onPostExecute.
			if (params != null && params.length > 0
					&& params[0] != null) {

				return params[0];

			}

			return null;
		}

		@Override
		protected void onPostExecute(String url) 
		{
			if (url != null && webView != null
					) {
				
				// The client is set after loadUrl, and its onPageFinished closes the dialog once
				// the page is done.
				webView.loadUrl( url );
				if(webView != null){
					webView.setWebViewClient(new WebViewClient() {
						public void onPageFinished(WebView view, String url) 
						{
							UiUtil.closeProgressDialog(progressDialog);
						}
					});	
				}else{
					UiUtil.closeProgressDialog(progressDialog);
				}
			} else {
				// With no URL there is nothing to wait for, so the dialog is closed right away.
				UiUtil.closeProgressDialog(progressDialog);
			}
		}
	}
	
}
