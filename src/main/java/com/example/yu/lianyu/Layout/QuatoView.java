/*
 * SurfaceView that draws a seven-column chart of upper values (curveValue) and lower values
 * (minValue) as dots joined by polylines. Each constructor registers the view as its own
 * SurfaceHolder callback and caches densityDpi for dptopx. surfaceCreated sizes the columns from
 * the view width and calls paintstoke once. paintstoke locks the canvas, draws dots, a dashed
 * marker and both lines, then posts the frame. Because drawing happens only when the surface is
 * created, data passed to setCurveValue must arrive before then.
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

public class QuatoView extends SurfaceView implements SurfaceHolder.Callback{
	private Context context;
	private int curveValue[]={16,20,21,24,17,20,19};
	private int maxValue[]={16,20,25,24,17,20,19};
	private int minValue[]={8,10,15,16,12,10,14};
	private int density;
	private SurfaceHolder msurfacehoder;
	private Paint paint;
	private Point start;
	private int controlValue[]={18,21,15,25,19};
	private int startx;
	private int starty;
	private int step;
	private String[] date = new String[]{"昨天","今天","明天","11/22","11/23","11/24","11/25"};
	public QuatoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		msurfacehoder=this.getHolder();
		msurfacehoder.addCallback(this);
		density=context.getResources().getDisplayMetrics().densityDpi;
	}
	public QuatoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		msurfacehoder=this.getHolder();
		msurfacehoder.addCallback(this);
		density=context.getResources().getDisplayMetrics().densityDpi;
	}
	public QuatoView(Context context) {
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
		startx=this.getWidth()/7;
		starty=this.getHeight();
		// The width is split into seven equal columns: a 700 px view gives step 100 and column
		// centres at 50, 150, … 650.
		step=this.getWidth()/7;
		start.x=0;
		start.y=this.getHeight();

		paint=new Paint();
		paintstoke(curveValue, paint, start);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("surfaceDestroyed==");
	}
	public void startAnimation()
	{

	}
	public void resetAnimation()
	{

	}
	private void paintCurve(int value[],Paint paint,Point Origin,Point offset)
	{
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		Path curvePath=new Path();
		curvePath.moveTo(0, Origin.y+=value[0]*15);//设置起点
		curvePath.cubicTo(step*1, value[1]*15, step*2, value[2]*15, step*3, value[3]*15);
		Canvas curveCanvas=msurfacehoder.lockCanvas();
		curveCanvas.drawPath(curvePath, paint);
		msurfacehoder.unlockCanvasAndPost(curveCanvas);
	}
	/**
	 * Each value v is drawn dptopx(v*6) px above the bottom edge, 6 dp per unit. value and
	 * minValue need at least 7 entries. Origin.x is advanced in place, so the caller's Point is
	 * left at the last column centre.
	 */
	public void paintstoke(int[] value,Paint paint,Point Origin)
	{
		int startx=Origin.x;
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		Path straightPath=new Path();
		Path minvaluePath=new Path();
		Canvas straightCanvas=msurfacehoder.lockCanvas();
		// Dots start half a step in from the left, so each one sits in the middle of its column.
		startx=startx+step/2;
		straightCanvas.drawCircle(startx,Origin.y-dptopx(value[0]*6) , dptopx(3), paint);
		straightCanvas.drawCircle(startx, Origin.y-dptopx(minValue[0]*6), dptopx(3), paint);
		for(int i=1;i<7;i++)
		{
			startx=startx+step;
			straightCanvas.drawCircle(startx, Origin.y-dptopx(value[i]*6), dptopx(3), paint);
			straightCanvas.drawCircle(startx, Origin.y-dptopx(minValue[i]*6), dptopx(3), paint);
		}
		// Stroke widths here are raw pixels, not passed through dptopx.
		paint.setStrokeWidth(5);
		PathEffect effects=new DashPathEffect(new float[]{5,5,5,5}, 1);
		paint.setPathEffect(effects);
		// The dashed marker sits under column 1 and runs from its upper point down to the bottom
		// edge.
		straightCanvas.drawLine(Origin.x+step+step/2, Origin.y-dptopx(value[1]*6), Origin.x+step+step/2, Origin.y, paint);
		// Reset removes the dash effect, so the polylines draw solid.
		paint.reset();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		// The lines begin at Origin.x (the left edge when called from surfaceCreated) at the first
		// value's height, so each polyline gets a flat lead-in to the first column centre.
		straightPath.moveTo(Origin.x, Origin.y-dptopx(value[0]*6));
		minvaluePath.moveTo(Origin.x, Origin.y-dptopx(minValue[0]*6));
		Origin.x=Origin.x+step/2;
		straightPath.lineTo(Origin.x, Origin.y-dptopx(value[0]*6));
		minvaluePath.lineTo(Origin.x, Origin.y-dptopx(minValue[0]*6));
		for(int i=1;i<7;i++)
		{
			Origin.x=Origin.x+step;
			straightPath.lineTo(Origin.x, Origin.y-dptopx(value[i]*6));
			minvaluePath.lineTo(Origin.x, Origin.y-dptopx(minValue[i]*6));
		}
		straightCanvas.drawPath(straightPath, paint);
		straightCanvas.drawPath(minvaluePath, paint);
		msurfacehoder.unlockCanvasAndPost(straightCanvas);
	}
	/**
	 * Stores the array reference as given; it is drawn only if set before surfaceCreated, and it
	 * needs at least 7 entries.
	 */
	public void setCurveValue(int value[])
	{
		curveValue=value;
	}
	/**
	 * Integer scaling truncates after the multiply: at 240 dpi, 3 dp becomes 720/160 = 4 px.
	 */
	public int dptopx(int dp)
	{
		return density*dp/DisplayMetrics.DENSITY_DEFAULT;
	}
}
