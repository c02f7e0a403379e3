/*
 * Runs the real-name verification screen, which collects a name, an ID card number and an ID card
 * photo. The photo arrives through ImageSelector results in onActivityResult. There a scaled copy
 * is saved, previewed, and its local path is stored as the tag of idCardImg. save checks the
 * inputs, reads that tag, uploads the Base64 image, and only after the upload succeeds calls
 * submitVerify. A successful verification request marks the cached session user as pending,
 * broadcasts "UserInfoUpdateEvents" and closes the screen. One progress dialog spans both
 * requests, and the submit button stays disabled until one of them fails or the flow completes.
 */
package com.talrilia.fangmengbao.main.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.UserApiInvoker;
import com.talrilia.fangmengbao.domain.UploadData;
import com.talrilia.fangmengbao.enums.AuthStatus;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.image.ImageUtil;
import com.mitenia.session.Session;
import com.mitenia.session.User;
import com.mitenia.util.AppLog;
import com.mitenia.util.DensityUtil;
import com.mitenia.util.FileUtil;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;
import com.mitenia.widgets.ImageSelector;

import java.io.File;
import java.io.IOException;

public class NameVerifyActivity extends IDLActivity implements View.OnClickListener {
    EditText nameTxt;
    EditText idCardTxt;
    /**
     * Its tag holds the local path of the saved ID card copy. The tag stays null until a photo has
     * been processed, and save refuses to continue while it is null.
     */
    ImageView idCardImg;
    View submitBtn;
    TextView verifyStatus;
    TextView verifyInfoBtn;
    private FileUtil fileUtil;
    /**
     * Together with displayHeight, this is the preview box the saved photo is scaled into before
     * it is shown.
     */
    private int displayWidth;
    private int displayHeight;

    @Override
    protected int getLayoutResId() {
        return R.layout.mine_name_verify;
    }

