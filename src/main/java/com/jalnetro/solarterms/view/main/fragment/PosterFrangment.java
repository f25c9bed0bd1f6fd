/*
 * Builds a row of solar-term icons and, below them, swaps in one poster list per term.
 * onCreateView creates a Postericon for each entry of solartermstext and tags it with its index as
 * a string. It adds each icon to linertype and to listpostertype, so an icon's position in the
 * list equals its tag. A click turns the tag back into an index, gets that term's
 * PosterlistFragment and passes both to showFragment. showFragment hides the visible list and
 * shows or adds the chosen one in R.id.posterfrangment, and the icon selection is then redrawn to
 * match. The first icon is shown and selected as soon as the view is built.
 */
package com.jalnetro.solarterms.view.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.view.sonview.poster.Postericon;
import com.jalnetro.solarterms.view.sonview.poster.PosterlistFragment;

import java.util.ArrayList;
import java.util.List;

public class PosterFrangment extends Fragment {

    private TextView tv_no_date;
    private LinearLayout linertype;
    private Button loaddata;
    private FragmentManager fragmentManager;
    /**
     * The list fragment now visible in the container; showFragment reads it to know what to hide
     * and replaces it on every call, and it is null until the first call.
     */
    private Fragment showFragment;

    /**
     * The index into this array is the tag of each icon and of each list fragment, and its length
     * sets how many icons are built and how many tags the restore loop searches.
     */
    String[] solartermstext = new String[]{
            "春分",
            "清明",
            "谷雨",
            "立夏",
            "小满",
            "芒种",
            "夏至",
            "小暑",
            "大暑",
            "立秋",
            "处暑",
            "白露",
            "秋分",
            "寒露",
            "霜降",
            "立冬",
            "小雪",
            "大雪",
            "冬至",
            "小寒",
            "大寒",
            "立春",
            "雨水",
            "惊蛰",};
    String[] solarterms = {
            "chunfen",
            "qingming",
            "guyu",
            "lixia",
            "xiaoman",
            "mangzhong",
            "xiazhi",
            "xiaoshu",
            "dashu",
            "liqiu",
            "chushu",
            "bailu",
            "qiufen",
            "hanlu",
            "shuangjiang",
            "lidong",
            "xiaoxue",
            "daxue",
            "dongzhi",
            "xiaohan",
            "dahan",
            "lichun",
            "yushui",
            "jingzhe",};
    /**
     * Icons in the order they are added to linertype, so the entry at i carries tag i; the click
     * handler walks it to update the selection.
     */
    private List<Postericon> listpostertype = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poster, container, false);
        tv_no_date = view.findViewById(R.id.tv_no_date);
        linertype = view.findViewById(R.id.linertype);
        loaddata = view.findViewById(R.id.loaddata);

        loaddata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Must be set before the loop below, because its first pass already calls showFragment,
        // which uses it.
        fragmentManager = getActivity().getSupportFragmentManager();
        // A new view brings new icons, so those of an earlier view are dropped.
        listpostertype.clear();
        for (int i = 0; i < solartermstext.length; i++) {
            final Postericon postericon = new Postericon(getContext());
            // Kept as a String because the click handler casts getTag() to String and compares
            // tags with equals; the fourth icon, for example, gets "3".
            postericon.setTag(i + "");
            postericon.setType(solartermstext[i]);
            postericon.setIcon(getContext(), R.drawable.icon_typejq);
            if (i == 0) {
                showFragment(i + "", PosterlistFragment.getInstance(solartermstext[i]));
                postericon.setSelected(true);
            }
            postericon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag picks both the fragment tag and the term name: tag "3" parses to 3
                    // and loads the list for solartermstext[3], reusing an earlier list tagged "3"
                    // if one was added.
                    showFragment((String) v.getTag(), PosterlistFragment.getInstance(solartermstext[Integer.parseInt((String) v.getTag())]));
                    // 只让被点击的图标处于选中状态
                    for (int i = 0; i < solartermstext.length; i++) {
                        Postericon posterli = listpostertype.get(i);
                        if (posterli.getTag().equals(v.getTag())) {
                            posterli.setSelected(true);
                        } else {
                            posterli.setSelected(false);
                        }
                    }
                }
            });
            linertype.addView(postericon);
            listpostertype.add(postericon);

        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * Hides the current fragment (or, before one is tracked, every list restored in the manager)
     * and shows the one for tag, adding the given fragment only on
     * first use. When the tag already exists, the passed instance is dropped. Fragments are
     * hidden, never removed, so each list keeps its state.
     */
    protected void showFragment(String tag, Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (null != showFragment) {
            transaction.hide(showFragment);
        } else {
            // Lists restored with a recreated activity are not tracked yet, so all are hidden.
            for (int i = 0; i < solartermstext.length; i++) {
                Fragment restored = fragmentManager.findFragmentByTag(i + "");
                if (null != restored) {
                    transaction.hide(restored);
                }
            }
        }
        // 已添加过的按标签复用，否则添加新的
        Fragment tagFragment = fragmentManager.findFragmentByTag(tag);
        if (null != tagFragment) {
            transaction.show(tagFragment);
            showFragment = tagFragment;
        } else {
            // The tag stored here is what findFragmentByTag finds on later calls, so each term's
            // list is added only once.
            transaction.add(R.id.posterfrangment, fragment, tag);
            showFragment = fragment;
        }
        // The hide and the show or add are in one transaction, so they apply together.
        transaction.commit();
    }


}
