/*
 * Shows one customer-and-property record, passed in as JSON under the "house" extra, with a QR
 * code for its QR code URL, and lets the user share it. The QR code, with the launcher icon scaled
 * and laid over it, is built on a background thread, stored in the qrcode field and then shown on
 * the UI thread. share reuses that stored bitmap when it exists, and otherwise builds it the same
 * way before opening the share panel. The size fields start out as dp values and are converted to
 * pixels once, in postOnCreate, before any bitmap is built.
 */
package com.talrilia.fangmengbao.main.customer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.CustomerHouse;
import com.mitenia.domain.ShareInfo;
import com.mitenia.framework.IDLActivity;
import com.mitenia.image.ImageUtil;
import com.mitenia.util.AppLog;
import com.mitenia.util.DensityUtil;
import com.mitenia.util.JsonUtil;
import com.mitenia.util.QrCodeUtil;
import com.mitenia.util.StringUtil;
import com.mitenia.util.UMShareUtil;

public class CustomerQrcodeActivity extends IDLActivity {

    private TextView customerName;
    private TextView customerPhoneNo;
    private TextView houseName;
    private ImageView qrcodeImg;
    private Bitmap qrcode;
    /**
     * These four sizes hold dp values until postOnCreate overwrites them with pixel values;
     * converting them a second time would scale them twice.
     */
    private int LOG_WIDTH = 48;
    private int LOG_HEIGHT = 48;
    private int QR_WIDTH = 220;
    private int QR_HEIGHT = 220;

    @Override
    protected int getLayoutResId() {
        return R.layout.customer_qrcode;
    }

    @Override
    protected void preOnCreate() {

    }

    @Override
    protected void postOnCreate() {
        customerName = (TextView) findViewById(R.id.customerName);
        customerPhoneNo = (TextView) findViewById(R.id.customerPhoneNo);
        houseName = (TextView) findViewById(R.id.houseName);
        qrcodeImg = (ImageView) findViewById(R.id.qrcodeImg);
        LOG_WIDTH = DensityUtil.dip2px(this, LOG_WIDTH);
        LOG_HEIGHT = DensityUtil.dip2px(this, LOG_HEIGHT);
        QR_WIDTH = DensityUtil.dip2px(this, QR_WIDTH);
        QR_HEIGHT = DensityUtil.dip2px(this, QR_HEIGHT);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				CustomerQrcodeActivity.this.finish();
            }
        });
        Bundle bundle = getIntent().getExtras();
        // The extras must contain a "house" string holding a serialized CustomerHouse; the fields
        // of the result are read directly with no null check.
        final String houseJson = bundle.getString("house");
        final CustomerHouse house = JsonUtil.deSerialize(houseJson, CustomerHouse.class);
        loadCustomerHouseDetail(house);

        this.findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(house);
            }
        });
    }

    @Override
    protected String getActivityName() {
        return "客户二维码";
    }

    private void loadCustomerHouseDetail(CustomerHouse house) {
        customerName.setText(house.getCustomerName());
        customerPhoneNo.setText(house.getCustomerPhone());
        houseName.setText(house.getHouseName());
        createImage(qrcodeImg, getContent(house));
    }

    private String getContent(CustomerHouse house) {
        return house.getQrCodeUrl();
    }

    /**
     * Returns without starting a thread when the content is blank, so the image stays empty and
     * qrcode stays null.
     */
    private void createImage(final ImageView view, final String content) {
        if (StringUtil.isBlank(content)) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The unscaled logo is recycled once the scaled copy has been overlaid on the
                    // code, and the scaled copy is left alone.
                    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    Bitmap newLogo = ImageUtil.createScaleBitmap(logo, LOG_WIDTH, LOG_HEIGHT);
                    // Written on the worker thread and read later on the UI thread, both by the
                    // ImageView update and by share.
                    qrcode = QrCodeUtil.genOverlayBitmap(newLogo, content, QR_WIDTH, QR_HEIGHT);
                    if (!logo.isRecycled()) {
                        logo.recycle();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(qrcode);
                        }
                    });
                } catch (Exception e) {
                    // If generation fails, the error is only logged, the image stays empty and
                    // qrcode stays null, so the next share tries again.
                    AppLog.debug("生成二维码错误", e);
                }
            }
        };
        new Thread(runnable).start();
    }

    private void share(final CustomerHouse house) {
        // Sharing needs a share URL, and without one the button does nothing; a missing QR code is
        // handled below.
        if (house == null || StringUtil.isEmpty(house.getQrCodeShareUrl())) {
            return;
        }
        final String url = house.getQrCodeShareUrl();
        final String shareContent = "意向楼盘："+house.getHouseName();
        final String shareTitle = "客户姓名：" + house.getCustomerName();
        // The bitmap is built from the QR code URL, while the link being shared is the separate
        // share URL.
        final String content = getContent(house);
        // A null bitmap means generation has not finished, failed, or never ran because of blank
        // content, so it is built here before sharing.
        if (qrcode == null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                        Bitmap newLogo = ImageUtil.createScaleBitmap(logo, LOG_WIDTH, LOG_HEIGHT);
                        qrcode = QrCodeUtil.genOverlayBitmap(newLogo, content, QR_WIDTH, QR_HEIGHT);
                        if (!logo.isRecycled()) {
                            logo.recycle();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShareInfo shareInfo = new ShareInfo(shareTitle, shareContent, url, null, qrcode);
                                // Turns off the Sina option on the share panel for this share.
                                shareInfo.setShowSina(false);
                                UMShareUtil.getInstance().share(CustomerQrcodeActivity.this, shareInfo, null);
                            }
                        });
                    } catch (Exception e) {
                        AppLog.debug("生成二维码错误", e);
                    }
                }
            };
            new Thread(runnable).start();
        } else {
            ShareInfo shareInfo = new ShareInfo(shareTitle, shareContent, url, null, qrcode);
            shareInfo.setShowSina(false);
            UMShareUtil.getInstance().share(this, shareInfo, null);
        }
    }
}
