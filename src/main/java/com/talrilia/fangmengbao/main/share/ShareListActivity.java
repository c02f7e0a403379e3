/*
 * Shows a paged, pull-to-refresh list of share activities and lets the user share one, sometimes
 * for a cash-back. loadData fetches a page through ShareApiInvoker. Page 1 replaces the adapter
 * data and later pages are appended, and pull-to-load stays on only while more pages remain. share
 * picks one of three confirm dialogs from the item's share flag and remaining budget, then doShare
 * opens the share panel. When cash-back applies, doShare reports the share to the server. A
 * successful report fires the "RefreshShareActivity" event, which this screen observes between
 * preOnCreate and onDestroy to reload page 1.
 */
package com.talrilia.fangmengbao.main.share;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.ShareApiInvoker;
import com.talrilia.fangmengbao.domain.ShareActivities;
import com.talrilia.fangmengbao.enums.YesNo;
import com.talrilia.fangmengbao.main.share.adapter.ShareListAdapter;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.domain.ApiQueryResult;
import com.mitenia.domain.ShareInfo;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.KVO;
import com.mitenia.util.AppLog;
import com.mitenia.util.JsonUtil;
import com.mitenia.util.NumberUtil;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;
import com.mitenia.util.UMShareUtil;
import com.mitenia.widgets.ConfirmDialog;

import me.maxwin.view.XListView;

import org.codehaus.jackson.type.TypeReference;

public class ShareListActivity extends IDLActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, ShareListAdapter.Action, KVO.Observer {

	ShareListAdapter adapter;
	XListView listView;

	/**
	 * Guards loadData so only one request runs at a time; it is cleared in both onSucceed and
	 * onFail.
	 */
	private boolean isLoading = false;
	/**
	 * Last page loaded successfully. It is set only in onSucceed, so after a failed load-more,
	 * onLoadMore asks for the same page again.
	 */
	private int currentPage;

	@Override
	protected int getLayoutResId() {
		return R.layout.share_activities_activity;
	}

	@Override
	protected void postOnCreate() {

		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (XListView) findViewById(R.id.listView);

		adapter = new ShareListAdapter(this, this);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		// Load-more starts off; loadData turns it on once a response shows that more pages remain.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);

		loadData(1);
	}

