/*
 * Draws one customer's house as a four-stage progress row and reports taps on it. The constructor
 * sizes the component, inflates the stage layout into it, attaches it to the given container,
 * looks up the stage views and applies fonts, so the component is on screen once built. initView
 * then records the house, shows its name and, from the house's big status code, highlights each
 * stage reached so far with the filled icon, the state text colour and the connecting lines. A tap
 * on the component hands the recorded house to the HouseOnClickListener.
 */
package com.talrilia.fangmengbao.main.customer.component;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.CustomerHouse;
import com.talrilia.fangmengbao.enums.HouseBigStatus;
import com.mitenia.util.AppLog;
import com.mitenia.util.FontUtil;

public class HouseStatusComponent extends LinearLayout implements View.OnClickListener {

    /**
     * Receives taps. It may be null, in which case taps do nothing.
     */
    private HouseOnClickListener listener;
    /**
     * Set by initView and passed on by onClick, so it is null until initView runs.
     */
    private CustomerHouse house;

    public HouseStatusComponent(Activity context, ViewGroup parentContainer, HouseOnClickListener listener) {
        super(context);
        // Must be assigned before createView, which adds this component to it.
        this.parentContainer = parentContainer;
        this.listener = listener;
        createView();
    }

    void createView() {
        // Full width, height of the content, with the stages stacked vertically.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.VERTICAL);

        // With this as root, the layout's views become children of this component and the call
        // returns this, which the debug log below checks.
        ViewGroup root = (ViewGroup) View.inflate(getContext(), getLayout(),
                this);
        AppLog.debug("BannerComponent created : " + (this == root));
        // The component attaches itself, so callers must not add it to a parent again; Android
        // rejects a view that already has a parent.
        this.parentContainer.addView(this);
        // Runs after inflation because the lookups need the inflated views. initView depends on
        // these fields, so it can only be called after construction.
        viewCreated(root);
        FontUtil.getInstance().changeFonts(root, getContext());
    }

    int getLayout() { return R.layout.customer_house_status_item;}

    private ViewGroup parentContainer;

    /**
     * Stage n has an icon (bigStatusN), a caption (bigStatusNTxt) and a sub-status line
     * (smallStatusNTxt). lineN joins stage n to stage n+1, so four stages need three lines.
     */
    TextView bigStatus1;
    TextView bigStatus1Txt;
    TextView bigStatus2;
    TextView bigStatus2Txt;
    TextView bigStatus3;
    TextView bigStatus3Txt;
    TextView bigStatus4;
    TextView bigStatus4Txt;

    TextView smallStatus1Txt;
    TextView smallStatus2Txt;
    TextView smallStatus3Txt;
    TextView smallStatus4Txt;

    TextView houseName;

    View line1;
    View line2;
    View line3;

    void viewCreated(ViewGroup root) {

        this.bigStatus1 = (TextView)root.findViewById(R.id.bigStatus1);
        this.bigStatus1Txt = (TextView)root.findViewById(R.id.bigStatus1Txt);
        this.smallStatus1Txt = (TextView)root.findViewById(R.id.smallStatus1Txt);
        this.line1 = root.findViewById(R.id.line1);

        this.bigStatus2 = (TextView)root.findViewById(R.id.bigStatus2);
        this.bigStatus2Txt = (TextView)root.findViewById(R.id.bigStatus2Txt);
        this.smallStatus2Txt = (TextView)root.findViewById(R.id.smallStatus2Txt);
        this.line2 = root.findViewById(R.id.line2);

        this.bigStatus3 = (TextView)root.findViewById(R.id.bigStatus3);
        this.bigStatus3Txt = (TextView)root.findViewById(R.id.bigStatus3Txt);
        this.smallStatus3Txt = (TextView)root.findViewById(R.id.smallStatus3Txt);
        this.line3 = root.findViewById(R.id.line3);

        this.bigStatus4 = (TextView)root.findViewById(R.id.bigStatus4);
        this.bigStatus4Txt = (TextView)root.findViewById(R.id.bigStatus4Txt);
        this.smallStatus4Txt = (TextView)root.findViewById(R.id.smallStatus4Txt);

        this.houseName = (TextView)root.findViewById(R.id.houseName);
    }

