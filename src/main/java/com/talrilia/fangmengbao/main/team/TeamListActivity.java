/*
 * Shows a paged, searchable list of team users from the team API, with pull-to-refresh, load-more
 * and confirmed deletion. The search field, refresh, load-more and a successful delete all reload
 * through loadData. The isLoading flag lets only one request run at a time, and currentPage
 * records the last page received. Results are parsed, then written into the adapter and views
 * inside runOnUiThread. Page 1 replaces the list and later pages append to it.
 */
package com.talrilia.fangmengbao.main.team;

import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.TeamApiInvoker;
import com.talrilia.fangmengbao.domain.TeamUser;
import com.talrilia.fangmengbao.main.team.adapter.TeamListAdapter;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.domain.ApiQueryResult;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.JsonUtil;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.widgets.ConfirmDialog;

import me.maxwin.view.XListView;

import org.codehaus.jackson.type.TypeReference;

public class TeamListActivity extends IDLActivity implements View.OnClickListener,
		XListView.IXListViewListener, TeamListAdapter.Action {

	/**
	 * Set only after a successful response, so a failed load-more asks for the same next page
	 * again.
	 */
	private int currentPage;

	TeamListAdapter adapter;

	EditText keywordTxt;

	XListView listView;

	private boolean isLoading = false;

	@Override
	protected int getLayoutResId() {
		return R.layout.team_list_activity;
	}

	@Override
	protected void preOnCreate() {

	}

	@Override
	protected void postOnCreate() {
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.addBtn).setOnClickListener(this);

		keywordTxt = (EditText) findViewById(R.id.filter_edit);
		// Any editor action, such as the keyboard's search key, restarts the list from page 1 with
		// the trimmed keyword.
		keywordTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				hideSoftKeyboard();
				loadData(1);
				return true;
			}
		});

		listView = (XListView) findViewById(R.id.listView);
		adapter = new TeamListAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// Load-more stays off until a response shows that more pages exist.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		loadData(1);
	}

	@Override
	protected String getActivityName() {
		return "我的客户";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		case R.id.addBtn:
			gotoActivity(TeamUserActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		loadData(1);
	}

	@Override
	public void onLoadMore() {
		loadData(currentPage + 1);
	}

	private void loadData(final int pageIndex) {
		// A call made while a request is running is dropped, not queued; for example, a refresh
		// pulled during a load-more is ignored.
		if (!isLoading) {
			isLoading = true;
			final ProgressDialog dialog = ProgressDialogUtil
					.show(this, true);
			String keyword = keywordTxt.getText().toString().trim();
			TeamApiInvoker.getInstance().getTeamList(keyword, pageIndex,
					new BaseApiCallback(this) {
						@Override
						public void onSucceed(int statusCode,
								ApiResponse apiResponse) {
							// The flag is cleared on both success and failure, so the next request
							// can start.
							isLoading = false;
							currentPage = pageIndex;
							final ApiQueryResult<TeamUser> result = JsonUtil
									.deSerialize(apiResponse.getBizData(),
											new TypeReference<ApiQueryResult<TeamUser>>() {
											});
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (pageIndex == 1) {
										adapter.setData(result.getItems());
									} else {
										adapter.addDatas(result.getItems());
									}
									// The count is taken after merging, so the empty message shows
									// only when the list holds no rows at all.
									if (adapter.getCount() == 0) {
										findViewById(R.id.noDataTxt)
												.setVisibility(View.VISIBLE);
									} else {
										findViewById(R.id.noDataTxt)
												.setVisibility(View.GONE);
									}

									// Example: with 3 total pages, load-more stays on after page 2
									// arrives and is switched off after page 3.
									if (result.getPageInfo().getTotalPage() > currentPage) {
										listView.setPullLoadEnable(true);
									} else {
										listView.setPullLoadEnable(false);
									}
									stopListView();
									adapter.notifyDataSetChanged();
								}
							});
						}

						@Override
						public void onFail(int statusCode, Exception ex) {
							super.onFail(statusCode, ex);
							isLoading = false;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// After a failure, load-more stays off until a later
									// successful load turns it back on.
									listView.setPullLoadEnable(false);
									stopListView();
								}
							});
						}

						@Override
						public void onComplete(int statusCode) {
							// The progress dialog is dismissed only here, not in onSucceed or
							// onFail.
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
		}
	}

	private void stopListView() {
		// Both indicators are stopped because this runs after either a refresh or a load-more,
		// without knowing which one.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void delete(TeamUser user) {
		// Only the id is captured for the confirmation callback.
		final String userId = user.getId();
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle("删除确认");
		dialog.setMsg(getResources().getString(R.string.team_user_delete_confirm));
		dialog.setConfrimBtnTxt(getResources().getString(R.string.alert_dialog_confirm));
		dialog.setCancelBtnTxt(getResources().getString(R.string.alert_dialog_cancel));
		dialog.setAction(new ConfirmDialog.Action() {

			@Override
			public void confirm() {
				doDelete(userId);
			}

			@Override
			public void cancel() {

			}
		});
		dialog.showDialog();
	}

	private void doDelete(String userId) {
		TeamApiInvoker.getInstance().deleteTeamUser(userId,
				new BaseApiCallback(this) {
					@Override
					public void onSucceed(int statusCode,
							ApiResponse apiResponse) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A successful delete reloads from page 1, dropping any later
								// pages already appended.
								loadData(1);
							}
						});
					}

					@Override
					public void onComplete(int statusCode) {

					}
				});
	}

}
