/*
 * Shows the weather for the city saved under the "city" key of the "city" preferences.
 * onCreateView reads that city, starts a request through WeatherNet and binds the views. MyHandler
 * takes each reply on the main thread, parses it, and fills the forecast strip, the air-quality
 * grid, the index grid, the icon and the text fields. Pull-to-refresh and refresh() repeat the
 * request with the city read afresh from preferences. Tapping an index cell opens a dialog with
 * the matching entry of mWeatherdata.txt, at most once per second.
 */
package com.example.yu.lianyu.Weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.yu.lianyu.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.Calendar;

/**
 * Implements OnItemClickListener so that MyHandler can pass the fragment itself to the index grid
 * as its click listener.
 */
public class WeatherFragment extends Fragment implements AdapterView.OnItemClickListener {
    //textview
    TextView textView_city, textView_date;
    TextView textView_tmp, textView_hum;
    TextView textView_airqlt, textView_airaqi, textview_weather;
    ImageView imageView;
    HorizontalListView listView;//水平滚动listview
    WeatherData mWeatherdata;//天气数据对象

    WeatherListviewAdapter mAdapter;//listview适配器
    WeatherGridviewAdapter gridviewAdapter;
    private Integer code_d_int;
    /**
     * Indexes into imageid, so each constant must keep the position of its drawable; e.g. YIN = 8
     * picks weather_yin.
     */
    private final int SUNNY = 0, CLOUD_SUN = 1, CLOUD = 2, RAIN = 3, FOGGY = 4;
    private final int MAI = 5, THUNDER = 6, THUNDER_RAIN = 7, YIN = 8, WIND = 9, SNOW = 10;
    /**
     * Time of the last accepted grid tap in milliseconds; starting at 0 lets the first tap
     * through.
     */
    private long lastClickTime = 0;
    /**
     * A tap that comes this many milliseconds or fewer after the last accepted one is ignored.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    GridviewLineDraw gridView = null;//自定义的gridview也可以是自带的gridview
    GridViewData dataGridview = null;
    AirDataGridViewAdapter airDataGridViewAdapter = null;
    SharedPreferences sharedPreferences;
    /**
     * Read once in init(); the text "null" marks that no city is saved, since that is the default
     * passed to getString.
     */
    private String city;//存储搜索的城市

    PullToRefreshScrollView pullToRefreshScrollView;//刷新控件

