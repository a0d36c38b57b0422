/*
 * Shows address records in a RecyclerView, one row per record, with the name, the phone and the
 * two address parts joined into one line. Each row's edit icon opens WaterModifyAddressActivity
 * with that row's record. The owning screen passes its list in the constructor and later swaps in
 * new data through upAdapter, which redraws every row.
 */
package com.brivanex.mall.blocktrade.view.activity.home.life.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.life.WaterAddressEntity;
import com.dratetra.mall.common.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class WaterAddressAdapter extends RecyclerView.Adapter<WaterAddressAdapter.Holder> {

    /**
     * The empty default is replaced in the constructor by the caller's list. The assignment keeps
     * the same list object, so the adapter and its owner read the same records until one of them
     * reassigns its field.
     */
    private List<WaterAddressEntity.Record> list=new ArrayList<>();
    private Context context;

    public WaterAddressAdapter(Context context,List<WaterAddressEntity.Record> list) {
        this.list=list;
        this.context=context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_address_list,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(WaterAddressAdapter.Holder holder, final int position) {
        // Each row reads list.get(position) at bind time, so position must be below getItemCount,
        // which is the current list size.
        holder.tv_receiving_name.setText(list.get(position).getName());
        holder.tv_receiving_tel.setText(list.get(position).getPhone());
        // The two parts are joined with no separator; for example "North Road" and "No. 3" become
        // "North Road No. 3" only if the first part already ends in a space.
        String address=list.get(position).getAdress()+list.get(position).getDetailAddress();
        holder.tv_receiving_address.setText(address);
        holder.iv_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is looked up when the icon is clicked, not when the row is bound, so
                // it comes from whatever list the adapter holds at that moment.
                IntentUtil.get().goActivity(context, WaterModifyAddressActivity.class,list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        public TextView tv_receiving_name,tv_receiving_tel,tv_default_address,tv_delete_address,tv_receiving_address;
        public ImageView iv_edit_address;
        public LinearLayout lil_layout;
        public Holder(View itemView) {
            super(itemView);
            tv_receiving_name=itemView.findViewById(R.id.tv_receiving_name);
            tv_receiving_tel=itemView.findViewById(R.id.tv_receiving_tel);
            iv_edit_address=itemView.findViewById(R.id.iv_edit_address);
            tv_default_address=itemView.findViewById(R.id.tv_default_address);
            tv_delete_address=itemView.findViewById(R.id.tv_delete_address);
            tv_receiving_address=itemView.findViewById(R.id.tv_receiving_address);
            lil_layout=itemView.findViewById(R.id.lil_layout);
        }
    }

    /**
     * Swaps the reference rather than copying the records. notifyDataSetChanged then rebinds all
     * rows, and getItemCount follows the new list's size.
     */
    public void upAdapter(List<WaterAddressEntity.Record> list){
            this.list=list;
            notifyDataSetChanged();
    }
}
