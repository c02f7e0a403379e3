/*
 * A modal confirm dialog built on OperateSelector. Builder-style setters store the title, message
 * and button texts, and preOnShow copies them into the confirm_dialog layout. postOnShow hands off
 * to doAction, which wires both buttons to dismiss the dialog and then notify the optional Action.
 * The text fields are read only in preOnShow, while the action field is read when a button is
 * clicked.
 */
package com.mitenia.widgets;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;

public class ConfirmDialog extends OperateSelector {

	public ConfirmDialog(Activity context) {
		super(context, new Configuration(Gravity.CENTER, 20, -1,
				R.style.CustomDialogTheme));
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.confirm_dialog;
	}

	private Action action;

	private String title;
	private String msg;
	private String confrimBtnTxt;
	private String cancelBtnTxt;

	@SuppressWarnings({ "deprecation", "rawtypes" })
	@Override
	protected void postOnShow(
			CustomDialog dialog) {
		doAction(dialog);
	}

	@Override
	protected void preOnShow(CustomDialog dialog) {
		TextView view = (TextView) dialog.getWindow().findViewById(
				R.id.dialogTitle);
		// A null title hides the title view entirely, while a null message or null button text
		// leaves the layout's own text in place.
		if (title != null) {
			view.setText(title);
		} else {
			view.setVisibility(View.GONE);
		}

		TextView msgTxt = (TextView) dialog.getWindow().findViewById(
				R.id.dialogMsg);
		if (msg != null) {
			msgTxt.setText(msg);
		}

		Button confirmBtn = (Button) dialog.getWindow().findViewById(
				R.id.confirmBtn);
		if (confrimBtnTxt != null) {
			confirmBtn.setText(confrimBtnTxt);
		}

		Button cancelBtn = (Button) dialog.getWindow().findViewById(
				R.id.cancelBtn);
		if (cancelBtnTxt != null) {
			cancelBtn.setText(cancelBtnTxt);
		}
	}

	/**
	 * Each setter returns this for chaining, e.g. new ConfirmDialog(a).setTitle(t).setAction(x).
	 */
	public ConfirmDialog setAction(Action action) {
		this.action = action;
		return this;
	}

	public ConfirmDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public ConfirmDialog setMsg(String msg) {
		this.msg = msg;
		return this;
	}

	public ConfirmDialog setConfrimBtnTxt(String confrimBtnTxt) {
		this.confrimBtnTxt = confrimBtnTxt;
		return this;
	}

	public ConfirmDialog setCancelBtnTxt(String cancelBtnTxt) {
		this.cancelBtnTxt = cancelBtnTxt;
		return this;
	}

	/**
	 * Callback for the two buttons; each method runs after the dialog has been dismissed.
	 */
	public static interface Action {

		public void cancel();

		public void confirm();
	}

	@SuppressWarnings({ "rawtypes", "deprecation" })
	void doAction(final CustomDialog dialog) {
		// cancel
		View cancelBtn = dialog.getWindow().findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissal comes first, so the callback runs with the dialog already closed; with
				// a null action the button just closes it.
				dialog.dismiss();
				if (action != null) {
					action.cancel();
				}
			}

		});

		// confirm
		View confirmBtn = dialog.getWindow().findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (action != null) {
					action.confirm();
				}
			}

		});

	}

}
