/*
 * Shows one room's air readings: its name, temperature and humidity, a rate number in a round view
 * that opens GeneralAdvise, a two-column grid of readings whose items open a detail activity, and
 * two smoothed line charts, pm and jq, each switchable between a seven-day and a twelve-hour
 * series. Callers push values through the setters. The scalar setters write to their views at
 * once, while the chart lists are only stored and are drawn later by display() or by a switch
 * change. If the view does not exist yet, the setters keep the value and display() shows it once
 * onCreateView calls it. Pulling down asks the host ViewActivity to refresh, and complete_refresh
 * ends the pull animation.
 */
package com.example.yu.lianyu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.yu.lianyu.Activity.CHOActivity;
import com.example.yu.lianyu.Activity.Co2Activity;
import com.example.yu.lianyu.Activity.GeneralAdvise;
import com.example.yu.lianyu.Activity.PM25Activity;
import com.example.yu.lianyu.Activity.TVOCActivity;
import com.example.yu.lianyu.Utils.AnimationScorllView;
import com.example.yu.lianyu.Utils.GridviewAdapter;
import com.example.yu.lianyu.Utils.LineGridView;
import com.example.yu.lianyu.Utils.SwitchButton;
import com.example.yu.lianyu.Utils.TimerTextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

//显示精确数据fragment,包括曲线和基本数据以及温湿度显示
public class SubViewFragment extends Fragment implements View.OnClickListener {
    private TextView textView_timestamp;			//数据发布时间
    private GraphicalView chart, chart2;			//曲线
    private XYMultipleSeriesRenderer renderer, renderer2;	//曲线渲染器
	private XYSeries series;				//曲线数据
    private XYSeries series2;
	private TextView surfaceView =null;			//圆形上的数据质量
    private ArrayList<String> mac_id =new ArrayList<>();
	/**
	 * These three lists are handed to GridviewAdapter once, in onCreateView. setTopText,
	 * setStrings and setLevel refill these same objects rather than replacing them.
	 */
	private ArrayList<String> topText =new ArrayList<>();
	private ArrayList<String> strings =new ArrayList<>();
    private ArrayList<String>  level= new ArrayList<>();
	private Thread mTheread;
	private View view_fragment;					//fragment根布局
	private PullToRefreshScrollView pullToRefreshScrollView;
	private GridviewAdapter gridviewAdapter;
    /**
     * Chart values and x-axis labels stay null until the matching setter runs. Each value must
     * parse as a double, and each label list must be at least as long as its value list, or
     * plotting stops at the first missing label.
     */
    private ArrayList<String> twelvehour_data_pm =null;	//12小时数据
    private ArrayList<String> twelvehour_data_jq =null;
    private ArrayList<String> twelvehour_label_pm =null;
    private ArrayList<String> twelvehour_label_jq =null;
    private ArrayList<String> sevenday_data_pm =null;;		//七天数据
    private ArrayList<String> sevenday_data_jq =null;
    private ArrayList<String> sevenday_label_pm =null;
    private ArrayList<String> sevenday_label_jq =null;
    private String wet ="0";		//湿度
    private String temp="0";		//温度
    private String rate ="0";	//数据质量
    private String roomname ="";		//房间名称
    /**
     * The top chart margin is 20 dp. onCreateView turns it into pixels in margins before the
     * renderers are set up.
     */
    private final int [] margins_dp ={0,20,0,0};
    private int [] margins =new int[4];
	private final int LOGIN_FALSE =3;
	private float density;
    private RelativeLayout layout_chart =null;
    private RelativeLayout layout_chart2 =null;
	/**
	 * Set true when the fragment pauses, stops or is destroyed, and by setExitHTTP.
	 */
	private boolean isExit=false;
    private final int SEVENDAY =1;	//判别选择按钮7天被按下
	private final int TWELVEHOUR =2;	//判别选择按钮12小时被按下
    private final int SEVENDAY_CHO =3;	//判别选择按钮7天被按下
    private final int TWELVEHOUR_CHO =4;	//判别选择按钮12小时被按下
    private final int SURFACEVIEW =5;			//右侧圆形按钮被按下
	private TextView textView_hint;
	private int airquality=0;
    private TextView textview_temp;
    private TextView textview_wet;
    private String timestamp =null;
    private TimerTextView textView_timetorefresh;
    private TextView text_room =null;
    private AnimationScorllView animationScorllView =null;
    private boolean hasrecent_data=false;
    /**
     * These fields remember the last switch choice for each chart, so display() redraws the same
     * range. Both start on twelve hours.
     */
    private int selectbutton =TWELVEHOUR;
    private int selectbutton_cho =TWELVEHOUR_CHO;
	SharedPreferences sharedPreferences=null;
    SharedPreferences.Editor editor=null;

