/*
 * Wraps FileApiInvoker with settings read from string resources: service URLs, traffic key, tenant
 * id and name, and a root directory. uploadFile creates the metadata record, then uploads the
 * bytes to fileUrlBase plus the returned id; uploadImage runs this on a background thread behind a
 * progress dialog and reports to an Action. Each operation uses its own FileApiInvoker.
 */
package com.mitenia.api;

import android.app.Activity;
import android.app.ProgressDialog;

import com.talrilia.fangmengbao.R;
import com.mitenia.session.Session;
import com.mitenia.util.ProgressDialogUtil;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileServiceUtil {

    private String fileMetaUrl;
    private String fileUrlBase;
    private String fileServiceKey;
    private String tenaId;
    private String tenaName;
    private Activity activity;
    private String rootPathName;

    /**
     * All settings are read once here; the activity is kept for showing the progress dialog.
     */
    public FileServiceUtil(Activity activity) {
        this.fileMetaUrl = activity.getResources().getString(R.string.fileservice_filemeta_url);
        this.rootPathName = activity.getResources().getString(R.string.fileservice_rootPathName);
        this.fileUrlBase = activity.getResources().getString(R.string.fileservice_fileUrlBase);
        this.fileServiceKey = activity.getResources().getString(R.string.fileservice_key);
        this.tenaId = activity.getResources().getString(R.string.fileservice_tenaId);
        this.tenaName = activity.getResources().getString(R.string.fileservice_tenaName);
        this.activity = activity;
    }

    /**
     * Runs on the calling thread; returns the file id when returnFileSysId is true, else the full
     * file URL, and null when either step fails.
     */
    public String uploadFile(String path, String uid, boolean returnFileSysId) {

        FileApiInvoker fileApiInvoker = FileApiInvoker.newInstance();
        fileApiInvoker.setFileMetaUrl(this.fileMetaUrl);
        fileApiInvoker.setFileServiceKey(this.fileServiceKey);

        FileApiInvoker.FileMeta fileMeta = new FileApiInvoker.FileMeta();

        SimpleDateFormat sdf = new SimpleDateFormat("/yyyy/MM/dd");
        // Files are grouped by upload day: rootPathName followed by the current date as
        // /yyyy/MM/dd in the device's default time zone.
        fileMeta.setDir(rootPathName + sdf.format(new Date()));
        // Takes the text after the last '/', so "a/b/c.jpg" gives "c.jpg"; a path with no '/' has
        // index -1 and keeps the whole path.
        fileMeta.setFileName(path.substring(path.lastIndexOf("/") + 1));
        fileMeta.setTenaId(tenaId);
        fileMeta.setUid(uid);
        fileMeta.setTenaName(tenaName);

        String fileSysId = fileApiInvoker.createFileMeta(fileMeta);
        if (fileSysId != null) {
            String fileUrl = fileUrlBase + fileSysId;

            boolean uploadSuccess =
                    fileApiInvoker.setFileUrl(fileUrl).uploadFile(new File(path));
            if (uploadSuccess) {
                if(returnFileSysId){
                    return fileSysId;
                } else {
                    return fileUrl;
                }
            }
        }

        return null;
    }

    public InputStream downloadFile(String fileUrl) {
        FileApiInvoker fileApiInvoker = FileApiInvoker.newInstance();
        fileApiInvoker.setFileUrl(fileUrl);
        fileApiInvoker.setFileServiceKey(this.fileServiceKey);
        return fileApiInvoker.downloadFile();
    }

    public void uploadImage(final String localPath, final Action action, final boolean returnFileSysId) {

        // The dialog is not dismissed here; it is handed to the Action callbacks, which run on the
        // worker thread.
        final ProgressDialog progressDialog =
                ProgressDialogUtil.show(activity, null, "正在上传图片...");

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
              // Needs a logged-in user, since the current user's id becomes the uid in the file
              // metadata.
              String fileSysUrl = uploadFile(localPath, Session.getInstance().getCurrentUser()
                      .getUserId(), returnFileSysId);
              if (fileSysUrl != null) {
                  action.onSucceed(fileSysUrl, progressDialog, localPath);
              } else {
                  action.onFail(progressDialog, localPath);
              }
            }
        });
        t.start();

    }

    public static interface Action {

        public void onFail(ProgressDialog progressDialog, String localPath);

        public void onSucceed(String fileSysUrl, ProgressDialog progressDialog, String localPath);
    }
}
