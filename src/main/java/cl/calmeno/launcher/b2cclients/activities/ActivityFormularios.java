/*
 * Forms screen that places FragmentForms in the content frame under a toolbar. When a
 * reimbursement-forms image address is set in LauncherApplicaction.data, it downloads that image
 * on a background thread with LoadImage and shows it in imagenFormularios. doInBackground fetches
 * and decodes the stream, and onPostExecute applies the result on the UI thread.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.fragments.forms.FragmentForms;

import java.io.InputStream;
import java.net.URL;

public class ActivityFormularios extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private ImageView imagenFormularios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standart_toolbar);

        toolbar = (Toolbar) findViewById(R.id.appbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        imagenFormularios = (ImageView) findViewById(R.id.imagenFormularios);
        // An empty address skips the download and leaves the image view as laid out.
        if (!LauncherApplicaction.data.getImagenFormulariosReembolsos().equals("")) {
            new LoadImage().execute(LauncherApplicaction.data.getImagenFormulariosReembolsos());
        }
        setTitle(getString(R.string.formularios).toUpperCase());
        setViews();
    }

    private void setViews() {
        FragmentForms fragmentForms = new FragmentForms();
        // replace runs on every onCreate, so after recreation a new FragmentForms takes the
        // frame's place.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragmentForms).commit();
    }

    @Override
    public void onClick(View v) {

    }

    private class LoadImage extends AsyncTask <String, Integer,Drawable>{

        @Override
        protected Drawable doInBackground(String... params) {
            Drawable d = null;
            try {

                // Any failure while opening or decoding the stream is logged, and d stays null.
                InputStream is = (InputStream) new URL(params[0]).getContent();
                d = Drawable.createFromStream(is, "imagenFormulario");
                is.close();
            } catch (final Exception e) {
                Log.v("ActivityFormularios", "Exception: "+e);
            }

            return d;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            // Runs on the UI thread; a null drawable from a failed download clears the image.
            imagenFormularios.setImageDrawable(drawable);
        }

        @Override
        protected void onPreExecute() {

        }
        @Override
        protected void onCancelled() {
            // Cancellation is only logged; the image view is not touched.
            Log.v("ActivityFormularios", "Tarea Cancelada");
        }
    }
}