	/**
	 * Positions reported by SwitchButton.onChange: 0 means seven days and 1 means twelve hours.
	 */
	private final int SEVENDAY_SWITCH =0;
	private final int TWELVEHOUR_SWITCH =1;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated before the container check. A null container returns no view, and
        // every view field below then stays null.
        view_fragment = inflater.inflate(R.layout.subview_fragment_layout, container, false);
        if(container==null)
            return null;
        textView_timestamp =(TextView) view_fragment.findViewById(R.id.textview_timestamp);
        layout_chart =(RelativeLayout)view_fragment.findViewById(R.id.layout_chart_pm);
        final LineGridView lineGridView =(LineGridView)view_fragment.findViewById(R.id.lineGridView);
        surfaceView =(TextView) view_fragment.findViewById(R.id.paint_surfaceView);
        layout_chart2 =(RelativeLayout)view_fragment.findViewById(R.id.layout_chart_jq);
        text_room=(TextView) view_fragment.findViewById(R.id.text_room);
        textview_temp=(TextView) view_fragment.findViewById(R.id.textview_temp);
        textView_hint=(TextView) view_fragment.findViewById(R.id.textview_refreshhint);
        textview_wet=(TextView) view_fragment.findViewById(R.id.textview_wet);
        textView_timetorefresh=(TimerTextView)view_fragment.findViewById(R.id.textview_timestorefresh);
        SwitchButton switchButton_jq=(SwitchButton)view_fragment.findViewById(R.id.switchButton_jq);
        SwitchButton switchButton_pm=(SwitchButton)view_fragment.findViewById(R.id.switchButton_pm);
        textView_timetorefresh.startcount();
        pullToRefreshScrollView = (PullToRefreshScrollView) view_fragment.findViewById(R.id.pull_to_refresh_listview);
        surfaceView.setClickable(true);
        // onClick switches on this Integer tag, so a tap on the rate view opens GeneralAdvise.
        surfaceView.setTag(SURFACEVIEW);
        surfaceView.setOnClickListener(this);
        // Refresh is handed to the host, which must be a ViewActivity. The pull spinner keeps
        // turning until complete_refresh is called.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
           
