/*
 * Shows customers in list rows, with the adapter acting as its own IDLAdapter data source.
 * loadData hands out the held list, getDataIndex maps each row position to the same index, and
 * refreshConvertViewWithData writes a customer's name, latest update time, phone number, latest
 * house and that house's status into the row. The list is filled by setData and addDatas, emptied
 * by clearData, and emptied and dropped by destroy.
 */
package com.talrilia.fangmengbao.main.customer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.domain.Customer;
import com.mitenia.framework.IDLAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomerListAdapter extends IDLAdapter implements IDLAdapter.DataSource {
    private List<Customer> data = new ArrayList<Customer>();

    public CustomerListAdapter(Context context) {
        super(context);
        // The adapter answers its own DataSource calls, so rows come from the data field below.
        setDataSource(this);
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.customer_cell;
    }

    @Override
    public void refreshConvertViewWithData(int position, View convertView,
                                           Object data) {
        Customer customer = (Customer) data;

        // A null item leaves the row's text views showing whatever they held before.
        if (customer != null) {
            TextView customerName = (TextView) convertView.findViewById(R.id.customerName);
            customerName.setText(customer.getName());

            TextView updateTime = (TextView) convertView.findViewById(R.id.customerLatestUpdateTime);
            updateTime.setText(customer.getLastestUpdateTime());

            TextView phoneNo = (TextView) convertView.findViewById(R.id.customerPhoneNo);
            phoneNo.setText(customer.getPhoneNo());

            TextView houseName = (TextView) convertView.findViewById(R.id.customerHouseName);
            houseName.setText(customer.getLatestHouseName());

            TextView status = (TextView) convertView.findViewById(R.id.customerHouseStatus);
            status.setText(customer.getLatestHouseStatusName());

        }
    }

    @Override
    public int getDataIndex(int position) {
        // Identity mapping: row 3 shows data item 3.
        return position;
    }

    @Override
    public List<?> loadData(IDLAdapter idlAdapter) {
        return data;
    }

    /**
     * The old list is emptied first, unless it is the one passed. A non-null argument is then kept
     * by reference, so later addDatas and clearData change the caller's list. A null argument
     * leaves an empty list.
     */
    public void setData(List<Customer> data) {
        if (this.data != data) {
            this.data.clear();
        }
        if (data != null){
            this.data = data;
        }
    }

    /**
     * Appends to whatever list is held, including a caller's list kept by setData. A null argument
     * is ignored.
     */
    public void addDatas(List<Customer> data){
        if (data != null)
         this.data.addAll(data);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (data != null){
            // Since setData may keep the caller's list by reference, this also empties that list.
            // Afterwards data is null, which clearData tolerates.
            data.clear();
            data =null;
        }
    }

    public void clearData(){
        if (data != null)
            data.clear();
    }
}
