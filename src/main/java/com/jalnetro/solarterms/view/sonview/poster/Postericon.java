/*
 * Compound LinearLayout that inflates view_postericon into itself and exposes setters for its
 * label and icon. All three constructors end in the three-argument one, which calls init, so the
 * child views are looked up once, right after inflation.
 */
package com.jalnetro.solarterms.view.sonview.poster;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnetro.solarterms.R;
import com.bumptech.glide.Glide;

public class Postericon extends LinearLayout {

    private TextView typetext;
    private ImageView icon;
    public Postericon(Context context) {
        this(context,null);
    }

    public Postericon(Context context,AttributeSet attrs) {
        this(context,attrs,0);
    }

    public Postericon(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_postericon,this,true);
        typetext= findViewById(R.id.type);
        icon = findViewById(R.id.icon);
    }


    public void setType(String type) {
        if (typetext!=null){
            typetext.setText(type);
        }
    }

    /**
     * iconRes is a drawable resource id handed to Glide with the caller's context; the null checks
     * cover a layout without the expected ids.
     */
    public void setIcon(Context context,Integer iconRes) {
        if (icon!=null){
            Glide.with(context).load(iconRes).into(icon);
        }
    }
}
