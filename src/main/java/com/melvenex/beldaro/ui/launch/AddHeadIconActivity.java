/*
 * Lets the user pick an avatar from the gallery or take one with the camera, crops it to a square,
 * previews it as a circle and uploads it. Each source is started with startActivityForResult, and
 * onActivityResult routes the result by request code. Both the camera and gallery results go to
 * cropImage, and only the crop result fills avatarPath. uploadHeadIcon reads avatarPath, sends it
 * through ApiClient and, on success, stores the returned avatar in UserInfo and moves to the main
 * screen.
 */
package com.melvenex.beldaro.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvenex.beldaro.R;
import com.melvenex.beldaro.ResourceIds;
import com.melvenex.beldaro.bean.UploadUserHeadModel;
import com.melvenex.beldaro.http.ApiClient;
import com.melvenex.beldaro.http.HttpCallback;
import com.melvenex.beldaro.http.HttpException;
import com.melvenex.beldaro.ui.BaseActivity;
import com.melvenex.beldaro.ui.dialog.SelectorDialog;
import com.melvenex.beldaro.util.Analytics;
import com.melvenex.beldaro.util.LoadingDialog;
import com.melvenex.beldaro.util.Router;
import com.beldaro.melvenex.common.prefs.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 上传个人头像
 */
public final class AddHeadIconActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The request codes 1, 2 and 4 are distinct, so onActivityResult can tell the camera, crop and
     * gallery results apart.
     */
    private final int cameraRequestCode = 1;
    private final int cropRequestCode = 2;
    private final int photoRequestCode = 4;
    /**
     * Set by openCamera before the camera starts and read back when the camera result arrives,
     * because that result carries the image only in this file.
     */
    private Uri cameraOutputUri;
    private Uri photoOutputUri;
    /**
     * Stays empty until a crop succeeds, and uploadHeadIcon does nothing while it is empty.
     */
    private String avatarPath = "";
    private ImageView headIconView;
    private TextView photoButton;
    private TextView cameraButton;
    private TextView uploadButton;
    /**
     * Lazily created map from resource id to view, filled by findCachedView.
     */
    private HashMap viewCache12;

    // 缓存 findViewById 的结果
    @Override
    public View findCachedView(int resId) {
        // A null result from findViewById is stored too, but get then returns null again, so that
        // id is looked up again on the next call.
        if (this.viewCache12 == null) {
            this.viewCache12 = new HashMap();
        }
        View view = (View) this.viewCache12.get(Integer.valueOf(resId));
        if (view == null) {
            view = this.findViewById(resId);
            this.viewCache12.put(Integer.valueOf(resId), view);
        }
        return view;
    }


    private final void cropImage(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // FLAG_GRANT_READ_URI_PERMISSION lets the crop activity read a content
        // Uri such as the FileProvider Uri from openCamera.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Asks for a square crop (aspect 1:1) scaled to a 300 by 300 output image.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        // The crop result goes to this fixed file. The crop branch of onActivityResult reads the
        // same photoOutputUri to find it, so an earlier crop's file is removed first.
        photoOutputUri = Uri.parse("file:////sdcard/image_output.jpg");
        new File(photoOutputUri.getPath()).delete();
        intent.putExtra("output", photoOutputUri);

        startActivityForResult(intent, this.cropRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result is ignored, leaving the screen and avatarPath as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.cameraRequestCode) {
                // The camera wrote its image to cameraOutputUri, so the data intent is not used
                // here.
                this.cropImage(this.cameraOutputUri);
            } else if (requestCode == this.photoRequestCode) {
                // The gallery returns the chosen image's Uri in the data intent.
                this.cropImage(data.getData());
            } else if (requestCode == this.cropRequestCode) {

                // 判断裁剪后的文件是否存在
                String imagePath = photoOutputUri.getPath();
                // A crop can report RESULT_OK without writing the file, so the file's existence is
                // checked before using it.
                File destFile = new File(imagePath);
                boolean fileExist = destFile.exists();

                if (fileExist) {
                    // 显示图片
                    Glide.with(this).load(photoOutputUri.getPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.ic_usericon)
                            .error(R.drawable.ic_usericon)
                            .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool()))
                            .into(headIconView);

                    // 更换头像区域背景
                    RelativeLayout rlayoutIcon = (RelativeLayout) this.findCachedView(ResourceIds.ViewIds.layoutHeadiconImage);
                    rlayoutIcon.setBackgroundResource(R.drawable.headicon_bg_selector);

                    // 上传用的头像图片
                    avatarPath = photoOutputUri.getPath();

                    // Swaps the picker buttons for the upload button once an avatar is ready.
                    photoButton.setVisibility(View.INVISIBLE);
                    cameraButton.setVisibility(View.GONE);
                    uploadButton.setVisibility(View.VISIBLE);
                    // The avatar view gets its click listener only here, so tapping it to pick
                    // again works only after a first successful crop.
                    headIconView.setOnClickListener(this);

                } else {
                    Toast.makeText(this, getString(R.string.not_find_phtot), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Reached only after a crop, because that is when the avatar view gets this listener.
            case R.id.headicon_image:

                // 显示对话框(0是从图库选取；1是使用照相机拍照)
                SelectorDialog selectDialog = SelectorDialog.Companion.newInstance(getString(R.string.select_head_icon_from),
                        new java.util.ArrayList<>(Arrays.asList(getString(R.string.poto_select), getString(R.string.txt_camera))));
                selectDialog.setListener(new SelectorDialog.OnSelectListener() {
                    @Override
                    public void onSelected(String sel) {

                        // The selected label is matched against the same localized strings used to
                        // build the dialog, so the two must stay identical.
                        if (sel.equals(getString(R.string.poto_select))) {
                            Analytics.trackEvent("add_icon_try_upload_dialog_photo");
                            openGallery();
                        } else if (sel.equals(getString(R.string.txt_camera))) {
                            Analytics.trackEvent("add_icon_try_upload_dialog_camera");
                            openCamera();
                        }
                    }
                });
                Analytics.trackEvent("add_icon_try_upload_dialog");

                selectDialog.show(getSupportFragmentManager(), "select_icon");

                break;

            case R.id.headicon_btn_from_camera:
                Analytics.trackEvent("add_icon_camera_select");
                openCamera();
                break;

            case R.id.headicon_btn_upload:
                // 上传用户的头像
                uploadHeadIcon();
                break;

            case R.id.headicon_btn_from_photo:
                Analytics.trackEvent("add_icon_photo_select");
                openGallery();
                break;

        }
    }

    private final void openCamera() {

        // The same file in the external cache dir is used on every call; it is deleted and created
        // again so that no old photo is left in it.
        File localFile = new File(getExternalCacheDir(), "icon_image.jpg");

        try {
            if (localFile.exists()) localFile.delete();
            // If this fails, the exception is swallowed and the camera is still started with the
            // Uri.
            localFile.createNewFile();
        } catch (IOException localException) {
            // 忽略创建失败
        }

        // Android 7.0 及以上通过 FileProvider 提供 Uri
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android 7.0 and later, sharing a file Uri with another app throws
            // FileUriExposedException, so a content Uri is used; the authority must match a
            // FileProvider declared with packageName + ".fileProvider".
            this.cameraOutputUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", localFile);

        } else {
            this.cameraOutputUri = Uri.fromFile(localFile);

        }


        // 开启 camera
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        cameraIntent.putExtra("output", this.cameraOutputUri);

        startActivityForResult(cameraIntent, this.cameraRequestCode);
    }

    private final void openGallery() {

        // The GET_CONTENT intent replaces the activity's own intent, and getIntent then returns it
        // to set the type and start it.
        this.setIntent(new Intent("android.intent.action.GET_CONTENT"));
        this.getIntent().setType("image/*");

        startActivityForResult(this.getIntent(), this.photoRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_add_headicon);

        this.headIconView = (ImageView) this.findViewById(R.id.headicon_image);
        this.photoButton = (TextView) this.findViewById(R.id.headicon_btn_from_photo);
        this.cameraButton = (TextView) this.findViewById(R.id.headicon_btn_from_camera);
        this.uploadButton = (TextView) this.findViewById(R.id.headicon_btn_upload);

        this.cameraButton.setOnClickListener(this);
        this.photoButton.setOnClickListener(this);
        this.uploadButton.setOnClickListener(this);

        // uploadHeadIcon shows this dialog and dismisses it in both callbacks.
        this.setProgressDialog(new LoadingDialog());

    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }
    
    private final void uploadHeadIcon() {

        // With no cropped image yet, the call returns without a message or request.
        if (!TextUtils.isEmpty(avatarPath)) {

            getProgressDialog().show(this);

            ApiClient.INSTANCE.uploadHeadIcon(avatarPath, new HttpCallback<UploadUserHeadModel>() {
                @Override
                public void onNext(UploadUserHeadModel t) {

                    // The dialog is dismissed first in both onNext and onError, so it closes
                    // whatever the outcome.
                    AddHeadIconActivity.this.getProgressDialog().dismiss();

                    Analytics.trackEvent("add_icon_upload_success");
                    // The server's avatar value is stored before leaving this screen.
                    UserInfo.instance.setUserIcon(t.getAvatar());
                    Router.INSTANCE.toMain(AddHeadIconActivity.this);

                    Log.i("dev_user", "onNext : " + t.getAvatar());
                    Toast.makeText(AddHeadIconActivity.this, getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(HttpException exception) {
                    AddHeadIconActivity.this.getProgressDialog().dismiss();
                    Analytics.trackEvent("add_icon_upload_error");
                    // On failure the user stays on this screen, and avatarPath is kept so the
                    // upload can be tried again.
                    Toast.makeText(AddHeadIconActivity.this, exception.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
