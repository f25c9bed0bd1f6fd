/*
 * Custom image view that draws a dial of the 24 solar terms with two balls on an outer orbit.
 * onMeasure derives the radius from the width. onDraw draws rings, spokes and rotated labels
 * around that center, a ball at the angle set through setdate, and a ball moved by an endless
 * ValueAnimator started from init. Each animator update stores a new angle and calls
 * postInvalidate, so the view redraws continuously while the animation runs. Attaching and
 * detaching resume and pause that animator.
 */
package com.jalnetro.solarterms.view.main.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalnetro.solarterms.R;

public class Rotateball5weight extends AppCompatImageView {
    private Paint paint;
    /**
     * Angle in radians of the moving ball, written by the animator listener and read in onDraw; it
     * falls from −π/2 to −5π/2, starting at the top.
     */
    float mCurrentRotationAngle;
    private float radius;
    /**
     * The label at index i is rotated by −15·i degrees, so index 0 sits at the top, index 6 on the
     * left, and the labels advance counterclockwise.
     */
    static final String solarterms[] = new String[]{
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
    static final String angletext[] = new String[]{
            "0°",
            "15°",
            "30°",
            "45°",
            "60°",
            "75°",
            "90°",
            "105°",
            "120°",
            "135°",
            "150°",
            "165°",
            "180°",
            "195°",
            "210°",
            "225°",
            "240°",
            "255°",
            "270°",
            "285°",
            "300°",
            "315°",
            "330°",
            "345°",};
    /**
     * Read with the same index as solarterms and angletext, one string per label position, drawn
     * 30 px above the term name.
     */
    static final String datetext[] = new String[]{
            "3.20", "4.5",
            "4.20", "5.5",
            "5.21", "6.6",
            "6.21", "7.7",
            "7.23", "8.7",
            "8.23", "9.7",
            "9.23", "10.8",
            "10.23", "11.7",
            "11.22", "12.7",
            "12.22", "1.5",
            "1.20", "2.4",
            "2.19", "3.5"};


    private ValueAnimator mAnimator = null;
    private Paint painttext;
    private Paint painttextmin;
    int width;
    int height;

    public Rotateball5weight(Context context) {
        this(context, null);
    }

    public Rotateball5weight(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Rotateball5weight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Paint circlePaintOne;


    private void init() {
        circlePaintOne = new Paint();
        circlePaintOne.setColor(getResources().getColor(R.color.white));//设置颜色
        circlePaintOne.setAntiAlias(true); //设置抗锯齿


        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.white));//设置颜色
        paint.setAntiAlias(true); //设置抗锯齿

        painttext = new Paint();
        painttext.setTextSize(30);
        painttext.setColor(getResources().getColor(R.color.white));//设置颜色
        painttext.setAntiAlias(true); //设置抗锯齿

        painttextmin = new Paint();
        painttextmin.setTextSize(30);
        painttextmin.setColor(getResources().getColor(R.color.white));//设置颜色
        painttextmin.setAntiAlias(true); //设置抗锯齿


        startAnimatorOne(); // 开始动画
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width alone sets the radius; 801 px gives 400 by integer division. Spokes and labels
        // turn around (radius, radius) while the circles use (width / 2, height / 2), so they
        // coincide only on a square view.
        radius = getMeasuredWidth() / 2;
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    /**
     * Degrees counterclockwise from the top for the fixed ball; setdate needs no invalidate
     * because the running animator redraws every frame.
     */
    int dateangle = 0;

    public void setdate(int dateangle) {
        this.dateangle = dateangle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 当前日期所在位置的小球
        double startX = radius + (radius - 30) * Math.cos((-dateangle - 90) * 2 * Math.PI / 360);
        double startY = radius + (radius - 30) * Math.sin((-dateangle - 90) * 2 * Math.PI / 360);

        canvas.drawCircle((float) startX, (float) startY, 10, circlePaintOne);

        // 随动画旋转的小球
        double startX1 = radius + (radius - 30) * Math.cos(mCurrentRotationAngle);
        double startY1 = radius + (radius - 30) * Math.sin(mCurrentRotationAngle);

        canvas.drawCircle((float) startX1, (float) startY1, 10, circlePaintOne);


        canvas.drawCircle(width / 2, height / 2, 20, circlePaintOne);

        // 绕旋转小球转动的卫星
        double moutablex = startX1 + 20 * Math.cos(mCurrentRotationAngle % (Math.PI / 6) * 12);

        double moutabley = startY1 + 20 * Math.sin(mCurrentRotationAngle % (Math.PI / 6) * 12);

        canvas.drawCircle((float) moutablex, (float) moutabley, 5, circlePaintOne);

        // Its radius, width / 2 − 30, matches the radius − 30 used to place both balls, so this
        // ring is their track.
        canvas.drawCircle(width / 2, height / 2, width / 2 - 30, paint);

        for (int i = 0; i < solarterms.length; i++) {
            canvas.save();
            canvas.rotate(-15 * i, radius, radius);
            // After the rotation, text is placed straight above the center: the term name's
            // baseline is 110 px from the top edge, the date 30 px higher and the angle 40 px
            // lower, each centered by half its measured width.
            canvas.drawText(solarterms[i], radius - (int) painttext.measureText(solarterms[i]) / 2, radius - ((radius - 120 + 10)), painttext);
            canvas.drawText(datetext[i], radius - (int) painttextmin.measureText(datetext[i]) / 2, radius - ((radius - 120 + 10)) - 30, painttextmin);
            canvas.drawText(angletext[i], getWidth() / 2 - (int) painttext.measureText(angletext[i]) / 2, radius - ((radius - 120 + 10)) + 40, painttext);
            canvas.restore();
            // Spokes are drawn without canvas rotation, each along i·15° from the inner ring at
            // 120 px out to the ring at radius − 160, short of the labels.
            double angle = i * 15 * Math.PI / 180;
            double startXs = radius + 120 * Math.cos(angle);
            double startYs = radius + 120 * Math.sin(angle);
            double endXs = radius + (radius - 120 - 40) * Math.cos(angle);
            double endYs = radius + (radius - 120 - 40) * Math.sin(angle);
            canvas.drawLine((float) startXs, (float) startYs, (float) endXs, (float) endYs, paint);

        }
        canvas.drawCircle(width / 2, height / 2, 120, paint);
        canvas.drawCircle(width / 2, height / 2, radius - 120, paint);
        canvas.drawCircle(width / 2, height / 2, radius - 120 - 40, paint);
    }


    private void startAnimatorOne() {
        // The negative end value makes the angle fall, so the ball moves counterclockwise on
        // screen, the same way the labels advance.
        mAnimator = ValueAnimator.ofFloat(0, (float) (-Math.PI * 2));
        mAnimator.setInterpolator(new LinearInterpolator()); // 匀速
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // 起点偏移 -90°
                mCurrentRotationAngle = (float) (animation.getAnimatedValue()) - (float) (Math.PI / 2);

                postInvalidate(); // 刷新View
            }
        });
        mAnimator.setDuration(60 * 1000); // 60秒转一圈
        mAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
        mAnimator.start(); // 开启动画

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every constructor chains to init, which creates mAnimator, so it is not null here.
        mAnimator.resume();
    }

    // Pausing lets the animation handler drop the endless animator, so it no longer holds this
    // view once detached; attaching again resumes it.
    @Override
    protected void onDetachedFromWindow() {
        mAnimator.pause();
        super.onDetachedFromWindow();
    }
}
