/*
 * Hosts a local HTML refund-request form in a WebView and serves it through a JavaScript bridge
 * named JSConnection. The page's bridge calls become RoboSpice requests run by spiceManager, and
 * each reply goes back to a page function by loading a javascript: URL whose argument is quoted by
 * toJsString. Photos come from the camera or the gallery. Each one is scaled down, compressed to
 * JPEG, Base64-encoded and uploaded by requestRefundImageSave, while a timer-driven progress
 * dialog runs. showCamera stores the request id, document type code and action in fields. The
 * permission result, the activity result and the upload all read those fields later, and the photo
 * path and ids are kept across recreation through the saved-state bundle.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.Prestacion;
import cl.calmeno.launcher.b2cclients.model.SolicitudReembolso;
import cl.calmeno.launcher.b2cclients.networking.RequestRefundGenericRequest;
import cl.calmeno.launcher.b2cclients.networking.RequestRefundSaveRequest;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs the intent extras SOLICITUD_REEMBOLSO and PRESTACION, plus an optional policy string.
 * spiceManager, launchRingDialog, getmRingProgressDialog and showErrorMessage are not declared
 * here, so they are inherited.
 */
public class ActivityRequestRefund extends BaseActivity {

    private static final String TAG = "ActivityRequestRefund";

    private Toolbar toolbar;
    private Activity mActivity;
    private WebView webview;

    /**
     * Request codes passed to startActivityForResult; onActivityResult picks its branch by
     * comparing against them.
     */
    private static final int SELECT_PHOTO = 2;
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String CURRENT_PHOTO_PATH = "mCurrentPhotoPath";
    private static final String CURRENT_REQUEST_ID = "mCurrentRequestId";
    private static final String CURRENT_TYPE_DOC_CODE = "mCurrenTypeDocCode";

    private static final String APP_SCHEME = "calmeno-app:";

    /**
     * Set by createImageFile just before the camera is launched, and decoded in onActivityResult.
     * It is saved in the bundle because the activity can be recreated while the camera app is in
     * front.
     */
    private String mCurrentPhotoPath;
    private String mCurrentPhotoExtension = "jpg";
    /**
     * Request id and document type code from the latest showCamera call; requestRefundImageSave
     * sends them with the uploaded image.
     */
    private String mCurrentRequestId;
    private String mCurrenTypeDocCode;
    private String token;
    private String rut;
    private String policy;
    /**
     * 1 means camera and 2 means gallery. It is kept so onRequestPermissionsResult can resume the
     * action the page asked for once storage permission is granted.
     */
    private int mAction;
    private SolicitudReembolso solicitudReembolso;
    private Prestacion prestacion;

    /**
     * The upload in flight, kept so the progress dialog's back handler can cancel it. Only a
     * successful upload sets it back to null.
     */
    private RequestRefundSaveRequest request;