    /**
     * Order must match the index constants above, e.g. imageid[RAIN] is weather_rain at position
     * 3.
     */
    private int[] imageid = new int[]{
            R.drawable.weather_sunny, R.drawable.weather_cloud_sun,
            R.drawable.weather_cloud, R.drawable.weather_rain,
            R.drawable.weather_foggy, R.drawable.weather_mai,
            R.drawable.weather_thunder, R.drawable.weather_thunder_rain,
            R.drawable.weather_yin, R.drawable.weather_wind, R.drawable.weather_snow,
    };
    //网络请求状态码
    private final int ERROR_CODE = 5;//网络请求失败

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View weather_view = inflater.inflate(R.layout.weather_layout, container, false);
        // init() must run before the check below, because it assigns both city and
        // sharedPreferences.
        init();
        // With no saved city no request is made on first display; a pull or refresh() still calls
        // WeatherNet, which then reports failure.
        if (!city.equals("null"))//城市不为空
            new WeatherNet().getWeatherData(new MyHandler(), city);
        //初始化下拉PullToRefreshScrollView控件
        pullToRefreshScrollView = (PullToRefreshScrollView) weather_view.findViewById(R.id.weather_pulltorefresh);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reads the city from preferences again instead of using the field, so a city
                // saved after creation is used.
                new WeatherNet().getWeatherData(new MyHandler(), sharedPreferences.getString("city", "null"));
            }
        });//下拉刷新控件
        //获取数据
        mWeatherdata = WeatherData.getInstace();
        //控件初始化
        dataGridview = (GridViewData) weather_view.findViewById(R.id.weather_gridview_airdatamonitor);//空气质量表盘显示
        listView = (HorizontalListView) weather_view.findViewById(R.id.HorizontalListView);
        imageView = (ImageView) weather_view.findViewById(R.id.imageview_weather);
        textView_city = (TextView) weather_view.findViewById(R.id.textview_wather_city);
        textView_date = (TextView) weather_view.findViewById(R.id.textview_weather_date);
        textView_tmp = (TextView) weather_view.findViewById(R.id.textview_weather_tmp);
        textView_hum = (TextView) weather_view.findViewById(R.id.textview_weather_hum);
        textView_airaqi = (TextView) weather_view.findViewById(R.id.textview_weather_aqi);
        textView_airqlt = (TextView) weather_view.findViewById(R.id.textview_weather_qlt);
        textview_weather = (TextView) weather_view.findViewById(R.id.textview_weather);
        gridView = (GridviewLineDraw) weather_view.findViewById(R.id.gridview_weather);
        return weather_view;
    }

    //初始化
    private void init() {
        sharedPreferences = getActivity().getSharedPreferences("city", Context.MODE_PRIVATE);
        city = sharedPreferences.getString("city", "null");

    }

    /**
     * Does the same request as a pull; the result comes back through a new MyHandler, so callers
     * need no handler of their own.
     */
    public void refresh() {
        new WeatherNet().getWeatherData(new MyHandler(), sharedPreferences.getString("city", "null"));

    }

    //gridviewlinedraw的item选中方法
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // A tap at 1500 ms after one accepted at 0 passes (1500 > 1000). A tap at 800 ms is
        // dropped and does not move lastClickTime.
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            // Positions 0 to 6 follow the order of WeatherGridviewAdapter.zhishu. Padding cells
            // after 6 fall to default and open nothing.
            switch (position) {
                case 0:
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("舒适度").setContentText(mWeatherdata.txt.get(position)).show();
                    break;
                case 1:
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("洗车指数").setContentText(mWeatherdata.txt.get(position)).show();
                    break;
                case 2:
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("穿衣指数").setContentText(mWeatherdata.txt.get(position)).show();
                    break;
                case 3:
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("感冒指数").setContentText(mWeatherdata.txt.get(position)).show();
                    break;
                case 4:
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("运动指数").setContentText(mWeatherdata.txt.get(position)).show();
                    break;
                case 5:
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("旅游指数").setContentText(mWeatherdata.txt.get(position)).show();
                    break;
                case 6:
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("紫外线").setContentText(mWeatherdata.txt.get(position)).show();
                    break;
                default:
                    break;
            }
        }
    }

    //新建handler处理
    public class MyHandler extends Handler {
        /**
         * Runs on the UI thread that created the handler, so it may update views. ERROR_CODE means
         * the request failed or no city is set. Any other message carries the raw response under
         * "weather"; a response that does not parse also shows the failure.
         */
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {  // a reply that comes after the screen is gone
                return;
            }
            if (msg.what == ERROR_CODE) {
                // The refresh indicator is stopped on both paths, also when the request came from
                // onCreateView and not from a pull.
                pullToRefreshScrollView.onRefreshComplete();
                //显示错误信息
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("刷新失败").show();
            } else {
                pullToRefreshScrollView.onRefreshComplete();//停止刷新
                WeatherParser parser = new WeatherParser();
                if (!parser.parseWeather(msg.getData().getString("weather"))) {//解析数据
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("刷新失败").show();
                    return;
                }
                // The forecast adapter copies the days, so it is rebuilt on every response. The
                // index adapter is created once and reads the shared brf list.
                mAdapter = new WeatherListviewAdapter(getActivity(), mWeatherdata.dailyForecasts);
                mAdapter.notifyDataSetChanged();
                //空气质量数据显示适配器
                airDataGridViewAdapter = new AirDataGridViewAdapter(getActivity(), mWeatherdata.aqi);
                // The air-quality adapter is rebuilt on every response too.
                airDataGridViewAdapter.notifyDataSetChanged();
                listView.setAdapter(mAdapter);//天气预报列表
                if (gridviewAdapter == null) {
                    gridviewAdapter = new WeatherGridviewAdapter(getActivity(), mWeatherdata.brf);
                    gridviewAdapter.notifyDataSetChanged();
                }
                // Both grids use three columns of equal width, matching the index adapter's
                // padding of cells to a multiple of three.
                dataGridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                dataGridview.setNumColumns(3);
                dataGridview.setAdapter(airDataGridViewAdapter);//设置pm2.5等表盘显示

                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                gridView.setNumColumns(3);
                gridView.setOnItemClickListener(WeatherFragment.this);//dialog显示
                gridView.setAdapter(gridviewAdapter);
                //设置天气图片
                try {
                    // Maps the code to an icon, e.g. "305" falls in 305 to 313 and shows
                    // imageid[RAIN]; a code that matches no range gets CLOUD_SUN. A code that is
                    // not a number throws here and leaves the earlier icon in place.
                    code_d_int = Integer.parseInt(mWeatherdata.getcode());
                    if (code_d_int == 100) {
                        imageView.setBackgroundResource(imageid[SUNNY]);//晴
                    } else if (code_d_int == 101 || code_d_int == 102) {
                        imageView.setBackgroundResource(imageid[CLOUD]);//多云

                    } else if (code_d_int == 103) {
                        imageView.setBackgroundResource(imageid[CLOUD_SUN]);//晴间多云
                    } else if (code_d_int == 104) {
                        imageView.setBackgroundResource(imageid[YIN]);//阴
                    } else if (code_d_int >= 200 && code_d_int <= 213) {
                        imageView.setBackgroundResource(imageid[WIND]);//风
                    } else if (code_d_int == 300 || code_d_int == 301 || (code_d_int >= 305 && code_d_int <= 313)) {
                        imageView.setBackgroundResource(imageid[RAIN]);//雨
                    } else if (code_d_int >= 302 && code_d_int <= 304) {
                        imageView.setBackgroundResource(imageid[THUNDER_RAIN]);//雷阵雨
                    } else if (code_d_int >= 400 && code_d_int <= 407) {
                        imageView.setBackgroundResource(imageid[SNOW]);//雪
                    } else if (code_d_int == 500 || code_d_int == 501) {
                        imageView.setBackgroundResource(imageid[FOGGY]);//雾
                    } else if (code_d_int >= 502 && code_d_int <= 508) {
                        imageView.setBackgroundResource(imageid[MAI]);
                    } else {
                        imageView.setBackgroundResource(imageid[CLOUD_SUN]);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Kept in its own try so that a bad weather code above does not stop the texts
                // from being set.
                try {
                    textView_hum.setText("湿度：" + mWeatherdata.getwet() + "%");
                    textView_tmp.setText("温度：" + mWeatherdata.getTemperature() + "°");
                    textView_date.setText("发布于:" + mWeatherdata.getTimestamp());
                    textView_airqlt.setText("空气" + mWeatherdata.getQuality());
                    textview_weather.setText(mWeatherdata.getWeather());
                    textView_airaqi.setText(mWeatherdata.getAirAqi());
                    textView_city.setText(mWeatherdata.getCity());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
