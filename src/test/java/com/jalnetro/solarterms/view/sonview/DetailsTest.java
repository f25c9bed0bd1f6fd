/*
 * Checks two simple detail screens. `Detailsctivity` shows the name, date and text of the
 * `Solartermsentity` passed as the "solartermsentity" extra and finishes when its close icon is
 * tapped. `ExplainidActivity` colours a key phrase in each of its two texts, and `coloured` pulls
 * out that phrase so it can be compared.
 */
package com.jalnetro.solarterms.view.sonview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.jalnetro.solarterms.R;
import com.jalnetro.solarterms.entity.Solartermsentity;
import com.jalnetro.solarterms.view.sonview.details.Detailsctivity;
import com.jalnetro.solarterms.view.sonview.my.ExplainidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    @Test
    public void termDetailsShowTheGivenTerm() {
        // The constructor arguments are name, date and description, in the same order as the three
        // views checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Detailsctivity.class)
                .putExtra("solartermsentity", new Solartermsentity("冬至", "12月22日", "冬至日白昼最短。"));
        Detailsctivity activity = Robolectric.buildActivity(Detailsctivity.class, intent).setup().get();
        String[] shown = {
                ((TextView) activity.findViewById(R.id.tv_sign_in)).getText().toString(),
                ((TextView) activity.findViewById(R.id.timetext)).getText().toString(),
                ((TextView) activity.findViewById(R.id.detailstext)).getText().toString()};
        assertArrayEquals(new String[]{"冬至", "12月22日", "冬至日白昼最短。"}, shown);
        activity.findViewById(R.id.imgclose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void explanationColoursItsKeyWords() {
        ExplainidActivity activity = Robolectric.buildActivity(ExplainidActivity.class).setup().get();
        // Each text must carry a coloured span over exactly the given phrase.
        assertEquals("100%无打扰，0误删", coloured((TextView) activity.findViewById(R.id.text1)));
        assertEquals("特别注意：", coloured((TextView) activity.findViewById(R.id.text2)));
    }

    /**
     * Takes the first foreground-colour span of the view's text, checks its colour value
     * (0xFF58B968, fully opaque) and returns the text it covers. It throws if the text is not
     * `Spanned` or has no such span.
     */
    private static String coloured(TextView view) {
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFF58B968, span.getForegroundColor());
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
