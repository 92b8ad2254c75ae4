/*
 * Serves as the app's home screen: it takes a picture from the camera or the gallery, decodes it
 * into the shared Util.bitmap, writes a PNG copy under external storage and then opens CropScreen.
 * Camera and storage permissions are checked in onCreate. An interstitial ad from AdManager is
 * shown only when both permissions are already held and SplashActivity.AdShow is set. Other
 * buttons open store listings. Pressing back either closes the task or, while MainApp still asks
 * for a rating, opens a star dialog: low ratings send written feedback, encrypted, to a remote
 * endpoint, and higher ratings open the store listing.
 */
package com.prividor.whatscrop.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.fuzzproductions.ratingbar.RatingBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.DataAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.prividor.whatscrop.MainApp;
import com.prividor.whatscrop.R;
import com.prividor.whatscrop.Util;
import com.prividor.whatscrop.Utils.AdManager;
import com.prividor.whatscrop.Utils.CryptLib;
import com.prividor.whatscrop.Utils.FontManager;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view that Initview registers is routed through the single onClick below, so a
 * new button needs both a listener registration and a case in that switch.
 */
public class homescreen extends Activity implements View.OnClickListener {
    RelativeLayout bannerad_musicplayer, bannerad_callerid, bannerad_keyboard;
    ImageView iv_camera, iv_gallery;
    File f, imgFile;
    Bitmap m_bitmap1;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a camera
     * capture (111) from a gallery pick (222), so the two values must stay different.
     */
    protected static final int REQUEST_CAMERA = 111;
    protected static final int SELECT_FILE = 222;

    AlertDialog.Builder builder;
    public Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts back the capture file path written by onSaveInstanceState, because the camera
        // result can arrive in a fresh instance where CallCamera never ran.
        if (savedInstanceState != null) {
            imgFile = (File) savedInstanceState.getSerializable("imgFile");
        }
        setContentView(R.layout.screenhome);
        // This first call asks for any missing camera or storage permission; the check is run
        // again below to decide whether the interstitial ad may be shown.
        isStoragePermissionGranted();
        // Must run after setContentView, because it looks up views from the inflated layout.
        Initview();
        if (isStoragePermissionGranted()) {
            ShowInterstialAds();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may still be writing to imgFile when the system recreates this screen.
        outState.putSerializable("imgFile", imgFile);
    }

