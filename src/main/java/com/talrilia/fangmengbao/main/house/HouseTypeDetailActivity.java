/*
 * Shows one house type passed in as JSON under the "houseType" extra, the key HouseTypeActivity
 * writes. postOnCreate deserializes it, shows its single picture URL in a ViewPager through the
 * shared photo adapter, and fills the name, area and description text views from the same object.
 */
package com.talrilia.fangmengbao.main.house;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.HouseType;
import com.talrilia.fangmengbao.main.house.adapter.HouseViewPagerAdapter;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.JsonUtil;

public class HouseTypeDetailActivity extends IDLActivity {

    
    @Override
    protected int getLayoutResId() {
        return R.layout.house_type_image_detail;
    }

    @Override
    protected void postOnCreate() {
        View back = this.findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseTypeDetailActivity.this.finish();
            }
        });
        
        String houseTypeJson = this.getIntent().getExtras().getString("houseType");
        // The extra must be present and valid JSON for a HouseType, since every later step reads
        // fields from this object.
        HouseType houseType = JsonUtil.deSerialize(houseTypeJson, HouseType.class);
        String url = houseType.getHouseTypePicUrl();
		ViewPager viewPager=(ViewPager) this.findViewById(R.id.house_type_view_pager);
        // Unlike the album container, the adapter is built with one URL, so the pager holds only
        // this picture.
        HouseViewPagerAdapter adapter = new HouseViewPagerAdapter(this, url);
        adapter.setHeightRatio(2.5f);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setEnabled(false);
        
        TextView houseTypeNameTxt = (TextView)this.findViewById(R.id.houseTypeName);
        TextView houseTypeAreaTxt = (TextView)this.findViewById(R.id.houseTypeArea);
        TextView houseTypeDescTxt = (TextView)this.findViewById(R.id.houseTypeDesc);
        
        houseTypeNameTxt.setText(houseType.getHouseTypeName());
        houseTypeAreaTxt.setText(houseType.getHouseTypeArea());
        houseTypeDescTxt.setText(houseType.getHouseTypeDesc());
    }

    @Override
    protected void preOnCreate() {
        this.hideTitlebar();
    }

    @Override
    protected String getActivityName() {
        return null;
    }

}
