/*
 * Loads the page named by the "url" intent extra into a WebView, under a toolbar whose up arrow
 * acts as back and then closes the screen.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import cl.calmeno.launcher.b2cclients.R;

public class ActivityWebViewTermsPolitics extends BaseActivity{

	Toolbar toolbar;
	private WebView webview;
	private String url; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		url = getIntent().getStringExtra("url"); 
		
		toolbar = (Toolbar) findViewById(R.id.appbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
				finish();
			}
		});
		
		setViews();
		setWebview();
	}

	private void setViews() {
		webview = (WebView) findViewById(R.id.webview);
	}
	
	private void setWebview(){
		// A null or empty url loads nothing, leaving the WebView blank.
		if(url != null && !url.equalsIgnoreCase("")){
			webview.loadUrl(url);
		}
	}
}
