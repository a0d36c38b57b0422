/*
 * A bottom sheet that lists up to two shop phone numbers, each of which starts a call when tapped.
 * setData builds the number list from a ShopTelphoneEntity and has to run before the view is
 * created, because initRecycler hands that list to the adapter and reads it for binding and
 * clicks. A tap goes through checkCallPhonePermission, which either calls right away or keeps the
 * number in pendingTelPhone and asks for CALL_PHONE. onRequestPermissionsResult then places the
 * kept call if the permission was granted.
 */
package com.brivanex.mall.blocktrade.view.mydialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopTelphoneEntity;
import com.dratetra.mall.common.base.BaseRecyclerAdapter;
import com.dratetra.mall.common.base.BaseViewHolder;
import com.dratetra.mall.common.base.RecycleViewDivider;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import java.util.ArrayList;

public class ShopBottomCallDialog extends BaseBottomSheetDialog {

    private RecyclerView rv_details_select;
    private BaseRecyclerAdapter adapter;
    private ArrayList<String> list;
    /**
     * Holds the number between the permission request and its result. It is cleared after every
     * result, so a later grant cannot dial an old number.
     */
    private String pendingTelPhone;

    @Override
    protected void loadData(Bundle arguments) {

    }

    @Override
    protected void initView(View view) {
        rv_details_select = view.findViewById(R.id.rv_menu_list);
        initRecycler();

        view.findViewById(R.id.tv_menu_cancel).setOnClickListener((v) ->
                dismiss());

    }

    private void initRecycler() {
        adapter = new BaseRecyclerAdapter<String>(getActivity(), list, R.layout.menu_item_bottom) {
            @Override
            public void convert(BaseViewHolder holder, String item, int pos, boolean isScrolling) {
                AppCompatTextView menuText = holder.getView(R.id.tv_menu_text);
                menuText.setText("拨打");
                AppCompatTextView telphone = holder.getView(R.id.tv_menu_telphone);
                telphone.setText(list.get(pos));
                // Tapping the number text and tapping the row both lead to
                // checkCallPhonePermission: the text passes its displayed, trimmed value, and the
                // row passes the list entry.
                telphone.setOnClickListener(v -> {
                   checkCallPhonePermission(telphone.getText().toString().trim());
                });

            }
        };

        adapter.setOnItemClickListener(((parent, view, position) ->
                checkCallPhonePermission(list.get(position))));
        rv_details_select.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_details_select.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 2, this.getResources().getColor(R.color.transparent)));
        rv_details_select.setAdapter(adapter);
    }

    private void checkCallPhonePermission(String telPhone) {
        // When the permission is missing, the request is made and the number is kept; the call is
        // placed once the permission is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            pendingTelPhone = telPhone;
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CommonConstants.PEMISSION_REQUEST_CODE_CALL);
        } else {
            callPhone(telPhone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CommonConstants.PEMISSION_REQUEST_CODE_CALL && pendingTelPhone != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(pendingTelPhone);
        }
        pendingTelPhone = null;
    }

    /**
     * Checks the permission again before building the intent, so it does nothing if the permission
     * was not granted. On MIUI the DIAL action only opens the dialer with the number filled in;
     * elsewhere CALL places the call directly.
     */
    private void callPhone(String telPhone) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent;
            if (Utils.isMIUI()){
                intent = new Intent("android.intent.action.DIAL", Uri.parse("tel: " + telPhone));
            }else {
               intent = new Intent("android.intent.action.CALL", Uri.parse("tel: " + telPhone));
            }
            startActivity(intent);
        }
    }


    /**
     * A number is added only when it is not empty or null, so the list has zero, one or two
     * entries, in the order phone 1, phone 2. A number whose first character is '0' goes through
     * StringUtils.newStr before it is added; other numbers are added as given.
     */
    public void setData(ShopTelphoneEntity telphone) {
        LogUtils.e("Utils.isMIUI()","---------Utils.isMIUI()是小米-----------"+ Utils.isMIUI());
        list = new ArrayList<>();
        if (!StringUtils.isEmptyAndNull(telphone.getPhoneNum1())){
            if (telphone.getPhoneNum1().charAt(0)=='0'){
                list.add(StringUtils.newStr(telphone.getPhoneNum1()));
            }else {
                list.add(telphone.getPhoneNum1());
            }

        }
        if (!StringUtils.isEmptyAndNull(telphone.getPhoneNum2())){
            if (telphone.getPhoneNum2().charAt(0)=='0'){
                list.add(StringUtils.newStr(telphone.getPhoneNum2()));
            }else{
                list.add(telphone.getPhoneNum2());
            }

        }
    }

    @Override
    protected int layoutResId() {
        return R.layout.dialog_menu_bottom;
    }
}
