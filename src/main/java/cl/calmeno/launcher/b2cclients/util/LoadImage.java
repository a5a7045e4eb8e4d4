package cl.calmeno.launcher.b2cclients.util;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at the given URL off the main thread and shows it in the view passed to the
 * constructor. Any failure yields a null drawable, which leaves the view empty.
 */
public class LoadImage extends AsyncTask<String, Integer, Drawable> {

	private final ImageView imageView;

	public LoadImage(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Drawable doInBackground(String... params) {
		// The content is cast to InputStream. Any other type throws ClassCastException, which is
		// caught below like a failed download.
		try (InputStream is = (InputStream) new URL(params[0]).getContent()) {
			return Drawable.createFromStream(is, "LoadImage");
		} catch (Exception e) {
			Log.v("LoadImage", "Exception: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}
}
