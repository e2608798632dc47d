/*
 * Custom View that draws a circular air-quality gauge: a faint 270° track, a white arc whose sweep
 * follows airquality, and the number with a caption in the centre. Every onDraw calls init, which
 * rebuilds the paint and the arc bounds from the current view size. Because of that, setAirquality
 * only stores the value and invalidates. startAnimation and run share the counter i and the target
 * pm25, and goon can stop run early.
 */
package com.example.yu.lianyu.Layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class GaugeView extends View{
	private Context context;
	private Paint mpaint;
	private Point pivot;
	private Integer density;
	private RectF rectF;
	private RectF secondRectF;
	private Integer startx=0;
	private Integer starty=0;
	private Integer airquality=0;
	public boolean goon=true;
	private int pm25=0;
	private int sweepangle=0;
	private int i;
	public GaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		density=context.getResources().getDisplayMetrics().densityDpi;
	}
	public GaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		density=context.getResources().getDisplayMetrics().densityDpi;

	}
	public GaugeView(Context context) {
		super(context);

		this.context=context;
		density=context.getResources().getDisplayMetrics().densityDpi;
	}
	/**
	 * Float scaling keeps fractional pixels until callers cast to int; at 480 dpi, 15 dp is 45 px.
	 */
	private float dptopx(float dp)
	{
		return density.intValue()*dp/DisplayMetrics.DENSITY_DEFAULT;
	}
	public void setInnerColor(int Color)
	{

	}
	public void setOutterColor(int Color)
	{

	}
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		init();
		paintArc(rectF,270,0xff468bfa,1);


		mpaint.setColor(0x30FFFFFF);
		// The track starts at 135° (lower left) and sweeps 270° clockwise, leaving the bottom
		// quarter open.
		canvas.drawArc(rectF, 135, 270, false, mpaint);//没有动画
		mpaint.setColor(0xFFFFFFFF);
		// Values 0–100 map onto the 270° track at 2.7° per unit; 40 gives 108°, and 37 gives 99
		// after truncation.
		sweepangle=(int)(airquality*2.7);
		canvas.drawArc(rectF, 135, sweepangle, false, mpaint);
		mpaint.reset();
		// The number is shifted left by its digit count (15, 28 or 41 dp) to sit roughly centred;
		// a value above 100 draws no number.
		if(airquality<10) {
			paintText(Color.WHITE, pivot, 40);
			canvas.drawText(airquality.toString(), pivot.x - (int) dptopx(15), pivot.y + (int) dptopx(13), mpaint);
		}
		if(airquality>=10&&airquality<100) {
			paintText(Color.WHITE, pivot, 40);
			canvas.drawText(airquality.toString(), pivot.x - (int) dptopx(28), pivot.y + (int) dptopx(13), mpaint);
		}
		if(airquality==100) {
			paintText(Color.WHITE, pivot, 40);
			canvas.drawText(airquality.toString(), pivot.x - (int) dptopx(41), pivot.y + (int) dptopx(13), mpaint);
		}
		mpaint.setTextSize(dptopx(12));
		canvas.drawText("空气质量评价", pivot.x-(int)dptopx(35), pivot.y + dptopx(36), mpaint);
	}
	public void init()
	{
		mpaint=new Paint();
		pivot=new Point();
		startx=this.getWidth()/2;
		starty=this.getHeight()/2;
		// This is the ring the arcs follow, with a 65 dp radius around the view centre;
		// secondRectF uses a 75 dp radius around the same centre.
		rectF=new RectF(startx-dptopx(65), starty-dptopx(65),
				startx+dptopx(65), starty+dptopx(65));
		secondRectF=new RectF(startx-dptopx(75), starty-dptopx(75),
				startx+dptopx(75), starty+dptopx(75));
		pivot.x=startx;
		pivot.y=starty;
	}
	public void run()
	{
		// Steps i toward pm25 one unit at a time; clearing the public goon flag ends the loop
		// before the target is reached.
		for(;i<pm25&&goon;)
		{
			i++;
			paintArc(rectF,270,0xff468bfa,1);
			paintArc(rectF, 270, 0xff5894F6, 15);
			if(i<10)
			{
				if(i>=10)
				{
					try {
						Thread.sleep(10);
					} catch (Exception e) {
						Log.e("error", "sleepwrong");
					}

				}
			}


		}
		if(!goon)
		{

		}
	}
	public void paintArc(RectF rectF,int i,int color,int width)
	{
		mpaint.setColor(color);
		mpaint.setStyle(Paint.Style.STROKE);
		mpaint.setAntiAlias(true);
		mpaint.setStrokeWidth(dptopx(15));//设置圆弧宽度
	}
	public void paintText(int color,Point pivot,int width)
	{
		mpaint.setColor(color);
		mpaint.setStrokeWidth(width);
		mpaint.setTextSize(dptopx(50));
	}
	/**
	 * Restarts the state that run reads: i goes back to 0 and k becomes the new target.
	 */
	public void startAnimation(int k)
	{
		i=0;
		pm25=k;
	}
	public void resetAnimation(int i)
	{
		System.out.println("run");
		paintArc(secondRectF, 270, 0xff468bfa, 1);
		paintArc(rectF, 270, 0xff5894F6, 15);
		if(i<10)
		{
			if(i>=10)
			{
				invalidate();

			}
		}
	}
	public void setAirquality(int num)
	{
		airquality=num;
		invalidate();
	}

}
