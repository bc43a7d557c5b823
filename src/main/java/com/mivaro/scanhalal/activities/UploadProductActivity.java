package com.mivaro.scanhalal.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.SHApplication;
import com.mivaro.scanhalal.common.BaseActivity;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.common.Global;
import com.mivaro.scanhalal.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Upload product to the server
 *
 */
public class UploadProductActivity extends BaseActivity {
    /**
     * Barcode comes from the launching intent's extras; the product name is read from the text
     * field only when Upload is tapped.
     */
    String m_strBarcode;
    String m_strProductName;

    Bitmap m_bmpProduct;
    Bitmap m_bmpIngredient;

    /**
     * Shows the scanned barcode and previews the two cached camera images: index 0 is the product,
     * index 1 the ingredient list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_upload_product);

        // Hide menu, home, and back button
        showMenu(false);
        showHome(false);
        showBack(false);

        // Set the scanned barcode value to the text view
        m_strBarcode = getIntent().getExtras().getString(Constants.kExtraNameBarcode);
        TextView lblBarcode = (TextView) findViewById(R.id.lblBarcode);
        lblBarcode.setText("uploading barcode\n" + m_strBarcode);

        // Set the product image(image of product outside)
        final ImageView imgProduct = (ImageView) findViewById(R.id.imgProduct);
        // Load the image once the view has been laid out.
        imgProduct.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // If the cached file is missing this is null, and the ImageView is left without an
                // image.
                m_bmpProduct = getBitmapFromSDCard(0);
                imgProduct.setImageBitmap(m_bmpProduct);
            }
        });

        // Set the ingredient image(image of ingredient list)
        final ImageView imgIngredient = (ImageView) findViewById(R.id.imgIngredient);
        // Load the image once the view has been laid out.
        imgIngredient.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                m_bmpIngredient = getBitmapFromSDCard(1);
                imgIngredient.setImageBitmap(m_bmpIngredient);
            }
        });
    }

    /**
     * Retrieve bitmap from the SD card cached file.
     * @param nIndex image index
     * @return bitmap value loaded from the SD card
     */
    public Bitmap getBitmapFromSDCard(int nIndex) {
        // Builds <data dir>/cache/camera<index>.jpg. These are the same two paths doInBackground
        // uploads, so the index numbering must stay in step with the upload part names.
        String strFileName = Util.getDataDirectory(this) + "/cache/camera" + nIndex + ".jpg";
        File imageFile = new File(strFileName);
        if (imageFile.exists() == false) {
            // if the image file doesn't exist, return null value
            return null;
        }

        // Read options
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 4;

        // Read bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        return bitmap;
    }

    /**
     * Clicked when user upload button
     * @param v
     */
    public void onClickUpload(View v) {
        EditText etProductName = (EditText)findViewById(R.id.etProductName);
        m_strProductName = etProductName.getText().toString();

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A missing, unavailable or disconnected network only shows a toast, and no task is
        // started.
        if (activeNetwork == null || activeNetwork.isAvailable() == false || activeNetwork.isConnected() == false) {
            Toast.makeText(this, "There is no internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            // Upload product info to server
            new UploadProduct().execute();
        }

        SHEventTracker("Send Button tapped on upload page");
    }

    /**
     * Clicked cancel button
     * @param v
     */
    public void onClickCancel(View v) {
        finish();
    }

    /**
     * Class to upload product to server
     */
    class UploadProduct extends AsyncTask<String, String, String> {
        private final String UPLOAD_URL = "http://products.example/submitproductimages";

        /**
         * Loading message box will be shown before attempting upload
         */
        protected void onPreExecute() {
            m_dlgLoading.show();
        }

        /**
         * Upload product info to the server in background task.
         * @param args
         * @return
         */
        protected String doInBackground(String... args) {
            String response = null;
            try {
                // Collect product info values.
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                entity.addPart("barcode", new StringBody(m_strBarcode));
                entity.addPart("product_name", new StringBody(m_strProductName));
                entity.addPart("device_id", new StringBody(Global.getUniqueId(mContext)));
                entity.addPart("source", new StringBody("2"));// Device Source(1- IOS, 2 - Android)
                entity.addPart("version", new StringBody(Util.appVersion(mContext)));// App version

                // Read ingredient, product image file
                String strImgPath1 = Util.getDataDirectory(UploadProductActivity.this) + "/cache/camera0.jpg";
                String strImgPath2 = Util.getDataDirectory(UploadProductActivity.this) + "/cache/camera1.jpg";
                File file;
                file = new File(strImgPath1);
                entity.addPart("product_image", new FileBody(file, "image/jpg"));

                file = new File(strImgPath2);
                entity.addPart("ingredient_image", new FileBody(file, "image/jpg"));

                // Set time out value for http client.
                HttpParams httpParameters = new BasicHttpParams();
                // Both the connect and the read timeouts are 100000 ms, which is 100 seconds each.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 100000);
                HttpConnectionParams.setSoTimeout(httpParameters, 100000);
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                // set user agent
                String strUserAgent = "Scan Halal " + Util.appVersion(getApplicationContext()) + " (Android; en_US)";
                httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, strUserAgent);

                HttpPost httppost = new HttpPost(UPLOAD_URL);
                httppost.setParams(httpParameters);
                httppost.setEntity(entity);

                // Making server call
                HttpResponse r_entity = httpclient.execute(httppost);

                InputStream is = r_entity.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder builder = new StringBuilder();
                String line;
                // Each line is re-joined with "\n", so the response always ends with a newline.
                // The JSON parser ignores that trailing whitespace.
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                is.close();
                response = builder.toString();
            } catch (Exception e) {
                // writing exception to log
                e.printStackTrace();
            }

            return response;
        }

        /**
         * Decide whether product was uploaded successfully or not.
         * @param result
         */
        protected void onPostExecute(String result) {
            m_dlgLoading.dismiss();
            // A null result (failed request), non-JSON text or a missing key throws here and
            // shows the failure message.
            try {
                JSONObject jRes = new JSONObject(result);
                String status = jRes.getString("success");
                if (status.equals("1")) {
                    // success.
                    setResult(RESULT_OK);
                    // Cleared only on a successful upload, just before finishing.
                    SHApplication.m_bMainActivityForground = false;
                    finish();
                } else {
                    // fail, show message
                    new AlertDialog.Builder(UploadProductActivity.this)
                            .setTitle("")
                            .setMessage("Failed to upload product" + "\n" +
                                    "Error - " + jRes.getString("error_msg"))
                            .setPositiveButton("OK", null)
                            .show();
                }
            } catch (Exception e) {
                new AlertDialog.Builder(UploadProductActivity.this)
                        .setTitle("")
                        .setMessage("Failed to upload product")
                        .setPositiveButton("OK", null)
                        .show();
            }
        }
    }
}
