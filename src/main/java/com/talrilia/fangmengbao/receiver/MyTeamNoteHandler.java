/*
 * Opens the team list screen when a user is signed in to the session, and does nothing otherwise.
 */
package com.talrilia.fangmengbao.receiver;

import android.content.Context;
import android.content.Intent;

import com.talrilia.fangmengbao.main.team.TeamListActivity;
import com.mitenia.session.Session;

public class MyTeamNoteHandler {

    public static void refreshDataGoPage(Context context){
        if(Session.getInstance().getCurrentUser() != null) {
            gotoDetail(context);
        }
    }

    private static void gotoDetail(Context context) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), TeamListActivity.class);
        // Required because the start goes through the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }
}