	@Override
	protected void preOnCreate() {
		// Registered before the layout is built so the event fired after a cash-back can reload
		// this list; onDestroy removes it again.
		IDLApplication.getInstance().getKvo().registerObserver("RefreshShareActivity", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IDLApplication.getInstance().getKvo().removeObserver("RefreshShareActivity", this);
	}

	@Override
	protected String getActivityName() {
		return "分享返现";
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

		// A call made while another request is running is dropped, not queued; for example, a
		// pull-to-refresh during a load-more does nothing.
		if (!isLoading) {

			isLoading = true;

			final ProgressDialog dialog = ProgressDialogUtil.show(this, true);

			ShareApiInvoker.getInstance().queryShareActivites(pageIndex, new BaseApiCallback(this) {

				@Override
				public void onSucceed(final int statusCode, final ApiResponse apiResponse) {

					isLoading = false;
					currentPage = pageIndex;

					final ApiQueryResult<ShareActivities> result = JsonUtil.deSerialize(apiResponse.getBizData(),
							new TypeReference<ApiQueryResult<ShareActivities>>() {
							});

					// Adapter and view changes are posted with runOnUiThread so they run on the
					// main thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							// Page 1 (first load, refresh or event reload) replaces the list; any
							// later page is appended.
							if (pageIndex == 1) {
								adapter.setData(result.getItems());
							} else {
								adapter.addDatas(result.getItems());
							}

							if (adapter.getCount() == 0) {
								findViewById(R.id.noDataTxt).setVisibility(View.VISIBLE);
							} else {
								findViewById(R.id.noDataTxt).setVisibility(View.GONE);
							}

							// Example: totalPage 3 with currentPage 2 keeps load-more on; loading
							// page 3 turns it off.
							if (result.getPageInfo().getTotalPage() > currentPage) {
								listView.setPullLoadEnable(true);
							} else {
								listView.setPullLoadEnable(false);
							}

							// Ends whichever pull gesture started this load and sets the header's
							// refresh time text.
							stopListView();

							adapter.notifyDataSetChanged();
						}
					});

				}

				@Override
				public void onFail(final int statusCode, final Exception ex) {
					super.onFail(statusCode, ex);

					isLoading = false;

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// After a failure only pull-to-refresh remains, and it restarts from
							// page 1.
							listView.setPullLoadEnable(false);
							stopListView();
						}
					});
				}

				// Closes the progress dialog opened for this request if it is still showing.
				@Override
				public void onComplete(int statusCode) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}

	}

	private void stopListView() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void share(final ShareActivities share) {

		registerEvent("shareActivityShare");

		// Three outcomes. An item already shared offers a plain share, and an unshared item with
		// too little budget left also offers a plain share. Otherwise the share earns cash-back.
		if (YesNo.No.equals(YesNo.getByCode(share.getIsShare()))) {

			// Example: surplus 500 with shareMoney 1000 takes this branch, so confirming shares
			// without calling the cash-back API.
			if (share.getSurplus() == 0 || share.getSurplus() < share.getShareMoney()) {

				final String msg = getString(R.string.share_no_money);

				ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.setTitle("友情提示");
				dialog.setMsg(msg);
				dialog.setConfrimBtnTxt("分享");
				dialog.setAction(new ConfirmDialog.Action() {

					@Override
					public void confirm() {
						doShare(share, false);
					}

					@Override
					public void cancel() {
					}
				});
				dialog.showDialog();

			} else {

				String msg = getString(R.string.share_activites_share_tip,
						NumberUtil.getValNoPer(share.getShareMoney()));

				ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.setTitle("友情提示");
				dialog.setMsg(msg);
				dialog.setConfrimBtnTxt("分享");
				dialog.setAction(new ConfirmDialog.Action() {

					@Override
					public void confirm() {
						showToastTextInMiddle("分享微信好友后“返回房盟宝”才能获得返现");
						// Passing true makes doShare report the share to the server once the share
						// panel reports success.
						doShare(share, true);
					}

					@Override
					public void cancel() {
					}
				});
				dialog.showDialog();
			}

		} else {

			String msg = getString(R.string.share_activites_share_no_tip);

			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setTitle("友情提示");
			dialog.setMsg(msg);
			dialog.setConfrimBtnTxt("继续分享");
			dialog.setAction(new ConfirmDialog.Action() {

				@Override
				public void confirm() {
					doShare(share, false);
				}

				@Override
				public void cancel() {
				}
			});
			dialog.showDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// position counts the XListView header row, so it is shifted down by one to index the
		// adapter.
		ShareActivities itemData = (ShareActivities) adapter.getItem(position - 1);

		AppLog.debug("clicked:" + itemData);

		Bundle bundle = new Bundle();
		// Money values are formatted with NumberUtil.getValNoPer and passed as strings to
		// ShareDetailActivity.
		bundle.putString("shareMoney", NumberUtil.getValNoPer(itemData.getShareMoney()));
		bundle.putString("houseId", itemData.getHouseId());
		bundle.putString("shareUrl", itemData.getShareUrl());
		bundle.putString("activityId", itemData.getId());
		bundle.putString("iconUrl", itemData.getIcon());
		bundle.putString("shareTitle", itemData.getTitle());
		bundle.putString("isShare", itemData.getIsShare());
		bundle.putString("surplus", NumberUtil.getValNoPer(itemData.getSurplus()));
		bundle.putString("shareContent", itemData.getContent());

		gotoActivity(ShareDetailActivity.class, bundle);

	}

	void doShare(final ShareActivities share, final boolean isGetMoney) {
		final String url = share.getShareUrl();
		final String shareContent = share.getContent();
		final String shareTitle = share.getTitle();
		final String iconUrl = share.getIcon();

		// The launcher icon is decoded as a fallback image only when the item has no icon URL;
		// otherwise null is passed.
		Bitmap localImage = null;
		if (StringUtil.isEmpty(iconUrl)) {
			localImage = BitmapFactory.decodeResource(getResources(),
					com.talrilia.fangmengbao.R.drawable.ic_launcher);
		}

		ShareInfo shareInfo = new ShareInfo(shareTitle, shareContent, url, iconUrl, localImage);
		shareInfo.setShowEmail(false);

		UMShareUtil.getInstance().share(this, shareInfo, new UMShareUtil.ShareAction() {

			@Override
			public void onSuccess() {
				// Without cash-back nothing more happens after a successful share.
				if (isGetMoney) {
					// 调用返现接口
					ShareApiInvoker.getInstance().shareActivites(share.getId(), new BaseApiCallback(
							ShareListActivity.this) {

						@Override
						public void onSucceed(final int statusCode, ApiResponse apiResponse) {

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// 通知列表刷新数据
									IDLApplication.getInstance().getKvo().fire("RefreshShareActivity");

									// 跳转到分享成功页面

									Bundle bundle = new Bundle();
									// ShareSuccessActivity shows this string unchanged, so the
									// division by 100 sets the displayed amount.
									bundle.putString("shareMoney", String.valueOf(share.getShareMoney() / 100));

									gotoActivity(ShareSuccessActivity.class, bundle);

								}
							});

						}

						@Override
						public void onFail(final int statusCode, Exception ex) {
							// A failed cash-back report is only logged: the list is not refreshed
							// and no success screen opens.
							AppLog.debug(ex.getMessage());
						}
					});
				}
			}
		});

	}

	@Override
	public void onEvent(String event, Object... args) {
		// Reloads page 1 on the UI thread; the isLoading guard in loadData drops it if a request
		// is already running.
		if ("RefreshShareActivity".equals(event)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadData(1);
				}
			});

		}
	}

}
