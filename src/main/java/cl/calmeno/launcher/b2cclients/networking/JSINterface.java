/*
 * Hands a JSON string to a page in a WebView by calling its JavaScript function userDataCallback
 * with that string as the single argument. The call is posted to the WebView, so it runs on the
 * view's UI thread.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.content.Context;
import android.webkit.WebView;

public class JSINterface {

    private static final String TAG = "JSINterface";

    Context mContext;
    WebView webview;
    String data;

    public JSINterface(Context context, WebView webView, String jsonData) {
        mContext = context;
        webview = webView;
        data = jsonData;
    }

    public void userDataCallback() {
        // The anonymous Runnable receives the data through init, which stores it and returns the
        // same instance for posting.
        webview.post(new Runnable() {

            String jsonData;
            @Override
            public void run() {
                // escape the data so it stays inside the single-quoted JS string literal
                String safeData = jsonData == null ? null : jsonData.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                // Backslashes are doubled before quotes are escaped; the reverse order would
                // double the backslash just added in front of each quote. A null payload is
                // concatenated as the text null.
                webview.loadUrl("javascript:userDataCallback('" +safeData +"')");
            }

            public Runnable init(String jsonData) {
                this.jsonData = jsonData;
                return this;
            }
        }.init(data));

    }
}
