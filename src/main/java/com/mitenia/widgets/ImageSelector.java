/*
 * A bottom dialog, built through OperateSelector, that offers camera, gallery and close buttons.
 * preOnShow sets the title and makes the dialog cancelable. postOnShow wires the buttons, and each
 * one dismisses the dialog before calling the Action. createImageFileAction returns a ready Action
 * that starts the camera or the gallery for the host activity.
 */
package com.mitenia.widgets;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.mitenia.util.FileUtil;

/**
 * 选择图片：拍照或从相册选取。结果回到 Activity.onActivityResult，
 * requestCode 1 为拍照(图片写入 tmp.jpg)，2 为相册。
 */
public class ImageSelector extends OperateSelector {

    public interface Action {

        public void gotoPhoto();

        public void gotoImageLib();
    }

    private Action action;
    private String title;

    public ImageSelector(Activity activity) {
        // Margin 0 makes the dialog span the full screen width.
        super(activity, new Configuration(Gravity.BOTTOM, 0,
                R.style.DialogAnimation, R.style.ShareDialogTheme));
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 拍照存到 tmp.jpg (requestCode 1)，相册选取 (requestCode 2)
     */
    public Action createImageFileAction() {
        return new Action() {

            @Override
            public void gotoPhoto() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the photo to tmp.jpg in FileUtil's image directory, replacing
                // the previous one; the caller can rebuild the same Uri from that name to read it.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, new FileUtil(activity).getImageFileUri("tmp.jpg"));
                activity.startActivityForResult(intent, 1);
            }

            @Override
            public void gotoImageLib() {
                // ACTION_PICK on the external images collection; the result Intent carries the
                // chosen image's content Uri.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, 2);
            }
        };
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.image_selector;
    }

    @Override
    protected void preOnShow(CustomDialog dialog) {
        TextView titleTxt = (TextView) dialog.getWindow().findViewById(R.id.title);
        titleTxt.setText(title);
        dialog.setCancel(true);
    }

    @Override
    protected void postOnShow(final CustomDialog dialog) {
        dialog.getWindow().findViewById(R.id.gotoPhotoBut).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // action must be set beforehand; it is called with no null check.
                action.gotoPhoto();
            }
        });

        dialog.getWindow().findViewById(R.id.gotoImageLibBut).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                action.gotoImageLib();
            }
        });

        dialog.getWindow().findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
