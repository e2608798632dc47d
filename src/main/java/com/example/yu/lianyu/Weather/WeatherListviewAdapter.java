/*
 * Feeds the horizontal forecast strip. The constructor copies five fields of each DailyForecast
 * into parallel lists, and getView turns one day into a cell with a weather icon, the date, a
 * temperature range and the wind text. The mapping from weather code to icon is the same as in
 * WeatherFragment.
 */
package com.example.yu.lianyu.Weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yu.lianyu.R;

import java.util.ArrayList;

//weather listviewadapter
public class WeatherListviewAdapter extends BaseAdapter {
    /**
     * Scratch value, overwritten by every getView call.
     */
    private Integer code_d_int;//天气代码int
    /**
     * Indexes into imageid and must match its order, e.g. SNOW = 10 picks weather_snow.
     */
    private final int SUNNY = 0, CLOUD_SUN = 1, CLOUD = 2, RAIN = 3, FOGGY = 4;
    private final int MAI = 5, THUNDER = 6, THUNDER_RAIN = 7, YIN = 8, WIND = 9, SNOW = 10;
    private int[] imageid = new int[]{
            R.drawable.weather_sunny, R.drawable.weather_cloud_sun,
            R.drawable.weather_cloud, R.drawable.weather_rain,
            R.drawable.weather_foggy, R.drawable.weather_mai,
            R.drawable.weather_thunder, R.drawable.weather_thunder_rain,
            R.drawable.weather_yin, R.drawable.weather_wind, R.drawable.weather_snow,
    };
    /**
     * All five lists are filled together in the constructor, so one index reads one day; getCount
     * uses the size of date.
     */
    private ArrayList<String> date = new ArrayList<>();//日期
    private ArrayList<String> code_d = new ArrayList<>();//天气代码
    private ArrayList<String> temp = new ArrayList<>();//最高温度
    private ArrayList<String> tempmin = new ArrayList<>();//最低温度
    private ArrayList<String> wind = new ArrayList<>();//风向等级
    private LayoutInflater mInflater = null;

    /**
     * Copies the values into new lists, so later changes to dailyForecasts show only once a new
     * adapter is built.
     */
    public WeatherListviewAdapter(Context context, ArrayList<DailyForecast> dailyForecasts) {
        for (int i = 0; i < dailyForecasts.size(); i++) {
            date.add(dailyForecasts.get(i).date);
            code_d.add(dailyForecasts.get(i).code_d);
            temp.add(dailyForecasts.get(i).temp_max);
            tempmin.add(dailyForecasts.get(i).temp_min);
            wind.add(dailyForecasts.get(i).sc);
        }
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.horizontallistview_weather_layout, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.hlistview_weather_image);
            holder.textView_date = (TextView) convertView.findViewById(R.id.hlist_weather_textview_date);
            holder.textView_temp = (TextView) convertView.findViewById(R.id.hlist_weather_textview_tmp);
            holder.textView_wind = (TextView) convertView.findViewById(R.id.hlist_weather_textview_wind);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // Parsing is inside the try, so a code that is not a number skips the date,
            // temperature and wind text as well as the icon. For example, 302 falls in 302 to 304
            // and shows imageid[THUNDER_RAIN], while 999 matches no range and shows CLOUD_SUN.
            code_d_int = Integer.parseInt(code_d.get(position));
            if (code_d_int == 100) {
                holder.imageView.setBackgroundResource(imageid[SUNNY]);//晴
            } else if (code_d_int == 101 || code_d_int == 102) {
                holder.imageView.setBackgroundResource(imageid[CLOUD]);//多云

            } else if (code_d_int == 103) {
                holder.imageView.setBackgroundResource(imageid[CLOUD_SUN]);//晴间多云
            } else if (code_d_int == 104) {
                holder.imageView.setBackgroundResource(imageid[YIN]);//阴
            } else if (code_d_int >= 200 && code_d_int <= 213) {
                holder.imageView.setBackgroundResource(imageid[WIND]);//风
            } else if (code_d_int == 300 || code_d_int == 301 || (code_d_int >= 305 && code_d_int <= 313)) {
                holder.imageView.setBackgroundResource(imageid[RAIN]);//雨
            } else if (code_d_int >= 302 && code_d_int <= 304) {
                holder.imageView.setBackgroundResource(imageid[THUNDER_RAIN]);//雷阵雨
            } else if (code_d_int >= 400 && code_d_int <= 407) {
                holder.imageView.setBackgroundResource(imageid[SNOW]);//雪
            } else if (code_d_int == 500 || code_d_int == 501) {
                holder.imageView.setBackgroundResource(imageid[FOGGY]);//雾
            } else if (code_d_int >= 502 && code_d_int <= 508) {
                holder.imageView.setBackgroundResource(imageid[MAI]);
            } else {
                holder.imageView.setBackgroundResource(imageid[CLOUD_SUN]);
            }
            holder.textView_date.setText(date.get(position));
            // Shows the low before the high, e.g. a minimum of "18" and a maximum of "25" give
            // "18-25℃".
            holder.textView_temp.setText(tempmin.get(position) + "-" + temp.get(position) + "℃");
            // Wind text that already contains 风 is shown as it is; a bare level such as "3-4"
            // becomes "3-4级".
            if (wind.get(position).matches(".*风.*"))
                holder.textView_wind.setText(wind.get(position));
            else
                holder.textView_wind.setText(wind.get(position) + "级");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    //ViewHolder
    class ViewHolder {
        ImageView imageView;
        TextView textView_date, textView_temp, textView_wind;
    }
}