			@Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				((ViewActivity)getActivity()).mViewFragment.refresh();
            }
        });
        gridviewAdapter = new GridviewAdapter(getActivity(),strings,topText,level);
        gridviewAdapter.notifyDataSetChanged();
        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        // This converts the dp margins to pixels, so 20 at density 2 becomes 40, afresh each time
        // the page's view is made. It must run before setChartSettings, which hands margins to
        // both renderers.
        for(int i=0;i<4;i++) {
            margins[i]=(int)(margins_dp[i]*density);
        }
        // Two columns with 2 dp gaps, so the gaps are 4 px at density 2.
        lineGridView.setVerticalSpacing((int)(2*density));
        lineGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        lineGridView.setNumColumns(2);
        lineGridView.setHorizontalSpacing((int)(2*density));
        lineGridView.setAdapter(gridviewAdapter);
        lineGridView.setFocusable(false);
        lineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The tapped item's label picks the detail screen by substring. The four
                    // checks are independent, so a label holding two keys starts two activities,
                    // and a label holding none starts nothing. A null label throws in matches and
                    // is caught below.
                    String listtext = topText.get( position);
                    if (listtext.matches(".*PM.*")) {
                        Intent intent = new Intent(getActivity(), PM25Activity.class);
                        startActivityForResult(intent, 0);
                    }
                    if (listtext.matches(".*甲醛.*")) {
                        Intent intent = new Intent(getActivity(), CHOActivity.class);
                        startActivityForResult(intent, 0);
                    }
                    if (listtext.matches(".*二氧化碳.*")) {
                        Intent intent = new Intent(getActivity(), Co2Activity.class);
                        startActivityForResult(intent, 0);
                    }
                    if (listtext.matches(".*TVOC.*")) {
                        Intent intent = new Intent(getActivity(), TVOCActivity.class);
                        startActivityForResult(intent, 0);
                    }
                }catch(NullPointerException e){
                    e.printStackTrace();
                }

            }
        });
        // 指定数据集名称
        series = new XYSeries("曲线1");
        // Each chart owns its own series, dataset and renderer. The plotting methods clear and
        // refill these objects in place, so the chart views made below never need rebuilding.
        series2= new XYSeries("曲线1");
        // 在数据集里添加新的点集
        XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
        mDataset.addSeries(series);
        XYMultipleSeriesDataset mDataset2=new XYMultipleSeriesDataset();
        mDataset2.addSeries(series2);
        // 创建曲线渲染器
        int color=Color.WHITE;
        PointStyle pointstyle = PointStyle.CIRCLE;
        renderer = buildRenderer(color, pointstyle, true);
        renderer2 = buildRenderer(color, pointstyle, true);
        // 设置其他属性
        setChartSettings(renderer, "X", "Y", 0, 8, 0, 100,
                Color.WHITE, Color.WHITE);
        setChartSettings(renderer2, "X", "Y", 0, 8, 0, 100,
                Color.WHITE, Color.WHITE);
        // 0.3f is the curve smoothness passed to the cube line chart.
        chart = ChartFactory.getCubeLineChartView(getActivity(), mDataset, renderer, 0.3f);
        chart2=ChartFactory.getCubeLineChartView(getActivity(),mDataset2,renderer2,0.3f);
        // 添加图表的视图
        RelativeLayout.LayoutParams linearLayoutparms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // One params object serves both charts, giving a 30 dp top margin and 10 dp on the sides
        // and bottom.
        linearLayoutparms.topMargin = (int) (30*density);
        linearLayoutparms.leftMargin =(int)(10*density);
        linearLayoutparms.rightMargin = (int) (10*density);
        linearLayoutparms.bottomMargin = (int) (10*density);
        layout_chart.addView(chart, linearLayoutparms);
        // The pm chart starts hidden and display() shows it once either pm list is non-empty. The
        // jq chart stays visible.
        layout_chart.setVisibility(View.GONE);
        layout_chart2.addView(chart2, linearLayoutparms);
        // Shows whatever the setters stored before the view existed. If the chart lists are still
        // null, the charts keep their empty state.
        display();
        switchButton_pm.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(int position) {
                if(position ==SEVENDAY_SWITCH){
                        // The choice is stored before drawing, so later display() calls keep this
                        // range even if drawing fails now.
                        selectbutton=SEVENDAY;
                    try {
                        sevendaychar( sevenday_data_pm, sevenday_label_pm,chart);
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }
                else if(position ==TWELVEHOUR_SWITCH){
                        selectbutton=TWELVEHOUR;
                    try{
                        twelvehouchar( twelvehour_data_pm, twelvehour_label_pm,chart);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
        switchButton_jq.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(int position) {
                if(position ==SEVENDAY_SWITCH){
                        selectbutton_cho=SEVENDAY_CHO;
                    try {
                        sevendaychar2( sevenday_data_jq,sevenday_label_jq,chart2);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if(position ==TWELVEHOUR_SWITCH){
                        selectbutton_cho=TWELVEHOUR_CHO;
                    try {
                        twelvehouchar2( twelvehour_data_jq,twelvehour_label_jq,chart2);
                    }catch (Exception e){
                            e.printStackTrace();
                    }

                }
            }
        });
        return view_fragment;
    }

    @Override
    public void onStop() {
        super.onStop();
        isExit=true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        isExit=true;
    }

    @Override
    public void onDestroy() {
        isExit=true;
        super.onDestroy();
    }

    // 曲线渲染器构造函数
    protected XYMultipleSeriesRenderer buildRenderer(int color, PointStyle style,
                                                     boolean fill) {
        // Builds a single series renderer whose line width scales with density, for example 6 px
        // at density 3.
        final XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(color);
        r.setPointStyle(style);
        r.setFillPoints(fill);
        r.setLineWidth(2*density);
        renderer.addSeriesRenderer(r);
        return renderer;
    }

    // 曲线渲染器设置函数，通过参数四到五对xy轴最小最大值进行设置
    protected void setChartSettings(XYMultipleSeriesRenderer renderer,
                                    String xTitle, String yTitle, double xMin, double xMax,
                                    double yMin, double yMax, int axesColor, int labelsColor) {
        // 有关对图表的渲染可参看api文档
        renderer.setChartTitle("");
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelsColor);
        renderer.setShowGrid(false);
        renderer.setGridColor(Color.WHITE);
        // Zero numeric x labels leaves only the text labels that the plotting methods add at x =
        // 1, 2, and so on.
        renderer.setXLabels(0);
        // The number of Y labels grows with density: 3 at density 1, 6 at density 2, and 4 at
        // density 1.5, since the cast truncates 4.5.
        renderer.setYLabels((int) (3*density));
        renderer.setXTitle("");
        renderer.setYTitle("");
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setPointSize(0);
        renderer.setShowLegend(false);
        // 设置不能平移
        renderer.setPanEnabled(false);
        // Alpha 0 makes the margins and background transparent, so the layout behind shows
        // through.
        renderer.setMarginsColor(0x00FFFFFF);
        renderer.setBackgroundColor(0x00FFFFFF);
        renderer.setApplyBackgroundColor(true);
        // 设置不能缩放
        renderer.setZoomEnabled(false, false);
        renderer.setScale(0);
        // Both renderers get the margins array filled in onCreateView.
        renderer.setMargins(margins);
        renderer.setLabelsTextSize(10*density);
    }

    public void twelvehouchar(ArrayList<String> dataseries,ArrayList<String> textlable,GraphicalView chart){
        try {
            // Always draws on renderer and series; the chart argument is only invalidated. X max
            // is 13, so the points at x = 1 to 12 keep a gap at the right edge. Y max is the
            // largest value plus 11: ["30","45","12"] gives Y max 56 and points (1,30), (2,45),
            // (3,12). A null list fails in ArrayListMax before the series is cleared. A short
            // label list leaves the points added so far.
            renderer.setXAxisMax(12 + 1);
            renderer.setYAxisMax(ArrayListMax(dataseries) + 11);
            series.clear();
            renderer.clearXTextLabels();
            for (int i = 0; i < dataseries.size(); i++) {
                series.add(1+i,Double.parseDouble(dataseries.get(i))) ;
                renderer.addXTextLabel(i + 1, textlable.get(i));
            }
            chart.invalidate();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * This is the seven-day form of twelvehouchar: X max is 8 and Y max is the largest value plus
     * 1, so a peak of 80 gives 81.
     */
    public void sevendaychar(ArrayList<String> dataseries,ArrayList<String> textlable,GraphicalView chart){
        try {
            renderer.setXAxisMax(7 + 1);
            renderer.setYAxisMax(ArrayListMax(dataseries) + 1);
            series.clear();
            renderer.clearXTextLabels();
            for (int i = 0; i < dataseries.size(); i++) {
                series.add(1+i,Double.parseDouble(dataseries.get(i))) ;
                renderer.addXTextLabel(i + 1,textlable.get(i));
            }
            chart.invalidate();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void twelvehouchar2(ArrayList<String> dataseries,ArrayList<String> textlable,GraphicalView chart){
        try {
            // The jq twelve-hour chart pads the Y axis by 10 rather than 11.
            renderer2.setXAxisMax(12 + 1);
            renderer2.setYAxisMax(ArrayListMax(dataseries) + 10);
            series2.clear();
            renderer2.clearXTextLabels();
            for (int i = 0; i < dataseries.size(); i++) {
                series2.add(1+i,Double.parseDouble(dataseries.get(i))) ;
                renderer2.addXTextLabel(i + 1, textlable.get(i));
            }
            chart.invalidate();
        }catch (Exception e){
            e.printStackTrace();
        }


    }
    /**
     * Same as sevendaychar but on the second chart. A short list, an unparsable value or a null
     * list is caught here, as in the other three.
     */
    public void sevendaychar2(ArrayList<String> dataseries,ArrayList<String> textlable,GraphicalView chart){
       try {
            renderer2.setXAxisMax(7 + 1);
            renderer2.setYAxisMax(ArrayListMax(dataseries) + 1);
            series2.clear();
            renderer2.clearXTextLabels();
            for (int i = 0; i < dataseries.size(); i++) {
                series2.add(1+i,Double.parseDouble(dataseries.get(i))) ;
                renderer2.addXTextLabel(i + 1, textlable.get(i));
            }
            chart.invalidate();
        }catch (Exception e){
          e.printStackTrace();
      }
    }

    public void setExitHTTP(boolean isExit){
		this.isExit=isExit;
	}

	/**
	 * First writes the stored scalars, then the publish age, then the grid, and last the charts,
	 * so a null chart list does not stop the text from updating.
	 */
	void display(){				//根据相关数据更新界面显示
        text_room.setText(roomname);
        textview_temp.setText(temp+"°");
        textview_wet.setText("湿度："+wet+"%");
        setRate(rate);  // a rate set before the view existed shows only now
        textView_timetorefresh.startcount();
        // The literal string "null" is treated like null and leaves the earlier text.
        if (timestamp != null && !timestamp.equals("null")) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            Date d1 = df.parse(timestamp);
            Date d2 = new Date(System.currentTimeMillis());
            long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
            // diff is negative for a past time, so each unit is negated. The later units are exact
            // only when all larger units are 0, and the if chain below only reaches them in that
            // case. For example, 90 minutes ago gives days 0 and hours 1, which shows 1 hour.
            long days = -diff / (1000 * 60 * 60 * 24);
            long hours = -(diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = -(diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            long second = -(diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60)) / 1000;
            // A future time or a gap under one second sets no text, and a parse failure is
            // ignored, so the earlier text remains.
            if (days > 0) {
                textView_timestamp.setText("发布于" + days + "天之前");
            }else if (hours>0){
                textView_timestamp.setText("发布于" + hours + "小时之前");
            }else if(minutes>0){
                textView_timestamp.setText("发布于" + minutes + "分之前");
            }else if(second>0){
                textView_timestamp.setText("发布于" + second + "秒之前");
            }
        }catch (Exception e) {

        }
    }
        gridviewAdapter.notifyDataSetChanged();
         //设置折线图不可见
        try{
                    // Both pm lists must be non-null, or the NullPointerException also skips the
                    // jq chart below. The pm chart is hidden only when both lists are empty.
                    if(sevenday_data_pm.size()==0&&twelvehour_data_pm.size()==0){
                        layout_chart.setVisibility(View.GONE);//设置图表不可见
                    }
                    else{
                        layout_chart.setVisibility(View.VISIBLE);//设置图表可见
                        if(selectbutton ==SEVENDAY){
                            sevendaychar(sevenday_data_pm, sevenday_label_pm,chart);
                        }
                        else if(selectbutton ==TWELVEHOUR){
                            twelvehouchar( twelvehour_data_pm, twelvehour_label_pm,chart);
                        }
                    }
                    //为甲醛数据清空重新填充
                        if(selectbutton_cho ==SEVENDAY_CHO){
                            sevendaychar2( sevenday_data_jq,sevenday_label_jq,chart2);
                        }
                        else if(selectbutton_cho ==TWELVEHOUR_CHO){
                            twelvehouchar2( twelvehour_data_jq,twelvehour_label_jq,chart2);
                        }
                    // Becomes true only after a pass that reaches the end without a null list.
                    if(!hasrecent_data){
						hasrecent_data=true;
					}
            }catch(NullPointerException e){
            e.printStackTrace();
        }
	}

	@Override
	public void onClick(View  v) {
        // Unboxes the Integer tag set in onCreateView. Only SURFACEVIEW does anything.
        int tag = (int) v.getTag();
        switch (tag){
            case SURFACEVIEW:{
                //将带给generaladvise的参数打包传递过去
                Bundle bundle = new Bundle();
                try {
                    // GeneralAdvise receives the grid's values, names and levels together with
                    // humidity and temperature, under the keys value, name, level, wet and temp,
                    // inside the extra named bundle.
                    bundle.putStringArrayList("value", strings);
                    bundle.putStringArrayList("name", topText);
                    bundle.putStringArrayList("level", level);
                    bundle.putString("wet", wet);
                    bundle.putString("temp", temp);
                }catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), GeneralAdvise.class);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, 0);
                break;
            }
            default:break;

        }
    }

/**
 * Parses every element's toString as a double and returns the largest. It starts from the first
 * element, so an all-negative list gives its true maximum. An empty list gives 0. A null list or a
 * non-numeric element throws, and the catch rethrows, so the plotting methods' own catches handle
 * it.
 */
public double ArrayListMax(ArrayList sampleList){
	try	{
		double maxDevation = 0;//最大值
		int totalCount = sampleList.size();//数组长度
		if (totalCount>=1)	{
			double max= Double.parseDouble(sampleList.get(0).toString());
			for (int i = 0; i < totalCount; i++)
			{
				double temp= Double.parseDouble(sampleList.get(i).toString());
				if(temp>max) max=temp;
			}
            maxDevation = max;
				}	
				return maxDevation;
				}
		catch (Exception e)
		{	throw e;}
         }
	
	/**
	 * Only this setter notifies the adapter. Calling setStrings and setLevel before it lets one
	 * notify cover all three lists; otherwise the grid waits for display().
	 */
	public void setTopText(ArrayList topText){
		this.topText.clear();
		this.topText.addAll(topText);
        try {
            gridviewAdapter.notifyDataSetChanged();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
	}
	public void setStrings(ArrayList strings) {
		this.strings.clear();
		this.strings.addAll(strings);
	}
    public void setLevel(ArrayList level) {
		this.level.clear();
		this.level.addAll(level);
	}

	/**
	 * The rate is truncated to an int, so "72.9" shows 72. The parse runs outside the try, so a
	 * null or non-numeric rate throws to the caller. The value is still stored first, so display()
	 * would hit the same error later.
	 */
	public void setRate(String rate){
        this.rate = rate;
        int rateint = (int) Double.parseDouble(rate);
        try {
            surfaceView.setText(String.format("%d", rateint));
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }

	/**
	 * The value is stored even before the view exists. The NullPointerException from the missing
	 * TextView is caught, and display() shows the value later.
	 */
	public void setWet(String wet){
		this.wet=wet;
        try {
            textview_wet.setText("湿度：" + this.wet + "%");
        }catch (NullPointerException e){
            e.printStackTrace();
        }
	}
	public void setTemp(String temp){
		this.temp=temp;
        try {
            textview_temp.setText(temp + "℃");
        }catch (NullPointerException e){
            e.printStackTrace();
        }
	}
    /**
     * Uses the same age arithmetic as display() and stores the timestamp for it. Before the view
     * exists, the null TextView's exception is swallowed by the catch.
     */
    public void setTimeStamp(String timeStamp){
       timestamp=timeStamp;
        if (timestamp != null && !timestamp.equals("null")) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try{
                Date d1 = df.parse(timestamp);
                Date d2 = new Date(System.currentTimeMillis());
                long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别
                long days = -diff / (1000 * 60 * 60 * 24);
                long hours = -(diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long minutes = -(diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
                long second = -(diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60)) / 1000;
                if (days > 0) {
                    textView_timestamp.setText("发布于" + days + "天之前");
                }else if (hours>0){
                    textView_timestamp.setText("发布于" + hours + "小时之前");
                }else if(minutes>0){
                    textView_timestamp.setText("发布于" + minutes + "分之前");
                }else if(second>0){
                    textView_timestamp.setText("发布于" + second + "秒之前");
                }
            }catch (Exception e) {

            }
        }
    }
    public void setRoomname(String romname){
        this.roomname=romname;
        try {
            text_room.setText(this.roomname);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }
    /**
     * These chart setters keep the caller's list object and redraw nothing. Changes show on the
     * next display() or switch change.
     */
    public void setTWELVEHOUR_Data_PM(ArrayList<String> twelvehour_data_pm){
        this.twelvehour_data_pm=twelvehour_data_pm;
    }
    public void setTWELVEHOUR_Data_JQ(ArrayList<String> twelvehour_data_jq){
        this.twelvehour_data_jq=twelvehour_data_jq;
    }
    public void setTWELVEHOUR_Label_PM(ArrayList<String> twelvehour_label_pm){
        this.twelvehour_label_pm=twelvehour_label_pm;
    }
    public void setTWELVEHOUR_Label_JQ(ArrayList<String> twelvehour_label_jq){
        this.twelvehour_label_jq=twelvehour_label_jq;
    }

    public void setSevenday_data_pm(ArrayList<String> sevenday_data_pm){
        this.sevenday_data_pm=sevenday_data_pm;
    }
    public void setSevenday_data_jq(ArrayList<String> sevenday_data_jq){
        this.sevenday_data_jq=sevenday_data_jq;
    }
    public void setSevenday_label_pm(ArrayList<String> sevenday_label_pm){
        this.sevenday_label_pm=sevenday_label_pm;
    }
    public void setSevenday_label_jq(ArrayList<String> sevenday_label_jq){
        this.sevenday_label_jq=sevenday_label_jq;
    }

	/**
	 * Ends the pull-to-refresh animation. Any exception, such as one from a call made before the
	 * view exists, is caught.
	 */
	public void complete_refresh(){
        try{
       pullToRefreshScrollView.onRefreshComplete();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void setTimerTextView(){
    }
}
