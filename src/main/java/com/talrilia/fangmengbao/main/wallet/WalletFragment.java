/*
 * Shows the user's wallet figures and a drop-down menu of wallet actions. Each time the view is
 * built it loads the wallet and registers for "RefreshMyWallet" events, which reload it; onDestroy
 * hides the menu and removes that observer. updateView fills the text views and keeps isCashPwd,
 * the available money and the default bank card and name, which the menu handlers read when
 * clicked. Withdrawal and withdrawal-password actions require isCashPwd other than "0"; otherwise
 * a confirm dialog offers the set-password flow. popMenuDown records whether the menu is open and
 * is flipped only by togglePopMenu.
 */
package com.talrilia.fangmengbao.main.wallet;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.MyWalletApiInvoker;
import com.talrilia.fangmengbao.domain.MyWallet;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.IDLFragment;
import com.mitenia.framework.KVO;
import com.mitenia.util.DensityUtil;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.widgets.ConfirmDialog;

import java.util.Map;

/**
 * 钱包
 */
public class WalletFragment extends IDLFragment implements View.OnClickListener, KVO.Observer {

    TextView totalAssetsTxt;//总资产
    TextView shareMoneyTxt;//分成收益
    TextView recommendMoneyTxt;//推荐奖励
    TextView teamMoneyTxt;//团队收益
    TextView withdrawalsTxt;//待提现
    Button detailBtn;//明细

    @Override
    public int getLayoutResId() {
        return R.layout.wallet_fragment;
    }

    /**
     * Anchor view: clicking it toggles the menu, and the popup drops down below it.
     */
    View popuWindow;
    PopupWindow selectorWindow;
    /**
     * Must match whether selectorWindow is showing; menu actions close it through togglePopMenu so
     * the flag stays in step with the window.
     */
    private boolean popMenuDown;//下拉菜单是否显示。默认不显示

    @Override
    protected void initViewOnce(View view) {
        totalAssetsTxt=(TextView)view.findViewById(R.id.totalAssetsTxt);
        shareMoneyTxt=(TextView)view.findViewById(R.id.shareMoneyTxt);
        recommendMoneyTxt=(TextView)view.findViewById(R.id.recommendMoneyTxt);
        teamMoneyTxt=(TextView)view.findViewById(R.id.teamMoneyTxt);
        withdrawalsTxt=(TextView)view.findViewById(R.id.withdrawalsTxt);

        // Fake bold draws the amounts heavier without needing a bold typeface.
        totalAssetsTxt.getPaint().setFakeBoldText(true);
        shareMoneyTxt.getPaint().setFakeBoldText(true);
        recommendMoneyTxt.getPaint().setFakeBoldText(true);
        teamMoneyTxt.getPaint().setFakeBoldText(true);
        withdrawalsTxt.getPaint().setFakeBoldText(true);

        detailBtn = (Button) view.findViewById(R.id.detailBtn);
        detailBtn.setOnClickListener(this);

        popuWindow = view.findViewById(R.id.popuWindow);
        popuWindow.setOnClickListener(this);
    }

    /**
     * Starts at "0", so until a load succeeds the protected menu actions ask the user to set a
     * withdrawal password.
     */
    String isCashPwd="0";
    private String avaliableMoney;
    private String defaultBankCard;
    private String defaultBankName;
    @Override
    protected void initViewAlways(View view) {
        loadMyWallet();
        // The reload is registered each time the view is set up; the matching removal is in
        // onDestroy.
        IDLApplication.getInstance().getKvo().registerObserver("RefreshMyWallet", this);
    }

    @Override
    protected String getFragmentName() {
        return "钱包";
    }

    private void loadMyWallet(){
        // A progress dialog is shown for every load, including reloads triggered by events.
        final ProgressDialog progressDialog=ProgressDialogUtil.show(getActivity(),true);
        MyWalletApiInvoker.getInstance().loadMywallet(new BaseApiCallback(getActivity()) {
            @Override
            public void onSucceed(int statusCode, ApiResponse apiResponse) {
                if (apiResponse.isSuccess()) {
                    // The map is parsed on the callback's thread; only the view update runs on the
                    // UI thread.
                    Map<String, ?> bizData = apiResponse.getBizDataMap();
                    final MyWallet myWallet = MyWallet.detailFromMap(bizData);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateView(myWallet);
                        }
                    });
                }
            }

