/*
 * Shows shipping addresses in a RecyclerView. Each row shows the receiver's name, phone and a
 * combined address line, and its edit icon opens an edit screen for that row's entry. The index
 * given to the constructor picks which of two edit activities opens. upAdapter replaces the held
 * list reference and redraws every row.
 */
package com.brivanex.mall.blocktrade.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.home.AddressListEntity;
import com.brivanex.mall.blocktrade.view.activity.address.ModifyAddressActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.address.FaceModifyAddressActivity;
import com.dratetra.mall.common.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

//收货地址列表
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.Holder> {

    private Context context;
    private List<AddressListEntity.ListDTO> list = new ArrayList<>();
    /**
     * Chooses the edit screen: 1 opens FaceModifyAddressActivity, and any other value opens
     * ModifyAddressActivity.
     */
    private int index;

    public AddressAdapter(Context context, List<AddressListEntity.ListDTO> list ,int index) {
        this.list = list;
        this.context = context;
        this.index = index;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so layout params come from the RecyclerView
        // while the RecyclerView itself adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_address_list, parent, false);
        return new Holder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {

        holder.tv_receiving_name.setText(list.get(position).getReceiveName());
        holder.tv_receiving_tel.setText(list.get(position).getReceivePhone());
        // The two address parts are joined with no separator, so a region "A" and a detail "B"
        // show as "AB". A null part is rendered as the text null by Java string concatenation.
        holder.tv_receiving_address.setText(list.get(position).getReceiveAdress() + list.get(position).getAddress());

        holder.iv_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the bind-time position and reads list.get(position) only
                // when clicked, so the entry comes from whatever list is held at that moment.
                if (index == 1) {
                    IntentUtil.get().goActivity(context, FaceModifyAddressActivity.class,list.get(position));
                }else {
                    IntentUtil.get().goActivity(context, ModifyAddressActivity.class,list.get(position));
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public void upAdapter(List<AddressListEntity.ListDTO> list) {
        // The caller's list is kept by reference, not copied. notifyDataSetChanged rebinds every
        // row, which also renews the positions captured by click listeners.
        this.list = list;
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {


        public TextView tv_receiving_name,tv_receiving_tel,tv_delete_address,
                tv_receiving_address,tv_default_address;
        public ImageView iv_edit_address;
        public LinearLayout lil_layout;

        public Holder(@NonNull View view) {
            super(view);

            // Each lookup needs the id to exist in item_address_list; findViewById returns null
            // for an id the layout lacks.
            tv_receiving_name = view.findViewById(R.id.tv_receiving_name);
            tv_receiving_tel = view.findViewById(R.id.tv_receiving_tel);
            iv_edit_address = view.findViewById(R.id.iv_edit_address);
            tv_default_address = view.findViewById(R.id.tv_default_address);
            tv_delete_address = view.findViewById(R.id.tv_delete_address);
            tv_receiving_address = view.findViewById(R.id.tv_receiving_address);
            lil_layout = view.findViewById(R.id.lil_layout);

        }
    }

}
