/*
 * RecyclerView adapter that lists award records, one row per InfoBean. Each row shows the record's
 * creation time after a fixed label, plus its type. Taps and long-presses on a row are forwarded,
 * with the row's adapter position, to an optional listener set by the caller.
 */
package com.jalnetro.solarterms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.entity.Awardrecordentity;

import java.util.ArrayList;
import java.util.List;

public class AwardAdapter extends RecyclerView.Adapter<AwardAdapter.MyViewHolder> {
    private Context context;
    private List<Awardrecordentity.InfoBean> datas;


    private OnItemClickListener onItemClickListener;

    //对外提供一个方法, 用于暴露当前接口的实现类的对象
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AwardAdapter(Context context) {
        this.context=context;
        // Starts with an empty list, so getItemCount is 0 and nothing is drawn until setDatas
        // supplies records.
        this.datas = new ArrayList<>();
    }

    //设置data
    public void setDatas(List<Awardrecordentity.InfoBean> datas) {
        // Keeps the caller's list reference rather than copying it, then redraws every row; later
        // edits to that list show only after another notify call.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        //返回数据条数
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //设置Item的布局
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_award, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        //赋值
        myViewHolder.time.setText("奖励到账时间："+datas.get(position).getCreTime());
        myViewHolder.type.setText(datas.get(position).getType());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView time,type;

        /**
         * Registers the holder itself for both click kinds, so a single listener on the adapter
         * serves every row.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            type = itemView.findViewById(R.id.type);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a removed row is
                // still on screen, so the listener may receive -1.
                onItemClickListener.onClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onLongClick(v, getAdapterPosition());
                // Returning true consumes the long-press, so the normal click does not also fire
                // for the same touch.
                return true;
            }
            // With no listener the event is left unconsumed and normal click handling goes on.
            return false;
        }
    }


    //自定义一个接口, 实现类对点击事件进行监听
    public interface OnItemClickListener {
        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }
}
