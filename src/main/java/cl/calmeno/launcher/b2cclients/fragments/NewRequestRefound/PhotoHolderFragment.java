/*
 * Shows one photo slot of a refund request and runs its upload lifecycle, with photoStatus
 * deciding what a tap does. In TO_ADD a tap checks storage permission and offers the gallery or
 * the camera. In UPLOAD_ERROR it offers a retry from the kept bitmap, and in UPLOAD_OK it offers
 * to delete the stored document. A chosen image is decoded, thumbnailed and scaled to fit
 * 2000x2000. It is then JPEG-encoded at quality 60 with its density set to 300 dpi, Base64-encoded
 * and sent through the host activity's SpiceManager, and the returned idDocto is kept for a later
 * delete. Every state change goes through setStatus, which reports old and new status to the host
 * through PhotoHolderCallback, so the host activity must implement it.
 */
package cl.calmeno.launcher.b2cclients.fragments.NewRequestRefound;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.activities.ActivityNewRequestRefound;
import cl.calmeno.launcher.b2cclients.model.SolicitudReembolso;
import cl.calmeno.launcher.b2cclients.networking.RequestRefundGenericRequest;
import cl.calmeno.launcher.b2cclients.networking.RequestRefundSaveRequest;
import cl.calmeno.launcher.b2cclients.util.CRJSON;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoHolderFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_SOLICITUD = "solicitud";
    private static final String ARG_ID_PHOTO = "idPhoto";
    // plugin fields
    private static final String TYPE_DOC_CODE = "6";
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick. The
     * permission request passes its own literal 1 to a different callback,
     * onRequestPermissionsResult, so it does not meet REQUEST_IMAGE_CAPTURE.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int SELECT_PHOTO = 2;
    // state fields
    private PhotoHolderCallback mListener;
    /**
     * Identifies this slot to the host in every photoHolderBack call.
     */
    private String idPhoto;
    /**
     * One of TO_ADD, UPLOADING, UPLOAD_ERROR or UPLOAD_OK. Only setStatus reassigns it, so the
     * host hears about every change.
     */
    private String photoStatus = "TO_ADD";
    /**
     * Set by createImageFile before the camera starts and decoded in onActivityResult, because the
     * camera writes the full image to this path rather than returning it.
     */
    private String mCurrentPhotoPath;
    /**
     * Document id returned by a successful upload; removeImage sends it to delete that document.
     */
    private String IdDocto;
    // ui feilds
    private ImageView ivPhoto;
    private ImageView ivStatus;
    private ProgressBar progressBarBanner;
    // data feilds
    private SolicitudReembolso mSolicitud;
    /**
     * Bitmap kept from the last pick so a retry can re-encode it without asking the user to choose
     * again.
     */
    private Bitmap myImage;
    /**
     * The save request in flight; cleared after a success response.
     */
    private RequestRefundSaveRequest request;


    /**
     * Arguments travel in a Bundle so the framework can restore them when it recreates the
     * fragment; onCreate reads them back.
     */
    public static PhotoHolderFragment newInstance(SolicitudReembolso solicitud, String idPhoto) {
        PhotoHolderFragment fragment = new PhotoHolderFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SOLICITUD, solicitud);
        args.putString(ARG_ID_PHOTO, idPhoto);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSolicitud = (SolicitudReembolso) getArguments().getSerializable(ARG_SOLICITUD);
            idPhoto = getArguments().getString(ARG_ID_PHOTO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_holder, container, false);
        // get references to ui elements
        ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        ivStatus = (ImageView) view.findViewById(R.id.ivStatus);
        progressBarBanner = (ProgressBar) view.findViewById(R.id.progressBarBanner);
        // set listener to the fragment
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps dispatch on the current status. UPLOADING has no case, so taps during an
                // upload do nothing.
                switch(photoStatus) {
                    case "TO_ADD":
                        // When permission still has to be requested this returns false, and the
                        // picker is opened later from onRequestPermissionsResult.
                        if(isStoragePermissionGranted()){
                            showPictureDialog();
                        }
                        break;

                    case "UPLOAD_ERROR":

                        AlertDialog.Builder reTryDialog = new AlertDialog.Builder(getContext());
                        reTryDialog
                                .setMessage(getString(R.string.photo_holder_retry_dialog_title))
                                .setPositiveButton(R.string.foto_retry_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retries from the bitmap kept in myImage. After this line
                                        // myImage holds the scaled copy, so later retries start
                                        // from at most 2000x2000.
                                        markUploading(myImage);
                                        myImage = resize(myImage, 2000, 2000);
                                        if(myImage != null){
                                            String paperPhotoTo64 = encodeToBase64(myImage,Bitmap.CompressFormat.JPEG, 60);
                                            requestRefundImageSave(paperPhotoTo64, "jpg");
                                        }else {
                                            markError();
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.foto_retry_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The failed upload stored no document (IdDocto is set
                                        // only on success), so the slot is just emptied.
                                        markToAdd();
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        break;
                    case "UPLOAD_OK":

                        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getContext());
                        deleteDialog
                                .setMessage(getString(R.string.photo_holder_delete_dialog_title))
                                .setPositiveButton(R.string.dialogAcept, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.i(getClass().getSimpleName(), "Borrar Imagen");
                                        try {
                                            // The delete runs asynchronously; the slot returns to
                                            // TO_ADD only when the server call succeeds.
                                            removeImage();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.i(getClass().getSimpleName(), "No hace nada");
                                        // just close de dialog
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        break;
                }
            }
        });
        return view;
    }

    private void showPictureDialog(){
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getContext());
        pictureDialog.setTitle(getString(R.string.photo_holder_dialog_tittle));
        // Index 0 opens the gallery and index 1 the camera, matching the switch below; -1 leaves
        // no item preselected.
        String[] pictureDialogItems = {
                "Seleccionar foto existente",
                "Tomar nueva foto" };
        pictureDialog.setSingleChoiceItems(pictureDialogItems, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        dialog.cancel();
                        choosePhotoFromGallary();
                        break;
                    case 1:
                        dialog.cancel();
                        takePhotoFromCamera();
                        break;
                }
            }
        });
        pictureDialog.show();
    }

    private void takePhotoFromCamera() {
        Log.i(getClass().getSimpleName(), "Entro por cámara");
        Intent imgTakePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


        // Ensure that there's a camera activity to handle the intent
        if (imgTakePhotoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                if (imgTakePhotoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        // createImageFile also records mCurrentPhotoPath, which onActivityResult
                        // decodes after the capture.
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.v("calmeno", "ERROR AL GUARDAR LA IMAGEN");
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        // With EXTRA_OUTPUT the camera writes the full-size image to that file, so
                        // the result intent carries no image data to use.
                        imgTakePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photoFile));

                        imgTakePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(imgTakePhotoIntent, REQUEST_IMAGE_CAPTURE);
                    }
                }
            }
    }

    private void choosePhotoFromGallary() {
        Log.i(getClass().getSimpleName(), "Entro por galería");
        // Picks from the shared image collection; the chosen Uri comes back in onActivityResult
        // under SELECT_PHOTO.
        Intent libraryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(libraryIntent, "Seleccionar Archivo"),
                SELECT_PHOTO);
    }

    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(getClass().getSimpleName(),"Permission is granted");
                return true;
            } else {
                Log.v(getClass().getSimpleName(),"Permission is revoked");
                // Uses request code 1; the answer arrives in onRequestPermissionsResult, which
                // reopens the picker on a grant.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(getClass().getSimpleName(),"Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read, since a single permission is requested; a grant continues
        // straight into the picker.
        if(grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Log.v(getClass().getSimpleName(),"Permission: "+permissions[0]+ "was "+grantResults[0]);
            //resume tasks needing this permission
            showPictureDialog();
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "calmeno_" + timeStamp + "_";
        // The file goes into the shared public Pictures directory, which is covered by the
        // WRITE_EXTERNAL_STORAGE permission checked before the picker opens.
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // createTempFile adds a random part after the prefix, so two captures within the same
        // second still get distinct files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        Log.v(getClass().getSimpleName(), "onActivityResult!!");

        if(requestCode == REQUEST_IMAGE_CAPTURE){
            if(resultCode == getActivity().RESULT_OK){

                // Decoded from the file the camera wrote, not from the intent.
                Bitmap photo = decodeFile(mCurrentPhotoPath);
                // The thumbnail is made from the full bitmap before scaling. myImage keeps that
                // original for a retry, while the scaled copy is recycled once it has been
                // encoded.
                markUploading(photo);
                myImage = photo;
                photo = resize(photo, 2000, 2000);
                if(photo!=null) {
                    // Quality 60 of 100 trades detail for a smaller payload; the extension jpg is
                    // sent alongside.
                    String paperPhotoTo64 = encodeToBase64(photo,Bitmap.CompressFormat.JPEG, 60);
                    requestRefundImageSave(paperPhotoTo64, "jpg");
                    photo.recycle();
                }else {
                    // The photo could not be read, or its path was lost with the process.
                    markError();
                }
            }
        }

        if(requestCode == SELECT_PHOTO){
            if(resultCode == getActivity().RESULT_OK){
                Uri photoUri = intent.getData();
                // try-with-resources closes the picked image's stream whether decoding succeeds or
                // fails.
                try (InputStream photoStream = getActivity().getContentResolver().openInputStream(photoUri)) {
                    Bitmap photo = BitmapFactory.decodeStream(photoStream);

                    markUploading(photo);
                    myImage = photo;
                    photo = resize(photo, 2000, 2000);
                    if (photo != null) {
                        String paperPhotoTo64 = encodeToBase64(photo,Bitmap.CompressFormat.JPEG, 60);
                        requestRefundImageSave(paperPhotoTo64, "jpg");
                        photo.recycle();
                    }else {
                        markError();
                    }
                } catch (IOException e) {
                    // Any I/O failure while opening or reading the Uri shows the error state.
                    markError();
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Shows a 50x50 center-cropped thumbnail and the progress bar while the upload runs.
     */
    private void markUploading(Bitmap photo) {
        setStatus("UPLOADING");
        ivPhoto.setImageBitmap(ThumbnailUtils.extractThumbnail(photo, 50, 50));
        ivPhoto.setVisibility(View.VISIBLE);
        ivStatus.setVisibility(View.GONE);
        progressBarBanner.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the thumbnail visible and overlays the warning icon; a tap in this state offers a
     * retry or clearing the slot.
     */
    private void markError() {
        setStatus("UPLOAD_ERROR");
        ivStatus.setVisibility(View.VISIBLE);
        ivStatus.setImageResource(R.drawable.ic_imagen_warning);
        progressBarBanner.setVisibility(View.GONE);
    }

    /**
     * Hides the thumbnail and shows the camera icon, so the slot looks empty again.
     */
    private void markToAdd() {
        setStatus("TO_ADD");
        ivStatus.setImageResource(R.drawable.ic_camara);
        ivStatus.setVisibility(View.VISIBLE);
        ivPhoto.setVisibility(View.GONE);
        progressBarBanner.setVisibility(View.GONE);
    }

    /**
     * Keeps the thumbnail and shows the delete icon; a tap now offers to delete the stored
     * document.
     */
    private void markOk() {
        setStatus("UPLOAD_OK");
        ivStatus.setVisibility(View.VISIBLE);
        ivStatus.setImageResource(R.drawable.ic_eliminar_imagen);
        progressBarBanner.setVisibility(View.GONE);
    }

    /**
     * Every transition passes through here. mListener is set in onAttach and cleared in onDetach,
     * so status changes must happen while the fragment is attached.
     */
    private void setStatus(String newStatus) {
        String oldStatus = photoStatus;
        photoStatus = newStatus;
        // notify parent activity of the states change
        mListener.photoHolderBack(idPhoto, oldStatus, newStatus);
    }


    /**
     * Compresses into memory, patches the density fields, then Base64-encodes the bytes;
     * Base64.DEFAULT wraps output lines at 76 characters.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        byte[] byteArray = byteArrayOS.toByteArray();
        int dpi = 300;
        setDpi(byteArray, dpi);
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Writes fixed offsets of a JFIF APP0 header: byte 13 is the unit, and bytes 14-15 and 16-17
     * hold the big-endian X and Y density. For 300, 300 >> 8 gives 1 and 300 & 0xff gives 44, so
     * both pairs become 1,44. This relies on the compressed output starting with SOI followed
     * directly by a JFIF APP0 segment.
     */
    private static void setDpi(byte[] imageData, int dpi){
        // JFIF header density units: dots per inch
        imageData[13]=1;

        // x density
        imageData[14]=(byte)(dpi >> 8);
        imageData[15]=(byte)(dpi & 0xff);

        // y density
        imageData[16]=imageData[14];
        imageData[17]=imageData[15];
    }


    /**
     * Fits the image inside the bounds, keeping its aspect ratio. With the 2000x2000 bounds a
     * landscape image gets width 2000 and a portrait one height 2000: 4000x3000 (ratio 1.333)
     * becomes 2000x1500 and 3000x4000 becomes 1500x2000. Non-positive bounds return the image
     * unchanged, and null returns null.
     */
    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if(image==null){
            return null;
        }
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            // The two aspect ratios decide which side reaches the bound. Smaller images are scaled
            // up too: 1000x500 has ratio 2.0, which is not below ratioMax 1.0, so finalHeight =
            // 2000 / 2.0 and it becomes 2000x1000.
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;
            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            return image;
        } else {
            return image;
        }
    }

    private Bitmap decodeFile(String filePath){
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // inSampleSize starts at 1, which is full size. Each OutOfMemoryError raises it by one and
        // retries, up to 32, and the decoder rounds values that are not powers of two down, so 3
        // decodes like 2.
        bmpFactoryOptions.inSampleSize = 1;
        Bitmap res = null;
        while (bmpFactoryOptions.inSampleSize <= 32) {
            try {
                // A file that cannot be decoded returns null without throwing, which also ends the
                // loop. res also stays null if every attempt runs out of memory.
                res = BitmapFactory.decodeFile(filePath,
                        bmpFactoryOptions);
                Log.d(getClass().getSimpleName(), "Decoded successfully for sampleSize "
                        + bmpFactoryOptions.inSampleSize);
                break;
            } catch (OutOfMemoryError outOfMemoryError) {
                Log.e(getClass().getSimpleName(), "outOfMemoryError while reading file for sampleSize "
                        + bmpFactoryOptions.inSampleSize + " retrying with higher value");
                bmpFactoryOptions.inSampleSize++;
            }
        }
        return res;
    }

    public void requestRefundImageSave(String imageBase64, String ext) {

        // The host must be an ActivityNewRequestRefound, whose SpiceManager runs the request.
        final ActivityNewRequestRefound main = (ActivityNewRequestRefound) getActivity();

        // Uploads under the solicitation id with document type code TYPE_DOC_CODE and the given
        // extension.
        request = new RequestRefundSaveRequest(getActivity(),
                mSolicitud.getIdSolicitud(),
                TYPE_DOC_CODE,
                imageBase64,
                ext);

        // now start the new request
        main.getSpiceManager().execute(request, new RequestListener<String>() {

            // Cancellation is recognised by its exact message text and ignored, so a cancelled
            // upload does not mark the slot as failed.
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // special case, cancel request devuelve exception
                if(!spiceException.getMessage().equals("Request has been cancelled explicitely."))
                {
                    Log.i(getTag(), "ERRROR:" + spiceException.getMessage());
                    markError();
                }
            }

            @Override
            public void onRequestSuccess(String response) {
                // Request exitoso, convertir a JSON
                JSONObject responseJson = CRJSON.newObj(response);

                // get the exception field and make sure it is equals to zero, this means success
                try {
                    // getJSONObject and getInt throw JSONException on a missing key. That case is
                    // only printed, and no mark method runs for it.
                    JSONObject exceptionJson = responseJson.getJSONObject("DoctoSolicitudReembolsoIngresarResponse").
                            getJSONObject("exception");
                    int number = exceptionJson.getInt("number");
                    exceptionJson.getString("description");
                    if (number == 0) {
                            // The id is stored before markOk, so the delete offered in UPLOAD_OK
                            // has it to send.
                            getIdDocto(responseJson);
                            markOk();

                    }else {
                            markError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                request = null;
            }
        });
    }

    /**
     * Reads DoctoSolicitudReembolsoIngresarResponse.output.idDocto into IdDocto; getString throws
     * JSONException when idDocto is absent.
     */
    private void getIdDocto(JSONObject responseJson) throws JSONException {
        JSONObject data = responseJson.optJSONObject("DoctoSolicitudReembolsoIngresarResponse");
        JSONObject outputJson = data.optJSONObject("output");
        IdDocto = outputJson.getString("idDocto");

    }



    /**
     * Asks the server to delete the document stored by the last successful upload, using the
     * DoctoSolicitudReembolsoEliminar method.
     */
    public void removeImage() throws JSONException {

        final ActivityNewRequestRefound main = ((ActivityNewRequestRefound)getActivity());

        // build request json
        JSONObject jsonParams = new JSONObject();
        JSONObject requestParams = new JSONObject();

        // add the parameters to json object
        requestParams.put("key", CRSharedData.getStringPreference("api_token", "", main));
        // The token and the user value are read from shared preferences and fall back to the given
        // default when unset.
        requestParams.put("rut", CRSharedData.getStringPreference("user_rut", "", main));
        requestParams.put("idSolicitud", mSolicitud.getIdSolicitud());
        // IdDocto was filled by getIdDocto when the upload succeeded.
        requestParams.put("idDocto", IdDocto);


        jsonParams.put("DoctoSolicitudReembolsoEliminarRequest", requestParams);

        JSONObject params = new JSONObject();
        try{
            // The envelope carries an id, the method name and the request body under json, and is
            // handed to RequestRefundGenericRequest.
            params.put("id", 2);
            params.put("method", "DoctoSolicitudReembolsoEliminar");
            params.put("json", jsonParams);
            RequestRefundGenericRequest request = new RequestRefundGenericRequest(getActivity(), params);

            main.getSpiceManager().execute(request, new RequestListener<String>() {

                // On failure the slot stays UPLOAD_OK, so the user can tap again and retry the
                // delete.
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // show error message
                    main.showErrorMessage(getResources().getString(R.string.error_server_error));
                }

                @Override
                public void onRequestSuccess(String res) {
                    // Any successful transport response clears the slot; the response body is not
                    // inspected.
                    markToAdd();
                }
            });
        } catch (JSONException e) {
            Log.v(getClass().getSimpleName(), e.getMessage());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PhotoHolderCallback, otherwise attaching fails at once
        // with a RuntimeException.
        if (context instanceof PhotoHolderCallback) {
            mListener = (PhotoHolderCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement PhotoHolderCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // setStatus dereferences mListener, so no status change may happen after this point.
        mListener = null;
    }

    /**
     * Implemented by the host activity; photoHolderBack receives the slot's idPhoto with the old
     * and new status on each setStatus call.
     */
    public interface PhotoHolderCallback {
        // update activity status
        void photoHolderBack(String idPhoto, String old_status, String new_status);
    }

}