    @Override
    protected void postOnCreate() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.idCardBtn).setOnClickListener(this);

        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);

        verifyStatus = (TextView) findViewById(R.id.verifyStatus);
        verifyInfoBtn = (TextView) findViewById(R.id.verifyInfoBtn);
        verifyInfoBtn.setOnClickListener(this);

        nameTxt = (EditText) findViewById(R.id.name);
        idCardTxt = (EditText) findViewById(R.id.idCard);
        idCardImg = (ImageView) findViewById(R.id.idCardImg);

        fileUtil = new FileUtil(this);
        // Example: a window 1080 px wide at density 3 gives 1080 - 60 = 1020 px wide by 450 px
        // high (150dp).
        displayWidth = DensityUtil.getWindowRect(this).widthPixels -
                DensityUtil.dip2px(this, 20f);
        displayHeight = DensityUtil.dip2px(this, 150f);

        updateView();
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected String getActivityName() {
        return "实名认证";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.submitBtn:
                save();
                break;
            case R.id.verifyInfoBtn:
                showMsg();
                break;
            case R.id.idCardBtn:
                selectIdCardImg();
            default:
        }
    }

    /**
     * The checks run in order: name present, ID number present, ID number format, then photo
     * chosen. Each failure shows a toast and returns before anything is disabled or sent.
     */
    void save() {
        hideSoftKeyboard();
        final String name = nameTxt.getText().toString();
        final String idcard = idCardTxt.getText().toString();
        if (StringUtil.isEmpty(name)) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_LONG).show();
            return;
        }

        if (StringUtil.isEmpty(idcard)) {
            Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_LONG).show();
            return;
        }
        if (!StringUtil.isIdCard(idcard)) {
            Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_LONG).show();
            return;
        }
        // 先上传照片，然后调用认证接口
        final String idCardPath = (String) idCardImg.getTag();
        if (idCardPath == null) {
            Toast.makeText(this, "请上传身份证照片", Toast.LENGTH_LONG).show();
            return;
        }
        // The button is re-enabled only in a failure callback or after verification succeeds,
        // which blocks a second submission while the requests are running.
        submitBtn.setEnabled(false);
        final ProgressDialog dialog = ProgressDialogUtil.show(this, "身份证上传中...", true);
        final UploadData idcardData = new UploadData(UploadData.Type.idcard, idCardPath);
        // The upload sends the saved scaled copy, not the original picture, encoded as Base64 from
        // the path kept in the tag.
        idcardData.setImageData(fileUtil.getBitmapBase64(idcardData.getPath()));
        UserApiInvoker.getInstance().postImage(idcardData, new BaseApiCallback(this) {
            @Override
            public void onFail(int statusCode, Exception ex) {
                // The dialog and button are views, so they are touched on the UI thread.
                // super.onFail still runs afterwards for the base callback's own failure handling.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        submitBtn.setEnabled(true);
                    }
                });
                super.onFail(statusCode, ex);
            }

            @Override
            public void onSucceed(int statusCode, ApiResponse apiResponse) {
                // 上传完成后提交实名认证请求
                submitVerify(name, idcard, dialog);
            }
        });
    }

    /**
     * Called only from the upload's success callback. On success it updates the cached user and
     * persists it, notifies listeners and finishes. On failure it only restores the dialog and
     * button state.
     */
    void submitVerify(final String name, String idcard, final ProgressDialog dialog) {
        UserApiInvoker.getInstance().postVerify(name, idcard, new BaseApiCallback(this) {
            @Override
            public void onSucceed(int statusCode, ApiResponse apiResponse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        submitBtn.setEnabled(true);
                        User user = Session.getInstance().getCurrentUser();
                        // Once the status is in progress, UserSettingsActivity.gotoName and
                        // gotoVerify refuse to open the name or verification screens again.
                        user.setAuthStatus(AuthStatus.ing.getCode());
                        // Clears any reason left from an earlier rejection, because a new request
                        // is now pending.
                        user.setAuthRejectReson("");
                        user.setName(name);
                        Session.getInstance().saveUser(user);
                        // 触发kvo事件，通知其他地方
                        IDLApplication.getInstance().getKvo().fire("UserInfoUpdateEvents", user);
                        finish();
                    }
                });
            }

            @Override
            public void onFail(int statusCode, Exception ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        submitBtn.setEnabled(true);
                    }
                });
                super.onFail(statusCode, ex);
            }
        });
    }

    /**
     * Shows the description of the cached auth status. The reject-reason button is visible only
     * for the reject status, and a stored name is pre-filled.
     */
    void updateView() {
        User user = Session.getInstance().getCurrentUser();
        AuthStatus auth = AuthStatus.getByCode(user.getAuthStatus());
        verifyStatus.setText(auth.getDesc());
        if (AuthStatus.reject.equals(auth)) {
            verifyInfoBtn.setVisibility(View.VISIBLE);
        } else {
            verifyInfoBtn.setVisibility(View.GONE);
        }
        String name = user.getName();
        if (!StringUtil.isEmpty(name)) {
            nameTxt.setText(name);
        }
    }

    /**
     * Reached only through verifyInfoBtn, which updateView shows just for the reject status, so
     * the message is the stored rejection reason.
     */
    void showMsg() {
        User user = Session.getInstance().getCurrentUser();
        String message = user.getAuthRejectReson();
        Dialog alertDialog = new AlertDialog.Builder(this).
                setTitle("拒绝理由").
                setMessage(message).
                setNeutralButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * The picked or captured image comes back through onActivityResult.
     */
    private void selectIdCardImg() {
        ImageSelector selector = new ImageSelector(this);
        selector.setAction(selector.createImageFileAction());
        selector.setTitle("选择身份证照片...");
        selector.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug("requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (1 == requestCode || requestCode == 2) {
            String picturePath = null;

            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    // Code 1 reads the image from the fixed "tmp.jpg" location given by fileUtil,
                    // not from the intent.
                    Uri uri = fileUtil.getImageFileUri("tmp.jpg");
                    picturePath = new File(uri.getPath()).getPath();
                }
            } else if (requestCode == 2) {
                if (resultCode == Activity.RESULT_OK) {
                    // 获得照片存储路径
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // A picker whose answer has no row or no DATA column leaves picturePath null.
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            picturePath = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    }
                }
            }

            // 保存并显示身份证照片
            if (!StringUtil.isEmpty(picturePath)) {
                try {
                    // A timestamp name gives each processed photo its own file.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    // The decoded image is scaled with limit 800 and saved at quality 85; this
                    // saved file is what save later uploads.
                    Bitmap bitmap = ImageUtil.createScaleBitmap(picturePath, 800);
                    String localPath = fileUtil.savaBitmap(fileName, bitmap, 85);
                    Bitmap min = ImageUtil.createScaleBitmap(bitmap, displayWidth, displayHeight);
                    // The larger bitmap is freed once the preview copy exists; only min is used
                    // after this point.
                    bitmap.recycle();

                    // Portrait previews are shown as they are, while landscape or square ones are
                    // turned 90 degrees. Example: a 1020x450 preview becomes 450x1020.
                    if(min.getWidth() < min.getHeight()){
                        idCardImg.setImageBitmap(min);
                    }else{
                        Matrix matrix = new Matrix();
                        matrix.setRotate(90);
                        Bitmap minRotate = Bitmap.createBitmap(min, 0, 0, min.getWidth(), min.getHeight(), matrix, true);
                        idCardImg.setImageBitmap(minRotate);

                    }

                    // The tag is set only after saving succeeded. An IOException skips this, so
                    // any earlier photo path remains in place.
                    idCardImg.setTag(localPath);
                    // 隐藏提示文字
                    findViewById(R.id.imgTip).setVisibility(View.GONE);
                    findViewById(R.id.avatarImg).setVisibility(View.GONE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
