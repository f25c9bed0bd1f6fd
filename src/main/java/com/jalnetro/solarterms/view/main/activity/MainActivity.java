/*
 * Hosts three tab fragments in one container and switches among them by hiding all but one, so
 * each keeps its views and state while off screen. onCreate wires each tab label to showTab and
 * reuses any fragment the FragmentManager already holds under its tag. It adds only the missing
 * ones, then shows the first tab. Choosing the third tab also posts a FirstEvent on the default
 * EventBus.
 */
package com.jalnetro.solarterms.view.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.entity.FirstEvent;
import com.jalnetro.solarterms.view.main.fragment.MyFragment;
import com.jalnetro.solarterms.view.main.fragment.PosterFrangment;
import com.jalnetro.solarterms.view.main.fragment.SolartermsFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The three tabs 节气, 海报 and 我的, switched by show/hide. The tags differ from "0" to "23",
 * which PosterFrangment gives its lists in this activity's FragmentManager.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Index i ties together the tag, the fragment in fragments and the label in tabs, so all three
     * arrays must keep the same order.
     */
    private static final String[] TAGS = {"tab_solarterms", "tab_poster", "tab_my"};
    private final Fragment[] fragments = new Fragment[3];
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{findViewById(R.id.tab_solarterms), findViewById(R.id.tab_poster), findViewById(R.id.tab_my)};
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            // After a recreation the FragmentManager has restored the fragment under its tag, so
            // it is reused here; creating a new one would put a second copy in the container.
            fragments[i] = fragmentManager.findFragmentByTag(TAGS[i]);
            if (fragments[i] == null) {
                fragments[i] = i == 0 ? new SolartermsFragment() : i == 1 ? new PosterFrangment() : new MyFragment();
                transaction.add(R.id.maincontent, fragments[i], TAGS[i]);
            }
        }
        transaction.commit();
        // Both transactions are committed in order, so this show/hide runs after the adds above.
        showTab(0);
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            tabs[i].setSelected(i == index);
        }
        transaction.commit();
        // Index 2 is MyFragment, the only tab that gets an event, and it gets one on every
        // selection, repeat clicks included.
        if (index == 2) {
            EventBus.getDefault().post(new FirstEvent("MyFragment"));
        }
    }
}