    /**
     * Requires a non-null house with a non-null big status code, since both are dereferenced.
     * Views are only ever styled here, never reset, so each stage keeps its layout look until a
     * call reaches it.
     */
    public void initView(CustomerHouse house) {
        this.house = house;
        houseName.setText(house.getHouseName());
        setOnClickListener(this);

        String code = house.getHouseBigStatusCode();

        if (code.equals(HouseBigStatus.WITHLOOK.getCode())) {
            //已带看
            smallStatus1Txt.setText(HouseBigStatus.FILING.getSmallStatus());
            smallStatus2Txt.setText(house.getHouseSmallStatusName());
            bigStatus1.setBackgroundResource(R.drawable.icon_state);
            bigStatus2.setBackgroundResource(R.drawable.icon_state);

            bigStatus1Txt.setTextColor(getResources().getColor(R.color.customer_house_state_text));
            bigStatus2Txt.setTextColor(getResources().getColor(R.color.customer_house_state_text));

            line1.setBackgroundResource(R.color.customer_house_state_line);

        } else if (code.equals(HouseBigStatus.SUBSCRIBE.getCode())) {
            //已认购
            smallStatus1Txt.setText(HouseBigStatus.FILING.getSmallStatus());
            smallStatus2Txt.setText(HouseBigStatus.WITHLOOK.getSmallStatus());
            smallStatus3Txt.setText(house.getHouseSmallStatusName());
            bigStatus1.setBackgroundResource(R.drawable.icon_state);
            bigStatus2.setBackgroundResource(R.drawable.icon_state);
            bigStatus3.setBackgroundResource(R.drawable.icon_state);

            bigStatus1Txt.setTextColor(getResources().getColor(R.color.customer_house_state_text));
            bigStatus2Txt.setTextColor(getResources().getColor(R.color.customer_house_state_text));
            bigStatus3Txt.setTextColor(getResources().getColor(R.color.customer_house_state_text));

            line1.setBackgroundResource(R.color.customer_house_state_line);
            line2.setBackgroundResource(R.color.customer_house_state_line);

        } else if (code.equals(HouseBigStatus.SETTLEMENT.getCode())) {
            // Settlement reaches the fourth stage: all four stages are highlighted and all three
            // lines coloured.
            smallStatus1Txt.setText(HouseBigStatus.FILING.getSmallStatus());
            smallStatus2Txt.setText(HouseBigStatus.WITHLOOK.getSmallStatus());
            smallStatus3Txt.setText(HouseBigStatus.SUBSCRIBE.getSmallStatus());
            smallStatus4Txt.setText(house.getHouseSmallStatusName());
            bigStatus1.setBackgroundResource(R.drawable.icon_state);
            bigStatus2.setBackgroundResource(R.drawable.icon_state);
            bigStatus3.setBackgroundResource(R.drawable.icon_state);
            bigStatus4.setBackgroundResource(R.drawable.icon_state);

            bigStatus1Txt.setTextColor(getResources().getColor(R.color.customer_house_state_text));
            bigStatus2Txt.setTextColor(getResources().getColor(R.color.customer_house_state_text));
            bigStatus3Txt.setTextColor(getResources().getColor(R.color.customer_house_state_text));
            bigStatus4Txt.setTextColor(getResources().getColor(R.color.customer_house_state_text));

            line1.setBackgroundResource(R.color.customer_house_state_line);
            line2.setBackgroundResource(R.color.customer_house_state_line);
            line3.setBackgroundResource(R.color.customer_house_state_line);

        } else if (code.equals(HouseBigStatus.FINISHED.getCode())) {
            // FINISHED is drawn exactly like SETTLEMENT, with the house's own small status on
            // stage 4.
            smallStatus1Txt.setText(HouseBigStatus.FILING.getSmallStatus());
            smallStatus2Txt.setText(HouseBigStatus.WITHLOOK.getSmallStatus());
            smallStatus3Txt.setText(HouseBigStatus.SUBSCRIBE.getSmallStatus());
            smallStatus4Txt.setText(house.getHouseSmallStatusName());
            bigStatus1.setBackgroundResource(R.drawable.icon_state);
            bigStatus2.setBackgroundResource(R.drawable.icon_state);
            bigStatus3.setBackgroundResource(R.drawable.icon_state);
            bigStatus4.setBackgroundResource(R.drawable.icon_state);

            bigStatus1Txt.setTextColor(getResources().getColor(R.color.customer_house_state_text));
            bigStatus2Txt.setTextColor(getResources().getColor(R.color.customer_house_state_text));
            bigStatus3Txt.setTextColor(getResources().getColor(R.color.customer_house_state_text));
            bigStatus4Txt.setTextColor(getResources().getColor(R.color.customer_house_state_text));

            line1.setBackgroundResource(R.color.customer_house_state_line);
            line2.setBackgroundResource(R.color.customer_house_state_line);
            line3.setBackgroundResource(R.color.customer_house_state_line);

        } else {
            //已报备
            bigStatus1.setBackgroundResource(R.drawable.icon_state);
            bigStatus1Txt.setTextColor(getResources().getColor(R.color.customer_house_state_text));
            smallStatus1Txt.setText(house.getHouseSmallStatusName());
        }
    }

    /**
     * 点击事件回调listener
     */
    public static interface HouseOnClickListener {
        public void doAction(CustomerHouse house);
    }

    @Override
    public void onClick(View v) {
        // The house passed on is the one from the latest initView call.
        if (listener != null) {
            listener.doAction(house);
        }
    }
}
