/*
 * Feeds a RecyclerView with poster rows, where each row shows an item's type as text and loads its
 * URL into an image with Glide. Data comes in through setDatas, which replaces the list, or
 * addDatas, which appends to it, and refresh empties it. Every change calls notifyDataSetChanged,
 * so the whole list is rebound. The view holder sends row clicks and long clicks back through the
 * adapter's single OnItemClickListener, which it reads at event time, so a listener set after rows
 * exist still takes effect.
 */
package com.jalnetro.solarterms.view.sonview.poster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.entity.Posterentity;
import com.jalnetro.solarterms.entity.Postretypeentity;
import com.jalnetro.solarterms.util.OnMultiClickListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.MyViewHolder> {
    private Context context;
    private List<Posterentity.InfoBean> datas;
    List<Postretypeentity.InfoBean.SonBean> datastype;
    private OnItemClickListener onItemClickListener;

    // 设置回调监听
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public PosterAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
        datastype = new ArrayList<>();
    }
    /**
     * Keeps the caller's list itself rather than a copy, so later addDatas or refresh calls change
     * that same list.
     */
    public void setDatas(List<Posterentity.InfoBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();

    }
    public void addDatas(List<Posterentity.InfoBean> datas){
        this.datas.addAll(datas);
        notifyDataSetChanged();

    }

    public void setheadDatas(List<Postretypeentity.InfoBean.SonBean> datastype) {
        this.datastype=datastype;
        notifyDataSetChanged();
    }

    public void refresh() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public PosterAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view=LayoutInflater.from(context).inflate(R.layout.item_poster,parent,false);

        return new PosterAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PosterAdapter.MyViewHolder holder, int position) {

        // The position indexes datas directly; Glide replaces any earlier load still pending on
        // this recycled image view, so a fast scroll does not leave another row's poster in place.
        holder.postername.setText(datas.get(position).getType());
        Glide.with(context).load(datas.get(position).getUrl()).into(holder.poster);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        TextView postername;
        ImageView posterbackground;
        ImageView poster;
        public MyViewHolder( View itemView) {
            super(itemView);
            postername=itemView.findViewById(R.id.postername);
            posterbackground=itemView.findViewById(R.id.posterbackground);
            poster=itemView.findViewById(R.id.poster);
            // Looks the item up by the holder's current adapter position at click time, so the
            // callback gets the row's present data even after items have shifted.
            itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v, datas.get(getAdapterPosition()));
                    }

                }
            });
            itemView.setOnLongClickListener(this);
        }

        /**
         * Returning true only when a listener is set consumes the long press, so the ordinary
         * click does not also fire; with no listener the press falls through.
         */
        @Override
        public boolean onLongClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onLongClick(view, getAdapterPosition());
                return true;
            }
            return false;
        }
    }

    /**
     * A click hands over the bound item itself, while a long click hands over only its position.
     */
    public interface OnItemClickListener {
        void onClick(View v,Posterentity.InfoBean data);
        void onLongClick(View v, int position);
    }
}
