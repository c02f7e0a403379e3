/*
 * Opens the customer detail screen for a given customer id, but only while a user is logged in to
 * the session; otherwise the request is dropped.
 */
package com.talrilia.fangmengbao.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrilia.fangmengbao.main.customer.CustomerDetailActivity;
import com.mitenia.session.Session;

public class CustomerNoteHandler {

    public static void refreshDataGoDetail(Context context, String id) {
        if (Session.getInstance().getCurrentUser() != null) {
            gotoDetail(context, id);
        }
    }

    private static void gotoDetail(Context context, String customerId) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), CustomerDetailActivity.class);
        // The start uses the application context, which is not an activity, so the new-task flag
        // is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("customerId", customerId);
        intent.putExtras(bundle);
        context.getApplicationContext().startActivity(intent);
    }
}
