/*
 * Handles the activity results of an avatar change. A camera capture (request 1) or a gallery pick
 * (request 2) starts a crop through ImageUtil.cropImage with request code 3. The cropped bitmap is
 * then scaled, saved as a JPEG, encoded to Base64 and uploaded. After a successful upload the
 * session user's avatar URL is replaced, and an avatar update event is fired with the remote URL
 * and the local path for the profile screen to redraw. The host activity must forward its results
 * to resultHandler and call destroy when it goes away.
 */
package com.talrilia.fangmengbao.main.mine.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.talrilia.fangmengbao.api.UserApiInvoker;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLApplication;
import com.mitenia.image.ImageUtil;
import com.mitenia.session.Session;
import com.mitenia.session.User;
import com.mitenia.util.FileUtil;
import com.mitenia.util.ProgressDialogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 用户头像上传处理
 */
public class AvatarHandler {

    private Activity activity;
    private FileUtil fileUtil;

    /**
     * Crop box sizes passed to cropImage, and the size given to createScaleBitmap for the uploaded
     * thumbnail.
     */
    static final int cropWidth = 150;
    static final int cropHeight = 150;
    static final int thumb = 150;

    public AvatarHandler(Activity activity) {
        this.activity = activity;
        this.fileUtil = new FileUtil(activity);
    }

    /**
     * 资源释放
     */
    public void destroy() {
        this.activity = null;
        this.fileUtil = null;
    }


    public void resultHandler(int requestCode, int resultCode, Intent data) {
        // Results that arrive after destroy are dropped, since fileUtil is null by then.
        if (this.activity == null) {
            return;
        }

        // 拍摄照片完毕
        if (requestCode == 1) {
            if (this.activity != null && resultCode == Activity.RESULT_OK) {
                // The camera's output in tmp.jpg is copied to a file named by the current time in
                // milliseconds plus .jpg. The crop starts on that copy only when the copy
                // succeeds.
                Uri uri = this.fileUtil.getImageFileUri("tmp.jpg");
                File src = new File(uri.getPath());
                String name = System.currentTimeMillis() + ".jpg";
                Uri newUri = this.fileUtil.getImageFileUri(name);
                File dest = new File(newUri.getPath());

                if (FileUtil.nioTransferCopy(src, dest)) {
                    ImageUtil.cropImage(this.activity, newUri, cropWidth, cropHeight, 3);
                }
            }

            // 选择相册照片
        } else if (requestCode == 2) {
            if (this.activity != null && resultCode == Activity.RESULT_OK) {
                Uri selectedImage = data.getData();
                // The picker returns a content Uri, and its DATA column is queried to get the file
                // path that cropImage is given.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = this.activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                // A picker whose answer has no row, no DATA column or no path starts no crop.
                String picturePath = null;
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                if (picturePath != null) {
                    File file = new File(picturePath);
                    // Request code 3 brings the crop result back to the branch below.
                    ImageUtil.cropImage(this.activity, Uri.fromFile(file), cropWidth, cropHeight, 3);
                }
            }

            // 图片裁剪完毕
        } else if (requestCode == 3) {
            if (this.activity != null && resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                // The crop returns its image as a Bitmap in the "data" extra; a missing bitmap
                // ends the flow with no dialog.
                Bitmap resultBitmap = (Bitmap) extras.get("data");
                if (resultBitmap != null) {
                    // The dialog is dismissed in onComplete after the upload, or in the catch
                    // block when saving or encoding throws IOException.
                    final ProgressDialog dialog = ProgressDialogUtil.show(this.activity, false);
                    try {
                        String fileName = System.currentTimeMillis() + ".jpg";
                        Bitmap min = ImageUtil.createScaleBitmap(resultBitmap, thumb);
                        final String localUrl = this.fileUtil.savaBitmap(fileName, min, 85);
                        // Both bitmaps are recycled once the JPEG (quality 85) is on disk; the
                        // upload sends the Base64 of the saved file, not the bitmaps.
                        resultBitmap.recycle();
                        min.recycle();
                        String img = this.fileUtil.getBitmapBase64(localUrl);
                        UserApiInvoker.getInstance().saveUserAvatar(img, new BaseApiCallback(this.activity) {
                            @Override
                            public void onSucceed(int statusCode, ApiResponse apiResponse) {
                                String remoteUrl = (String) apiResponse.getBizData("avatarUrl");

                                // 更新session
                                User user = Session.getInstance().getCurrentUser();
                                // The session keeps the server's URL, so later repaints load the
                                // avatar from the server, not from the local file.
                                user.setAvatar(remoteUrl);
                                Session.getInstance().saveUser(user);

                                // The argument order (remoteUrl, localUrl) is what
                                // UserInfoController reads as index 0 and index 1, so the two must
                                // change together.
                                IDLApplication.getInstance().getKvo().fire("UserAvartaUpdateEvents", remoteUrl, localUrl);
                            }

                            @Override
                            public void onComplete(int statusCode) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        }
    }


}