    private ProgressDialog progressD;
    /**
     * Current progress value. Both timer phases advance it, so the fast end phase continues from
     * wherever the slow phase stopped.
     */
    private int percent;
    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;
    private Runnable percentRunnable;
    /**
     * The slow phase stops at 80 and waits. The end phase runs on to 100 and then closes the
     * dialog.
     */
    private static final int PROGRESS_LIMIT = 80;
    private static final int PROGRESS_LIMIT_END = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_refund);
        mActivity = this;
        toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the normal back handling and then also finishes the activity.
                onBackPressed();
                finish();
            }
        });

        // Non-null only when the activity is being recreated, for example after being killed while
        // the camera app was open.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString(CURRENT_PHOTO_PATH);
            mCurrentRequestId = savedInstanceState.getString(CURRENT_REQUEST_ID);
            mCurrenTypeDocCode = savedInstanceState.getString(CURRENT_TYPE_DOC_CODE);
        }
        initData();
        initViews();
    }

    /**
     * getExtras() returns null for an intent without extras, so the activity must be started with
     * both serializable extras present. The token and rut default to empty strings when the
     * preferences lack them.
     */
    private void initData() {
        setTitle(getResources().getString(R.string.solicitud_de_reembolso));
        token = CRSharedData.getStringPreference("api_token", "", this);
        rut = CRSharedData.getStringPreference("user_rut", "", this);
        policy = getIntent().getStringExtra("policy");
        solicitudReembolso = (SolicitudReembolso)getIntent().getExtras().getSerializable("SOLICITUD_REEMBOLSO");
        prestacion = (Prestacion)getIntent().getExtras().getSerializable("PRESTACION");
    }

    /**
     * The bridge object is registered before loadUrl, so scripts on index.html can call
     * JSConnection as soon as they run.
     */
    private void initViews() {
        webview = (WebView)findViewById(R.id.webview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = webview.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);

        JSINterface jsInterface = new JSINterface(this);
        webview.addJavascriptInterface(jsInterface, "JSConnection");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the app's own local pages stay in the WebView, where the bridge is attached.
                // Web links and any other scheme, such as the app's own, are handed to the system
                // to open.
                if (url.startsWith("file:///android_asset/")) {
                    return false;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        });
        webview.loadUrl("file:///android_asset/www/index.html");
    }

    public class JSINterface {
        Context mContext;

        JSINterface(Context context) {
            mContext = context;
        }


        /**
         * Calls the page function named by callback with the quoted jsonData. For example,
         * callback updateFormDataCallback with data {"a":1} loads
         * javascript:updateFormDataCallback("{\"a\":1}"). The function name itself is inserted as
         * given.
         */
        private void updateFormDataCallback(String jsonData, String callback) {
            webview.post(new Runnable() {
                String jsonData;
                String callbackFunction;
                // init stores the values in the anonymous Runnable and returns it, so the
                // arguments can be handed to the posted task.
                public Runnable init(String value, String callback){
                    jsonData = value;
                    callbackFunction = callback;
                    return this;
                }
                @Override
                public void run() {
                    webview.loadUrl("javascript:" + callbackFunction + "(" + toJsString(jsonData) + ")");
                }
            }.init(jsonData, callback));
        }

        @JavascriptInterface
        public void updateFormData(int id, String method, String json, String callback) {
            JSONObject jsonRequest=new JSONObject();
            try {
                // The ring dialog opens before the request is queued, and both listener outcomes
                // dismiss it.
                launchRingDialog(null, "Cargando");
                jsonRequest.put("id", id);
                jsonRequest.put("method", method);
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch below does
                    // not run in practice.
                    jsonRequest.put("json", URLEncoder.encode(json, "UTF-8"));
                } catch (UnsupportedEncodingException e) {}

                RequestRefundGenericRequest request = new RequestRefundGenericRequest(mActivity, jsonRequest, callback);
                spiceManager.execute(request, new RequestListener<String>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // On failure only an error message is shown, and the page gets no
                        // callback.
                        showErrorMessage(getResources().getString(R.string.error_server_error));
                        getmRingProgressDialog().dismiss();
                    }

                    @Override
                    public void onRequestSuccess(final String responseStr) {
                        Log.v(TAG, "onRequestSuccess Respuesta: " + responseStr);
                        getmRingProgressDialog().dismiss();
                        updateFormDataCallback(responseStr, "updateFormDataCallback");
                    }
                });
            } catch (JSONException e) {
                Log.v(TAG, e.getMessage());
            }
        }

        @JavascriptInterface
        public void submitFormData(int id, String method, String json, String callback) {
            JSONObject jsonRequest=new JSONObject();
            try {
                launchRingDialog(null, "Cargando");
                jsonRequest.put("id", id);
                jsonRequest.put("method", method);
                try {
                    jsonRequest.put("json", URLEncoder.encode(json, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Log.v(TAG, e.getMessage());
                }

                RequestRefundGenericRequest request = new RequestRefundGenericRequest(mActivity, jsonRequest, callback);
                spiceManager.execute(request, new RequestListener<String>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        showErrorMessage(getResources().getString(R.string.error_server_error));
                        getmRingProgressDialog().dismiss();
                    }

                    @Override
                    public void onRequestSuccess(final String responseStr) {
                        getmRingProgressDialog().dismiss();
                        updateFormDataCallback(responseStr, "submitFormCallback");
                    }
                });
            } catch (JSONException e) {
                Log.v(TAG, e.getMessage());
            }
        }

        /**
         * Hands the server's reply for an image deletion to the page's finishRemoveImage function.
         */
        private void removeImageCallback(String jsonData) {
            webview.post(new Runnable() {
                String jsonData;
                public Runnable init(String value){
                    jsonData = value;
                    return this;
                }
                @Override
                public void run() {
                    webview.loadUrl("javascript:finishRemoveImage(" + toJsString(jsonData) + ")");
                }
            }.init(jsonData));
        }

        @JavascriptInterface
        public void removeImage(int id, String method, String json) {
            JSONObject jsonRequest=new JSONObject();
            try {
                launchRingDialog(null, getResources().getString(R.string.deleting));
                jsonRequest.put("id", id);
                jsonRequest.put("method", method);
                jsonRequest.put("json", json);

                RequestRefundGenericRequest request = new RequestRefundGenericRequest(mActivity, jsonRequest);
                spiceManager.execute(request, new RequestListener<String>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        showErrorMessage(getResources().getString(R.string.error_server_error));
                        getmRingProgressDialog().dismiss();
                    }

                    @Override
                    public void onRequestSuccess(final String responseStr) {
                        getmRingProgressDialog().dismiss();
                        removeImageCallback(responseStr);
                    }
                });
            } catch (JSONException e) {
                Log.v(TAG, e.getMessage());
            }
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        /**
         * Passes the refund request's data string to the page's userDataCallback function.
         */
        private void drawUserdataCall(String jsonData) {
            webview.post(new Runnable() {
                String jsonData;
                public Runnable init(String value){
                    jsonData = value;
                    return this;
                }
                @Override
                public void run() {
                    webview.loadUrl("javascript:userDataCallback(" + toJsString(jsonData) + ")");
                }
            }.init(jsonData));
        }

        @JavascriptInterface
        public void userDataCallback() {
            if (webview != null) {
                drawUserdataCall(solicitudReembolso.getData());
            }
        }

        @JavascriptInterface
        public void finishActivity() {
            finish();
        }

        @JavascriptInterface
        public void init() {
            JSONObject jsonRequest=new JSONObject();
            try {
                jsonRequest.put("key", token);
                jsonRequest.put("rut", rut);
                jsonRequest.put("poliza", policy);
                jsonRequest.put("CodPrestacion", prestacion.getCodPrestacion());
                jsonRequest.put("Glosa", prestacion.getGlosa());
                jsonRequest.put("UrlIcono", prestacion.getUrlIcono());

                webview.post(new Runnable() {
                    JSONObject jsonObject;
                    public Runnable init(JSONObject object){
                        jsonObject = object;
                        return this;
                    }
                    @Override
                    public void run() {
                        webview.loadUrl("javascript:init(" + toJsString(jsonObject.toString()) + ")");
                    }
                }.init(jsonRequest));

            } catch (JSONException e) {
                Log.v(TAG, "error al generar json");
            }
        }

        @JavascriptInterface
        public void showCamera(int action, String requestId, String typeDocCode) {
            mCurrentRequestId = requestId;
            mCurrenTypeDocCode = typeDocCode;
            mAction = action;

            // Without permission a request dialog is shown and this call stops here.
            // onRequestPermissionsResult resumes the action if the user grants it.
            if (!isStoragePermissionGranted()) {
                return;
            }

            // Action 1 opens the camera, action 2 opens the gallery picker, and any other value
            // does nothing.
            if (action == 1) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no app can handle image capture, and then
                // nothing is launched.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            Log.v("calmeno", "ERROR AL GUARDAR LA IMAGEN");
                        }

                        // If createImageFile threw, no file exists for the camera to write to, so
                        // the camera is not started.
                        if (photoFile != null) {
                            // Allows passing a file:// Uri to the camera app
                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());
                            // With EXTRA_OUTPUT the camera writes the full-size photo to this
                            // file. onActivityResult therefore decodes mCurrentPhotoPath and does
                            // not read the returned intent.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                        }
                    }
                }
            } else if (action == 2) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intent,
                        "Seleccionar Archivo"), SELECT_PHOTO);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the activity state
        outState.putString(CURRENT_PHOTO_PATH, mCurrentPhotoPath);
        outState.putString(CURRENT_REQUEST_ID, mCurrentRequestId);
        outState.putString(CURRENT_TYPE_DOC_CODE, mCurrenTypeDocCode);
        super.onSaveInstanceState(outState);
    }


    /**
     * A cancelled camera or picker returns a result other than RESULT_OK, and then nothing is
     * uploaded. Both branches send a JPEG at quality 60, scaled to fit inside 2500x2500.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
            // If decoding fails the bitmap is null, resize passes null through, and the upload
            // below is skipped.
            bitmap = resize(bitmap, 2500, 2500);

            if (bitmap != null) {
                String ImageBase64 = encodeToBase64(bitmap, Bitmap.CompressFormat.JPEG, 60);
                requestRefundImageSave(ImageBase64, "jpg");
                // recycle runs only after the Base64 string has been built, so the encoded data is
                // already held outside the bitmap.
                bitmap.recycle();
            }
        }
        if (requestCode == SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
            // Content URI of the image chosen in the picker; the query below turns it into a file
            // path.
            Uri selectedImage = returnIntent.getData();

            String[] filePath = { MediaStore.Images.Media.DATA };
            // A provider may give no cursor, no row or no such column; the path then stays null and
            // no photo is sent.
            Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
            String picturePath = null;
            if (c != null) {
                try {
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    if (c.moveToFirst() && columnIndex >= 0) {
                        picturePath = c.getString(columnIndex);
                    }
                } finally {
                    c.close();
                }
            }

            if (selectedImage != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                bitmap = resize(bitmap, 2500, 2500);
                if (bitmap != null) {
                    String ImageBase64 = encodeToBase64(bitmap, Bitmap.CompressFormat.JPEG, 60);
                    requestRefundImageSave(ImageBase64, "jpg");
                    bitmap.recycle();
                }
            }
        }
    }

    // Advances the progress dialog by one step every "time" ms until it passes percentMax
    private void setPercentRunnable(final int time, final int percentMax, final boolean isLast) {
        if (handler != null && percentRunnable != null) {
            handler.removeCallbacks(percentRunnable);
        }
        // new Handler() uses the looper of the calling thread, and the dialog updates run on that
        // thread.
        handler = new Handler();
        percentRunnable = new Runnable() {
            @Override
            public void run() {
                if (percent <= percentMax) {
                    progressD.setProgress(percent);
                    percent++;
                    handler.postDelayed(percentRunnable, time);
                } else {
                    handler.removeCallbacks(percentRunnable);
                    if (isLast && progressD != null) {
                        progressD.dismiss();
                    }

                }
            }
        };

        handler.postDelayed(percentRunnable, time);
    }

    /**
     * percent starts again at 0 for each upload. The slow loop adds 1 every 280 ms up to 80, which
     * takes about 81 × 280 ms ≈ 22.7 s, and then holds until endLoading runs.
     */
    private void showLoading() {
        percent = 0;
        progressD = new ProgressDialog(this) {
            @Override
            public void onBackPressed() {
                if (request != null) {
                    request.cancel();
                }

                progressD.dismiss();

            }
        };
        // Html.fromHtml applies the font color to the message text.
        String title = "<font color='#323E45'>" + getResources().getString(R.string.loading_image) + "</font>";
        progressD.setMessage(Html.fromHtml(title));
        progressD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressD.setProgress(0);
        progressD.setMax(PROGRESS_LIMIT_END);
        progressD.setCancelable(false);
        progressD.show();
        setPercentRunnable(280, PROGRESS_LIMIT, false);
    }

    /**
     * Changes to 5 ms steps up to 100 and then dismisses the dialog. For example, an upload that
     * ends at 30 needs 71 more steps, about 355 ms, before the dialog closes.
     */
    private void endLoading() {
        if (progressD != null) {
            setPercentRunnable(5, PROGRESS_LIMIT_END, true);
        }
    }

    /**
     * Uploads the image under the current mCurrentRequestId and mCurrenTypeDocCode, so a
     * showCamera call must have set them first. Nothing happens while webview is null.
     */
    public void requestRefundImageSave(final String imageb64, final String extension) {
        if (webview != null) {
            showLoading();

            request = new RequestRefundSaveRequest(mActivity, mCurrentRequestId, mCurrenTypeDocCode, imageb64, extension);
            spiceManager.execute(request, new RequestListener<String>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // Compares against RoboSpice's cancellation message, so a cancel made with
                    // back in the dialog shows no error. Other failures show the server error
                    // message.
                    if (!spiceException.getMessage().equals("Request has been cancelled explicitely.")) {
                        showErrorMessage(getResources().getString(R.string.error_server_error));
                    }
                    endLoading();
                }

                @Override
                public void onRequestSuccess(final String responseStr) {
                    // The page learns about the saved image through setCameraDataCallback, and
                    // then the progress bar is run to completion.
                    saveImageCallback(responseStr);
                    endLoading();
                    request = null;
                }
            });
        }
    }

    /**
     * Hands the server's reply for the saved image to the page's setCameraDataCallback function.
     */
    private void saveImageCallback(String jsonData) {
        webview.post(new Runnable() {
            String jsonData;
            public Runnable init(String value){
                jsonData = value;
                return this;
            }
            @Override
            public void run() {
                webview.loadUrl("javascript:setCameraDataCallback(" + toJsString(jsonData) + ")");
            }
        }.init(jsonData));
    }

    // Builds a JavaScript string literal for use inside a javascript: URL
    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * createTempFile adds random characters between the prefix and the suffix, giving names such
     * as calmeno_<yyyyMMdd_HHmmss>_<random>.jpg in the public Pictures directory. An IOException
     * is thrown when that directory cannot be written, and callers then skip launching the camera.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "calmeno_" + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        );

        // Remember the path to decode the photo once the camera returns
        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * On API 23 and above, a missing WRITE_EXTERNAL_STORAGE grant starts a permission request with
     * code 1 and returns false at once. The user's answer arrives later in
     * onRequestPermissionsResult.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {

                Log.v(TAG,"Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);

            if (mAction == 1) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            Log.v("calmeno", "ERROR AL GUARDAR LA IMAGEN");
                        }

                        if (photoFile != null) {
                            // Allows passing a file:// Uri to the camera app
                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                        }
                    }
                }
            } else if (mAction == 2) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intent,
                        "Seleccionar Archivo"), SELECT_PHOTO);
            }
        }
    }

    /**
     * Compresses the bitmap, sets the JPEG density to 300 dpi, and returns the bytes in Base64.
     * The DEFAULT flag inserts line breaks into the output.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality)
    {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        byte[] bytes =  byteArrayOS.toByteArray();
        setDpi(bytes, 300);
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static void saveBitmapToJpg(byte[] byteArray) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "prueba_" + timeStamp + ".jpg";

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), imageFileName);
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(byteArray);
        }
    }

    /**
     * Writes to fixed offsets. In a JPEG that starts with a JFIF APP0 segment, bytes 13 to 17 hold
     * the density unit and then X and Y density as big-endian 16-bit values. For 300 dpi each pair
     * becomes 1 and 44, since 1 × 256 + 44 = 300. An array shorter than 18 bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void setDpi(byte[] bb, int dpi) {

        bb[13] = 0x1;// dpi units 0=>px 1=>inch 2=>cm
        bb[14] = (byte) (dpi >> 8);
        bb[15] = (byte) (dpi & 255);
        bb[16] = (byte) (dpi >> 8);
        bb[17] = (byte) (dpi & 255);
    }

    /**
     * Scales the bitmap down to fit inside the bounds, keeping its aspect ratio: when the bitmap
     * is wider than the bounds the width is set to maxWidth, else the height to maxHeight. With
     * 2500x2500, a 4000x3000 photo becomes 2500x1875 and a 3000x4000 one 1875x2500. A null bitmap
     * gives null, and a non-positive bound or a bitmap already inside the bounds is returned
     * unchanged.
     */
    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (image != null) {
            if (maxHeight > 0 && maxWidth > 0 && (image.getWidth() > maxWidth || image.getHeight() > maxHeight)) {
                int width = image.getWidth();
                int height = image.getHeight();
                float ratioBitmap = (float) width / (float) height;
                float ratioMax = (float) maxWidth / (float) maxHeight;

                int finalWidth = maxWidth;
                int finalHeight = maxHeight;
                // The integer casts truncate. With 2500x2500 bounds, a 3000x2000 bitmap has ratio
                // 1.5, so the height becomes (int)(2500 / 1.5) = 1666.
                if (ratioMax > ratioBitmap) {
                    finalWidth = (int) ((float)maxHeight * ratioBitmap);
                } else {
                    finalHeight = (int) ((float)maxWidth / ratioBitmap);
                }
                // createScaledBitmap returns a new bitmap and leaves the original as it is; the
                // caller recycles only the scaled one.
                image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
                return image;
            }
            return image;
        }
        return null;
    }
}
