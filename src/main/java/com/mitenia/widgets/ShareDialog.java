/*
 * A bottom-anchored share sheet built on OperateSelector. postOnShow binds four share buttons and
 * a cancel button in share_dialog, and each one closes the dialog first. The share buttons then
 * call the matching Action method if one is set. preOnShow makes the sheet dismissible by a back
 * press and by touching outside it.
 */
package com.mitenia.widgets;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.talrilia.fangmengbao.R;

public class ShareDialog extends OperateSelector {

	public interface Action {

		public void showWxb();

		public void showWx();

		public void showSm();

		public void showSinaWeibo();
	}

	private Action action;

	public ShareDialog(Activity activity) {
		super(activity, new Configuration(Gravity.BOTTOM, 0,
				R.style.DialogAnimation, R.style.ShareDialogTheme));
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.share_dialog;
	}

	/**
	 * Unlike ConfirmDialog's setter this returns nothing. The listeners read the field at click
	 * time, so the action can be set or replaced until a button is pressed.
	 */
	public void setAction(Action action) {
		this.action = action;
	}

	@SuppressWarnings({ "rawtypes", "deprecation" })
	@Override
	protected void postOnShow(final CustomDialog dialog) {
		View cancelBut = dialog.getWindow().findViewById(R.id.cancelBut);
		cancelBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only dismisses and never notifies the Action.
				dialog.dismiss();
			}

		});

		View wxBtn = dialog.getWindow().findViewById(R.id.wxBtn);
		wxBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no action set, a share button just closes the sheet.
				dialog.dismiss();
				if (action != null) {
					action.showWx();
				}
			}
		});

		View wxbBtn = dialog.getWindow().findViewById(R.id.wxbBtn);
		wxbBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (action != null) {
					action.showWxb();
				}
			}
		});

		View smBtn = dialog.getWindow().findViewById(R.id.smBtn);
		smBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (action != null) {
					action.showSm();
				}
			}
		});

		View sinaBtn = dialog.getWindow().findViewById(R.id.sinaBtn);
		sinaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (action != null) {
					action.showSinaWeibo();
				}
			}
		});

	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void preOnShow(CustomDialog dialog) {
		dialog.setCancel(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
	}

}