            @Override
            public void onComplete(int statusCode) {
                // Runs after success or failure, so the dialog is always dismissed.
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFail(int statusCode, Exception ex) {
                super.onFail(statusCode, ex);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

    }

    private void updateView(MyWallet myWallet){
        totalAssetsTxt.setText(myWallet.getTotalAssets());
        shareMoneyTxt.setText(myWallet.getShareMoney());
        recommendMoneyTxt.setText(myWallet.getRecommendMoney());
        teamMoneyTxt.setText(myWallet.getTeamMoney());
        withdrawalsTxt.setText(myWallet.getWithdrawals());
        // Kept for the menu handlers rather than shown on screen.
        isCashPwd=myWallet.getIsCashPwd();//是否设置（0:未设置 1:已设置）

        // These three values are passed on to the withdrawal screen and reflect the most recent
        // successful load.
        avaliableMoney=myWallet.getAvaliableMoney();//可用金额
        defaultBankCard=myWallet.getDefaultBankCard();//默认银行卡
        defaultBankName=myWallet.getDefaultBankName();//默认银行名称

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popuWindow://显示菜单
                togglePopMenu();
                break;
            case R.id.detailBtn://账单详情
                // Opens the list of wallet transactions.
                gotoActivity(WalletAssetsListActivity.class);
                break;
        }
    }

    //显示下拉菜单
    private void showPopMenu() {
        // The popup and its listeners are built once and reused; the listeners read the fields at
        // click time, so later reloads still apply.
        if (selectorWindow == null) {
            // Fixed menu size of 122 by 144 dp, converted to pixels for the current screen
            // density.
            int windowWidth = DensityUtil.dip2px(getActivity(), 122);
            int windowHeight = DensityUtil.dip2px(getActivity(), 144);

            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.wallet_pop_operate_selector, null);
            assert popView != null;

            selectorWindow = new PopupWindow(popView, windowWidth, windowHeight);
            // The popup does not take focus, so key input stays with the activity.
            selectorWindow.setFocusable(false);

            popView.findViewById(R.id.withdrawalsBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "0" means no withdrawal password is set; the user is offered the
                    // set-password flow instead.
                    if ("0".equals(isCashPwd)){
                        alertMessage(WalletSetPwdFirstActivity.class);
                    }else {
                        // The menu is open when its buttons are clicked, so toggling here closes
                        // it before leaving.
                        togglePopMenu();
                        Bundle bundle=new Bundle();
                        // The withdrawal screen reads these keys.
                        bundle.putString("avaliableMoney",avaliableMoney);
                        bundle.putString("defaultBankCard",defaultBankCard);
                        bundle.putString("defaultBankName",defaultBankName);
                        gotoActivity(WalletWithdrawalsActivity.class,bundle);
                    }
                }
            });
            popView.findViewById(R.id.myCardBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePopMenu();
                    gotoActivity(WalletMyCardListActivity.class);
                }
            });
            popView.findViewById(R.id.withdrawalsPwdBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(isCashPwd)){
                        alertMessage(WalletSetPwdFirstActivity.class);
                    }else {
                        togglePopMenu();
                        gotoActivity(WalletCashPwdActivity.class);
                    }

                }
            });
            popView.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePopMenu();
                }
            });
        }
        // Shows the popup directly below the anchor view.
        selectorWindow.showAsDropDown(popuWindow);
    }


    //提示信息
    private void alertMessage(final Class successActivity) {
        // Confirm closes the menu and opens the given activity; cancel does nothing, so the menu
        // stays open.
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setTitle(getResources().getString(R.string.notset_cashpwd_title));
        dialog.setMsg(getResources().getString(R.string.notset_cashpwd_message));
        dialog.setConfrimBtnTxt(getResources().getString(R.string.notset_cashpwd_confirm));
        dialog.setCancelBtnTxt(getResources().getString(R.string.notset_cashpwd_cancel));
        dialog.setAction(new ConfirmDialog.Action() {
            @Override
            public void confirm() {
                togglePopMenu();
                gotoActivity(successActivity);
            }

            @Override
            public void cancel() {

            }
        });
        dialog.showDialog();
    }


    //隐藏下拉菜单
    private void hidePopMenu() {
        // Guard for the case where the popup has not been built yet.
        if (selectorWindow != null) {
            selectorWindow.dismiss();
        }
    }

    //下拉菜单显示和关闭
    private void togglePopMenu() {
        if (popMenuDown) {
            hidePopMenu();
        } else {
            showPopMenu();
        }
        // The flag flips after acting on its old value: false shows the menu and becomes true,
        // true hides it and becomes false.
        this.popMenuDown = !this.popMenuDown;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The menu is hidden and the flag reset so a popup is not left showing once the fragment
        // is destroyed.
        if (popMenuDown) {//下拉菜单关闭false.否则true-下拉菜单显示
            hidePopMenu();
            popMenuDown = false;
        }
        // Stops reload events from reaching this fragment after it is destroyed.
        IDLApplication.getInstance().getKvo().removeObserver("RefreshMyWallet", this);
    }

    @Override
    public void onEvent(String eventName, Object... args) {
        // Other event names are ignored; the reload is posted to the UI thread because
        // loadMyWallet shows a dialog.
        if ("RefreshMyWallet".equals(eventName)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadMyWallet();
                }
            });
        }
    }
}
