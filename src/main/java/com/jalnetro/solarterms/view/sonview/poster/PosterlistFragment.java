/*
 * Lists the posters of one category in a two-column grid, fetched page by page from the API, and
 * opens a tapped poster in PosterShareActivity. The category id arrives as the "str" argument set
 * by getInstance and is read in onActivityCreated, which starts the first request. Pull-to-refresh
 * resets page to 1, clears the adapter and fetches again, while load-more fetches the current
 * page. Each request's subscriber chooses between showing rows, a no-data view or a network-error
 * view, and moves page forward when it completes.
 */
package com.jalnetro.solarterms.view.sonview.poster;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.api.ApiRetrofit;
import com.jalnetro.solarterms.entity.Posterentity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.UUID;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PosterlistFragment extends Fragment {

    private RecyclerView recyclerView;
    private String id;
    private TextView tv_no_date;
    private PosterAdapter posterAdapter;
    private ImageView icon_novisitor;
    private int page=1;
    private RefreshLayout refreshLayout;
    private String outpath;
    // Requests still running when the view goes; they are unsubscribed in onDestroyView.
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Building the fragment through this factory is what puts the id under "str", the key
     * onActivityCreated reads back.
     */
    public static PosterlistFragment getInstance(String id){
        PosterlistFragment f = new PosterlistFragment();
        Bundle bundle = new Bundle();
        bundle.putString("str",id);
        f.setArguments(bundle);
        return f;
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_posterlist,container,false);
        tv_no_date=view.findViewById(R.id.tv_no_date);
        recyclerView=view.findViewById(R.id.rv);
        posterAdapter=new PosterAdapter(getContext());
        icon_novisitor=view.findViewById(R.id.image_no_visitor);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(posterAdapter);
        posterAdapter.setOnItemClickListener(new PosterAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, Posterentity.InfoBean data) {

                outpath =  Environment.getExternalStorageDirectory()+"/Pictures/"+ UUID.randomUUID().toString() + ".jpg";

                Intent intent = new Intent(getContext(), PosterShareActivity.class);
                // The extra keyed "outpath" carries the poster's URL; PosterShareActivity reads
                // the same key and loads it with Glide.
                intent.putExtra("outpath",data.getUrl());
                startActivity(intent);
            }

            @Override
            public void onLongClick(View v, int position) {

            }
        });
        refreshLayout=view.findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderMaxDragRate(1.5f);
        refreshLayout.setFooterMaxDragRate(1.5f);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page and clearing the rows before the fetch keeps refreshed results
                // from being appended after the old ones.
                page=1;
                posterAdapter.refresh();
                getposterlist(id);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // No reset here: page already points at the next page after the last completed
                // request.
                getposterlist(id);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        subscriptions.clear();
        super.onDestroyView();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments are only filled when the fragment was created through getInstance.
        Bundle arguments = getArguments();
        id=arguments.getString("str");
        Log.d("print",getClass().getSimpleName()+">>>>-----海报id-------->"+id);
        getposterlist(id);

    }

    private void getposterlist(String id) {

        // The request runs on the IO scheduler and delivers on the main thread, so the callbacks
        // below may touch views; the page number is sent as a string.
        subscriptions.add(ApiRetrofit.getInstance().getApiService()
                .getposterlist(id,""+page,"6")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Posterentity>() {
                    @Override
                    public void onCompleted() {
                        // Runs only when the request ends without error, so page moves forward
                        // after each answer, including an empty one, while onError leaves it
                        // unchanged for a retry. For example, page 2 answered with code 1 becomes
                        // 3; page 2 answered with another code drops to 1 in onNext and returns to
                        // 2 here.
                        page++;
                        refreshLayout.finishRefresh();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both finish calls are made because the failed request may have come from
                        // either a refresh or a load-more; the error view then replaces the grid.
                        refreshLayout.finishLoadMore(false);
                        refreshLayout.finishRefresh(false);
                            tv_no_date.setVisibility(View.VISIBLE);
                            tv_no_date.setText("网络故障,请检查网络");
                            recyclerView.setVisibility(View.GONE);
                            icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                            icon_novisitor.setVisibility(View.VISIBLE);

                        Log.d("print",getClass().getSimpleName()+">>>>------------->"+e);
                    }

                    @Override
                    public void onNext(Posterentity posterentity) {
                        System.out.println(posterentity);
                        Log.d("print",getClass().getSimpleName()+">>>>------------->"+posterentity.toString());
                        // A code other than 1 leaves the rows and views as they were, ends load-more
                        // as failed and keeps the page number for the retry.
                        if (posterentity.getCode()==1){
                            // Non-empty pages are appended, since a refresh has already emptied
                            // the adapter before starting over at page 1.
                            if (posterentity.getInfo().size()!=0){

                                tv_no_date.setVisibility(View.GONE);
                                icon_novisitor.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                                posterAdapter.addDatas(posterentity.getInfo());
                                refreshLayout.finishLoadMore();
                            }else {
                                // An empty first page means the category has nothing, so the
                                // no-data view replaces the grid; an empty later page only tells
                                // the footer that there is no more to load.
                                if (page==1){

                                    icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                                    icon_novisitor.setVisibility(View.VISIBLE);
                                    tv_no_date.setText("暂无数据");
                                    tv_no_date.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }

                            }
                        }else {
                            refreshLayout.finishLoadMore(false);
                            // onCompleted adds it back.
                            page--;
                        }

                    }
                }));
}
}
