/*
 * Custom SurfaceView that paints a two-line chart across fourteen equal columns, one per date
 * label. Each constructor registers the view as its own SurfaceHolder callback and caches the
 * screen density for dptopx. When the surface is created, surfaceCreated derives the column width
 * from the view width and passes maxValue and a bottom-left origin to paintstoke. paintstoke locks
 * the canvas, draws dots, a dashed marker, both polylines and the labels, then posts the frame.
 * Nothing redraws afterwards, because surfaceChanged is empty.
 */
package com.example.yu.lianyu.Layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class AirDataView extends SurfaceView implements SurfaceHolder.Callback{
	private Context context;
	private int curveValue[]={16,20,21,24,17,20,19};
	private int maxValue[]={16,20,25,24,17,20,19,16,20,25,24,17,20,19};
	private int minValue[]={8,10,15,16,12,10,14,8,10,15,16,12,10,14};
	private int density;
	private SurfaceHolder msurfacehoder;
	private Paint paint;
	private Point start;
	private int controlValue[]={18,21,15,25,19};
	private Integer startx;
	private Integer starty;
	private int step;
	private String[] date = new String[]{"昨天","今天","明天","11/22","11/23","11/24","11/25","11/26","11/27","11/28","11/29","11/30","12/1","12/2"};
	public AirDataView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		msurfacehoder=this.getHolder();
		msurfacehoder.addCallback(this);
		density=context.getResources().getDisplayMetrics().densityDpi;
	}
	public AirDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		msurfacehoder=this.getHolder();
		msurfacehoder.addCallback(this);
		density=context.getResources().getDisplayMetrics().densityDpi;
	}
	public AirDataView(Context context) {
		super(context);
		this.context=context;
		msurfacehoder=this.getHolder();
		msurfacehoder.addCallback(this);
		density=context.getResources().getDisplayMetrics().densityDpi;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		start = new Point();
        startx=this.getWidth()/14;
        starty=this.getHeight();
        // The width is split into 14 equal columns by integer division, so a 700 px wide view
        // gives step 50 and column centres at 25, 75, … 675.
        step=this.getWidth()/14;
        start.x=0;
        start.y=this.getHeight();

		paint=new Paint();
		paintstoke(maxValue, paint, start);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}
	/**
	 * A value v is drawn dptopx(v*6) px above the bottom edge, 6 dp per unit, so at 320 dpi a
	 * value of 16 sits 192 px up. value, minValue and date each need at least 14 entries, or the
	 * loops go out of bounds.
	 */
	public void paintstoke(int[] value,Paint paint,Point Origin)
	{
		int startx=Origin.x;
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		Path straightPath=new Path();
		Path minvaluePath=new Path();
		Canvas straightCanvas=msurfacehoder.lockCanvas();
		// The first dot is centred in column 0, half a step in from the left edge, and each later
		// dot moves one full step.
		startx=startx+step/2;
		straightCanvas.drawCircle(startx,Origin.y-dptopx(value[0]*6) , dptopx(3), paint);
		System.out.println(startx);
		straightCanvas.drawCircle(startx, Origin.y-dptopx(minValue[0]*6), dptopx(3), paint);
		for(int i=1;i<14;i++)
		{
			startx=startx+step;
			straightCanvas.drawCircle(startx, Origin.y-dptopx(value[i]*6), dptopx(3), paint);
			straightCanvas.drawCircle(startx, Origin.y-dptopx(minValue[i]*6), dptopx(3), paint);
		}
		paint.setStrokeWidth(dptopx(3));
		PathEffect effects=new DashPathEffect(new float[]{5,5,5,5}, 1);
		paint.setPathEffect(effects);
		// The dashed marker sits under column 1 and runs from that column's upper point down to 30
		// dp above the bottom.
		straightCanvas.drawLine(Origin.x+step+step/2, Origin.y-dptopx(value[1]*6), Origin.x+step+step/2, Origin.y-dptopx(30), paint);
		// Reset drops the dash effect, so the polylines below draw solid.
		paint.reset();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(dptopx(3));
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		// Origin.x is advanced in place, so after this call the caller's Point ends at the last
		// column centre.
		Origin.x=Origin.x+step/2;
		straightPath.moveTo(Origin.x, Origin.y-dptopx(value[0]*6));
		minvaluePath.moveTo(Origin.x, Origin.y-dptopx(minValue[0]*6));
		for(int i=1;i<14;i++)
		{
			Origin.x=Origin.x+step;
			straightPath.lineTo(Origin.x, Origin.y-dptopx(value[i]*6));
			minvaluePath.lineTo(Origin.x, Origin.y-dptopx(minValue[i]*6));
			System.out.println(Origin.x);
		}
		straightCanvas.drawPath(straightPath, paint);
		straightCanvas.drawPath(minvaluePath, paint);
		// The labels restart from the first column centre using the local startx, nudged 5 dp left
		// and placed 10 dp above the bottom.
		startx=step/2;
		paint.setTextSize(dptopx(15));
		paint.setStrokeWidth(dptopx(1));
		straightCanvas.drawText(date[0], startx-dptopx(5),Origin.y-dptopx(10), paint);
		for(int i=1;i<14;i++)
		{
			straightCanvas.drawText(date[i], (startx=startx+step)-dptopx(5), Origin.y-dptopx(10), paint);
		}
		msurfacehoder.unlockCanvasAndPost(straightCanvas);
	}
	public void setCurveValue(int value[])
	{
		curveValue=value;
	}
	/**
	 * Integer scaling truncates after the multiply: at 240 dpi, 3 dp gives 720/160 = 4 px.
	 */
	public int dptopx(int dp)
	{
		return density*dp/DisplayMetrics.DENSITY_DEFAULT;
	}
}