    /**
     * Caches the two picker icons and three promotion banners and makes this activity their click
     * listener; it also creates the dialog builder.
     */
    public void Initview() {
        builder = new AlertDialog.Builder(this);
        iv_camera = findViewById(R.id.iv_camera);
        iv_gallery = findViewById(R.id.iv_gallery);
        bannerad_musicplayer = findViewById(R.id.bannerAd_musicplayer);
        bannerad_callerid = findViewById(R.id.bannerAd_callerid);
        bannerad_keyboard = findViewById(R.id.bannerAd_keyboard);

        iv_camera.setOnClickListener(this);
        iv_gallery.setOnClickListener(this);
        bannerad_musicplayer.setOnClickListener(this);
        bannerad_callerid.setOnClickListener(this);
        bannerad_keyboard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera:
                CallCamera();
                break;
            case R.id.iv_gallery:
                CallGallery();
                break;
            case R.id.bannerAd_musicplayer:
                CallMusicPlayer();
                break;
            case R.id.bannerAd_callerid:
                CallCallerId();
                break;
            case R.id.bannerAd_keyboard:
                CallKeyBoard();
                break;
        }
    }

    /**
     * Tries the store app's market scheme first; if no app handles it, ActivityNotFoundException
     * is caught and the same listing is opened as a web page.
     */
    public void CallMusicPlayer() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.online.music.mp3.musicplayer")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.online.music.mp3.musicplayer")));
        }
    }

    /**
     * Same store-then-web fallback as CallMusicPlayer, for a different package.
     */
    public void CallCallerId() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.caller.name.location.numbertracker")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.caller.name.location.numbertracker")));
        }
    }

    /**
     * Opens this app's own listing using its package name, then calls PutAppRates(false) so that
     * onBackPressed stops offering the rating dialog.
     */
    public void CallRateUs() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        MainApp.PutAppRates(false);
    }

    /**
     * Same store-then-web fallback as CallMusicPlayer, for a different package.
     */
    public void CallKeyBoard() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.emoji.ikeyboard.chat.messenger")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.emoji.ikeyboard.chat.messenger")));
        }
    }

    public void CallCamera() {

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Every capture reuses the same temp.jpg at the root of external storage, so a new photo
        // overwrites the previous one; onActivityResult reads the file back through this field.
        imgFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

        // The authority, package name plus ".provider", must match a FileProvider declared for the
        // app, or getUriForFile throws. The camera app writes the full image into this content URI
        // instead of returning it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                        getApplicationContext(),
                        getApplicationContext().getPackageName()
                                + ".provider",
                        imgFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Asks for any image from external media through a chooser; the result comes back under
     * SELECT_FILE with the picked URI in the data intent.
     */
    public void CallGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Returns true only when both WRITE_EXTERNAL_STORAGE and CAMERA are granted, or on API levels
     * below 23. Otherwise it starts a permission request and returns false at once, without
     * waiting for the user's answer.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                Get_CameraAndStorage_Permission();
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
    /**
     * Collects each permission that is not granted and requests them together with request code 1.
     * When nothing is missing, no request is made.
     */
    private void Get_CameraAndStorage_Permission() {
        List<String> permissionslabel = new ArrayList<>();
        List<String> permissions = new ArrayList<>();
        // A label is added when addPermission returns false, that is when the permission is
        // missing and the system advises no rationale for it.
        if (!addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionslabel.add("Read Storage");

        if (!addPermission(permissions, Manifest.permission.CAMERA))
            permissionslabel.add("Camera");

        // Both branches request the same list of missing permissions; the labels only decide which
        // branch runs.
        if (permissions.size() > 0) {
            if (permissionslabel.size() > 0) {
                for (int i = 0; i < 1; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
                return;
            }
        }
    }

    /**
     * Adds the permission to the list only when it is not granted on API 23 or later. It returns
     * the rationale flag in that case, and true when the permission is already held or the device
     * is older.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);

                return shouldShowRequestPermissionRationale(permission);
            }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The results are not inspected here; a grant is only noticed the next time
        // isStoragePermissionGranted runs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Turns a returned picture into Util.bitmap plus a saved PNG before CropScreen opens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CropScreen is started for an OK result from either request once the picture is decoded.
        // When decoding fails, for example on a null data intent from the picker, it is not opened.
        Intent i = new Intent(this, CropScreen.class);
        // A cancelled or failed picker or camera result does nothing, and the user stays on this
        // screen.
        if (resultCode == RESULT_OK) {

            if (requestCode == SELECT_FILE) {
                try {
                    // The bitmap is handed on through the static Util.bitmap rather than as an
                    // intent extra, since the CropScreen intent carries no extras. SaveImage then
                    // stores a PNG copy.
                    Util.bitmap = Util.getBitmapFromUri(homescreen.this, data.getData(), 1000f, 1000f);
                    SaveImage(Util.bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // imgFile is set in CallCamera and kept across activity recreation in the saved state.
            if (requestCode == REQUEST_CAMERA) {
                try {
                    // Rebuilds the same content URI that was given to the camera, so the photo is
                    // read back from temp.jpg through the provider.
                    Uri imgUri = FileProvider.getUriForFile(
                            getApplicationContext(),
                            getApplicationContext().getPackageName()
                                    + ".provider",
                            imgFile);
                    Util.bitmap = Util.getBitmapFromUri(homescreen.this, imgUri, 1000f, 1000f);
                    SaveImage(Util.bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Reached for an OK result with any request code, as long as neither decode block
            // returned early.
            startActivity(i);
        }
    }

    /**
     * Shows a preloaded interstitial only while SplashActivity.AdShow is true and AdManager holds
     * a loaded ad. Any exception from the ad code is printed and ignored.
     */
    public void ShowInterstialAds() {
        if (SplashActivity.AdShow) {
            try {
                final AdManager instance = AdManager.getInstance();
                final InterstitialAd ad = instance.getAd();
                if (ad != null && ad.isLoaded()) {
                    final ProgressDialog progressDialog = new ProgressDialog(this, R.style.ProgressDialog);
                    progressDialog.setMessage("Showing Ad..");
                    progressDialog.show();
                    // After a 1500 ms delay with a progress dialog on screen, the ad is shown only
                    // if this activity is not finishing. AdShow is then cleared, so later calls
                    // skip ads until something sets the flag again.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!isFinishing()) {
                                ad.show();
                                SplashActivity.AdShow = false;
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                        }
                    }, 1500);
                    // The listener only logs load failures; closing the ad needs no extra
                    // handling.
                    ad.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            Log.e("TAG", "FAIL AD LOAD : " + adError);
                        }
                    });
                }
                // createAd is called whether or not an ad was shown, with this activity as its
                // context.
                instance.createAd(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * While MainApp.GetAppRates() is true, back opens the rating dialog instead of leaving.
     * Otherwise finishAffinity closes every activity of this task below and including this one.
     */
    @Override
    public void onBackPressed() {
        if (MainApp.GetAppRates()) {
            ShowRateingDialog();
        } else {
            finishAffinity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * A full-screen prompt with three choices. It is not cancelable, so the user must pick one: No
     * exits and keeps the rating flag, No Thanks clears the flag and exits, and Yes opens the
     * store through CallRateUs.
     */
    public void showRateDialog() {
        final Dialog dialog = new Dialog(homescreen.this, R.style.FullscreenTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable cd = new ColorDrawable(Color.BLACK);
        // Alpha 200 out of 255 gives a black backdrop that is about 78 percent opaque behind the
        // dialog.
        cd.setAlpha(200);
        dialog.getWindow().setBackgroundDrawable(cd);
        dialog.setContentView(R.layout.ratedialog);
        dialog.setCancelable(false);

        TextView dialogno, dialogyes, dialognothanks;
        dialogno = dialog.findViewById(R.id.dialogno);
        dialogyes = dialog.findViewById(R.id.dialogyes);
        dialognothanks = dialog.findViewById(R.id.dialognothanks);
        RelativeLayout mainrel = dialog.findViewById(R.id.relmains);
        FontManager fontManager = new FontManager();
        fontManager.overrideFonts(getApplicationContext(), mainrel);

        dialogno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishAffinity();
            }
        });

        dialognothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApp.PutAppRates(false);
                dialog.dismiss();
                finishAffinity();
            }
        });

        dialogyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CallRateUs();
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public void SaveImage(Bitmap finalBitmap) {
        // The name comes from the current time in milliseconds, for example a time of 12345 gives
        // "Image12345.png". It is also kept in the shared Util.ImageName field.
        Util.ImageName = "Image" + Calendar.getInstance().getTimeInMillis() + ".png";
        File root = Environment.getExternalStorageDirectory();
        File myDir = new File(root.getAbsolutePath() + "/WhatsCropData/");
        // The return value of mkdirs is not checked; if the folder cannot be made, the write below
        // throws and the exception is only logged.
        myDir.mkdirs();
        String fname = Util.ImageName;
        File file = new File(myDir, fname);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output. A write
            // failure is printed, and the method still goes on to the media scan.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("===>>>SaveException==>>" + e.getMessage());
        }
        // The file is scanned once it is written, so the gallery lists the saved picture.
        MediaScannerConnection.scanFile(this, new String[]{file.getPath()},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Builds the star-rating dialog. A rating above 3 leads to the store listing. A rating of 3 or
     * less, including 0 when no star was touched, switches the dialog to a feedback form that is
     * sent through feedbacksubmit.
     */
    private void ShowRateingDialog() {
        // A one-element array lets the anonymous listeners below write the chosen rating, since
        // captured locals must be effectively final.
        final float[] floatrating = {0};
        final Dialog rate = new Dialog(homescreen.this, R.style.Theme_Dialog);
        rate.setCancelable(true);
        rate.setContentView(R.layout.rating_dialog);
        rate.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
        rate.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

        final TextView notNow = rate.findViewById(R.id.notNow1);
        notNow.setVisibility(View.VISIBLE);
        final EditText feedback = rate.findViewById(R.id.feedback);
        feedback.setHintTextColor(resolveThemeColor(android.R.attr.textColorTertiary));
        final TextView title_txt = rate.findViewById(R.id.title_txt);
        title_txt.setText("Like Qr Prividor ?");

        final LinearLayout feedback_layout = rate.findViewById(R.id.feedback_layout);
        final LinearLayout feeback_layout_submit = rate.findViewById(R.id.feeback_layout_submit);
        final LinearLayout rate_submit_layout = rate.findViewById(R.id.rate_submit_layout);
        final ImageView emoji = rate.findViewById(R.id.emoji);
        final RatingBar ratingBar = rate.findViewById(R.id.ratingBar);

        // Only whole ratings from 1 to 5 change the emoji. Any rating above 3 switches to the
        // rate-and-submit layout, while ratings of 3 or less keep the current layout until the
        // main button is pressed.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Log.e("TAG", "onRatingChanged: rating" + rating);
                floatrating[0] = rating;
                if (rating == 1) {
                    emoji.setImageResource(R.drawable.emoji_1);
                }
                if (rating == 2) {
                    emoji.setImageResource(R.drawable.emoji_2);
                }
                if (rating == 3) {
                    emoji.setImageResource(R.drawable.emoji_3);
                }
                if (rating == 4) {
                    emoji.setImageResource(R.drawable.emoji_4);
                }
                if (rating == 5) {
                    emoji.setImageResource(R.drawable.emoji_5);
                }
                if (!(rating <= 3)) {
                    feedback_layout.setVisibility(View.GONE);
                    rate_submit_layout.setVisibility(View.VISIBLE);
                    feeback_layout_submit.setVisibility(View.GONE);
                }
            }
        });

        final TextView button = rate.findViewById(R.id.button);
        final TextView msg1 = rate.findViewById(R.id.msg1);
        final TextView submit = rate.findViewById(R.id.submit);
        TextView text_quote = rate.findViewById(R.id.text_quote);

        // Does nothing but show a toast when no network is connected. Otherwise low ratings turn
        // the dialog into a locked-rating feedback form, and high ratings open the store, clear
        // the rating flag and close the dialog.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    // A rating of 0 left over from an untouched bar also takes this feedback path.
                    if (floatrating[0] <= 3) {
                        msg1.setText(String.format(getResources().getString(R.string.feedback_txt), getResources().getString(R.string.app_name)));
                        title_txt.setText("Your opinion matters to us!");
                        msg1.setGravity(Gravity.CENTER);
                        title_txt.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tools_theme));
                        submit.setVisibility(View.VISIBLE);
                        rate_submit_layout.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.VISIBLE);
                        ratingBar.setClickable(false);
                        ratingBar.setEnabled(false);
                        feedback_layout.setVisibility(View.VISIBLE);
                        feeback_layout_submit.setVisibility(View.VISIBLE);
                    } else {
                        showRateUsPlayStore();
                        MainApp.PutAppRates(false);
                        rate.dismiss();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please turn on Internet Connection.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Closes the dialog, sends the user to the launcher's home screen and finishes this
        // activity. The rating flag is left set, so the next back press shows the dialog again.
        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rate.dismiss();
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                finish();
            }
        });

        // Empty feedback is ignored and the dialog stays open. Non-empty text is sent with the
        // current rating, and the rating flag is cleared.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedbackText = feedback.getText().toString();
                if (!(feedbackText.length() == 0)) {
                    feedbacksubmit(floatrating[0], feedbackText);
                    MainApp.PutAppRates(false);
                    // The dialog closes 200 ms later whether or not the server has answered; the
                    // network result is handled by GetFeedbackUrl.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rate.dismiss();
                            Toast.makeText(getApplicationContext(), "Thank you for valuable Feedback", Toast.LENGTH_SHORT).show();
                        }
                    }, 200);
                }
            }
        });

        rate.show();
    }

    /**
     * Uses the resourceId when the theme attribute points at a color resource. Otherwise it passes
     * the attribute's raw data value on to getColor.
     */
    private int resolveThemeColor(int themeResId) {
        TypedValue typedValue = resolveThemeAttr(themeResId);
        return ContextCompat.getColor(this, typedValue.resourceId != 0
                ? typedValue.resourceId
                : typedValue.data);
    }

    /**
     * With resolveRefs set to true, resolveAttribute follows references so that the final value or
     * resource id ends up in typedValue.
     */
    private TypedValue resolveThemeAttr(@AttrRes int attrRes) {
        Resources.Theme theme = getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(attrRes, typedValue, true);
        return typedValue;
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is in the CONNECTED state.
     * A missing ConnectivityManager or a null list gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        if (netInfo != null) {
            for (int i = 0; i < netInfo.length; i++) {
                if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the rating and trimmed feedback text, plus this app's package name, as a JSON object
     * to the feedback_url string resource. An error in building the JSON is only printed, and the
     * remaining fields are still sent.
     */
    private void feedbacksubmit(float star, String text) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("id", "REVIEW_SERVICE_ID");
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("package", "com.prividor.whatscrop");
            jsonObject.put("star", star);
            jsonObject.put("text", text.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("TAG", "feedbacksubmit: " + jsonObject.toString());
        try {
            CryptLib _crypt = new CryptLib();
            // The JSON text is encrypted with CryptLib under a random IV and the encryption_key
            // string resource; the server is expected to decrypt it with the same key.
            String encryptedmsg = _crypt.encryptPlainTextWithRandomIV(jsonObject.toString(), getResources().getString(R.string.encryption_key));
            ByteArrayEntity be = new ByteArrayEntity(encryptedmsg.getBytes());
            Log.e("TAG", "feedbacksubmit: rating" + encryptedmsg);
            Log.e("feedbacksubmit", "feedbacksubmit: rating" + _crypt.decryptCipherTextWithRandomIV(encryptedmsg, getResources().getString(R.string.encryption_key)));
            // The encrypted string goes as a text/plain body, and GetFeedbackUrl shows progress
            // while the request runs and reacts to its outcome.
            client.post(
                    homescreen.this,
                    getResources().getString(R.string.feedback_url), be, "text/plain", new GetFeedbackUrl(homescreen.this)
            );
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showRateUsPlayStore() {
        try {
            Uri uri = Uri.parse("market://details?id=com.prividor.whatscrop");
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(rateIntent);
        } catch (Exception e) {
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.prividor.whatscrop");
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(rateIntent);
        }
    }

    /**
     * Response handler for the feedback post. It ties a progress dialog to the activity that
     * started the request and never dismisses that dialog once the activity is finishing.
     */
    class GetFeedbackUrl extends DataAsyncHttpResponseHandler {
        ProgressDialog pd;
        Activity activity;

        public GetFeedbackUrl(homescreen activity) {
            // The dialog is created here but only shown when the request starts, in onStart.
            this.pd = new ProgressDialog(activity);
            this.activity = activity;
        }

        @Override
        public void onStart() {
            super.onStart();
            pd.setMessage("submiting");
            pd.show();
        }

        @Override
        public void onFinish() {
            // The isFinishing check avoids dismissing a dialog whose window belongs to an activity
            // that is already going away.
            if (pd != null && pd.isShowing() && !activity.isFinishing()) {
                pd.dismiss();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseData) {
            Log.e("onSuccess", "onSuccess: responsedata" + new String(responseData) + "code" + statusCode);
            try {
                CryptLib _crypt = new CryptLib();
                // The response is decrypted with the same key used for the request. Any decryption
                // error is printed, and the progress dialog is still dismissed below.
                _crypt.decryptCipherTextWithRandomIV(new String(responseData), getResources().getString(R.string.encryption_key));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pd != null && pd.isShowing() && !activity.isFinishing()) {
                pd.dismiss();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorBody, Throwable e) {
            try {
                Log.e("onFailure", "onFailure: responsedata" + e.getMessage());
                // A failed post finishes this home screen, and any exception raised while doing so
                // is ignored.
                activity.finish();
            } catch (Exception er) {
            }
        }
    }
}
