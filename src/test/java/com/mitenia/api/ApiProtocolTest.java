package com.mitenia.api;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitenia.common.BaseApiCallback;
import com.mitenia.session.Session;
import com.mitenia.session.User;
import com.talrilia.fangmengbao.AppTestBase;
import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.CommonApiInvoker;
import com.talrilia.fangmengbao.api.UserApiInvoker;

public class ApiProtocolTest extends AppTestBase {

    private Activity activity;

    @Before
    public void openActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRequestsAnswerReachesTheCallbackParsed() throws Exception {
        final ApiResponse[] answer = new ApiResponse[1];
        CommonApiInvoker.getInstance().queryCity("上海", new BaseApiCallback(activity) {
            @Override
            public void onSucceed(int statusCode, ApiResponse response) {
                answer[0] = response;
            }
        });
        waitFor(() -> answer[0] != null);
        assertTrue(answer[0].isSuccess());
        List<Map<String, Object>> items = (List<Map<String, Object>>) answer[0].getBizDataMap().get("items");
        assertEquals(1, items.size());
        assertEquals("上海", items.get(0).get("cityName"));
    }

    @Test
    public void aBusinessFailureShowsItsMessage() throws Exception {
        UserApiInvoker.getInstance().login("13903000001", "wrong", new BaseApiCallback(activity));
        waitFor(() -> "手机号码或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefusedTokenLogsTheSessionOut() throws Exception {
        User user = User.formJson("{\"userId\":\"1\",\"loginName\":\"13900000002\",\"token\":\"stale\"}");
        Session.getInstance().login(user, "stale");
        UserApiInvoker.getInstance().loadMyProfile(new BaseApiCallback(activity));
        waitFor(() -> Session.getInstance().getCurrentUser() == null);
        assertEquals(activity.getString(R.string.alert_auth_error_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeadServerGivesTheNetworkErrorToast() throws Exception {
        ApiInvoker invoker = ApiInvoker.getInstance();
        String base = invoker.getApiBaseUrl();
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        invoker.setApiBaseUrl("http://127.0.0.1:" + socket.getLocalPort() + "/api/");
        try {
            UserApiInvoker.getInstance().login("13903000003", "pwd", new BaseApiCallback(activity));
            waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            invoker.setApiBaseUrl(base);
        }
        assertEquals(activity.getString(R.string.alert_netwwork_error_msg), ShadowToast.getTextOfLatestToast());
        ViewGroup view = (LinearLayout) ShadowToast.getLatestToast().getView();
        assertTrue(view.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void anUploadedFileDownloadsWithTheSameBytes() throws Exception {
        File file = File.createTempFile("note", ".txt");
        byte[] bytes = "房源 notes\n\u0000\u00ff".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        FileServiceUtil files = new FileServiceUtil(activity);
        String url = files.uploadFile(file.getPath(), "u1", false);
        assertNotNull(url);
        InputStream in = files.downloadFile(url);
        assertArrayEquals(bytes, in.readAllBytes());
        in.close();
        assertNull(files.downloadFile(activity.getString(R.string.fileservice_fileUrlBase) + "missing"));

        // Refused requests give their connections back: more of them than the pool holds still end.
        final FileApiInvoker refused = FileApiInvoker.newInstance()
                .setFileMetaUrl(activity.getString(R.string.fileservice_filemeta_url));
        refused.setFileServiceKey("wrong");
        final FileApiInvoker.FileMeta meta = new FileApiInvoker.FileMeta();
        meta.setFileName("note.txt");
        Executors.newSingleThreadExecutor().submit(() -> {
            for (int i = 0; i < 3; i++) {
                assertNull(refused.createFileMeta(meta));
            }
            return null;
        }).get(10, TimeUnit.SECONDS);
    }
}
