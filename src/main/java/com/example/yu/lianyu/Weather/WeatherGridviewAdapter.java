/*
 * Feeds the index grid: each cell pairs an entry of brf with a fixed title from zhishu and an icon
 * from imageid, all three matched by position, and the cell count is padded to fill rows of three.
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

public class WeatherGridviewAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater mInflater = null;
    /**
     * imageid, zhishu and brf are read at the same position, so their orders must agree;
     * WeatherFragment.onItemClick uses the same order for its dialog titles.
     */
    private int[] imageid = {
            R.drawable.weather_comfort,
            R.drawable.weather_washcar,
            R.drawable.weather_wear,
            R.drawable.weather_ganmao,
            R.drawable.weather_yundong,
            R.drawable.weather_travel,
            R.drawable.weather_uv,
    };
    /**
     * Kept by reference, so each draw shows what the list holds at that time.
     */
    public ArrayList<String> brf = null;//简介
    public String[] zhishu = {"舒适度", "洗车指数", "穿衣指数", "感冒指数", "运动指数", "旅游指数", "紫外线"};

    public WeatherGridviewAdapter(Context context, ArrayList<String> brf) {
        this.brf = brf;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Rounds up to a multiple of three, e.g. 7 entries give 7 + 3 - 1 = 9 cells. A null brf
        // throws, is caught, and the count stays 0.
        int i = 0;
        try {
            if (brf.size() % 3 != 0)
                i = brf.size() + 3 - brf.size() % 3;//补满每行3个
            else
                i = brf.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself and not a data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gridview_weather_layout, null);
            viewHolder.brf = (TextView) convertView.findViewById(R.id.gridview_weather_brf);
            viewHolder.zhishu = (TextView) convertView.findViewById(R.id.gridview_weather_zhishu);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.gridview_weather_image);
            // The holder is stored in the tag, so a reused view skips the findViewById calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Padding cells past the end of brf (positions 7 and 8 for seven entries) throw at
        // brf.get; the catch leaves the cell with what the layout or the reused view already held.
        try {
            viewHolder.brf.setText(brf.get(position));
            viewHolder.zhishu.setText(zhishu[position]);
            viewHolder.imageView.setBackgroundResource(imageid[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        TextView brf;
        TextView zhishu;
        ImageView imageView;
    }
}
