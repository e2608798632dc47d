/*
 * Fills grid cells with air-measurement label and value pairs. The label for a position comes from
 * the zhishu array, and its value from the caller's aqi list at the same index. The count is
 * padded up to a multiple of three. Cell views are recycled through a holder stored in each view's
 * tag.
 */
package com.example.yu.lianyu.Weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.yu.lianyu.R;

import java.util.ArrayList;

public class AirDataGridViewAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater mInflater = null;
	private int[] imageid = new int[]{ R.drawable.weather_comfort, R.drawable.weather_washcar, R.drawable.weather_wear,
										R.drawable.weather_ganmao,  R.drawable.weather_yundong, R.drawable.weather_travel, R.drawable.weather_uv } ;
	/**
	 * Values in display order, paired by index with zhishu.
	 */
	public ArrayList<String> aqi = null;
	/*共有几种指数*/
	public String [] zhishu = {"CO(ug/m³)", "PM2.5(ug/m³)", "NO2(ug/m³)", "PM10(ug/m³)", "O3(ug/m³)", "SO2(ug/m³)", "PM2.5(ug/m³)"};


	public AirDataGridViewAdapter( Context context, ArrayList<String> aqi ){
		this.aqi = aqi;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		int tmp = 0;
		try {
			if( aqi.size()%3!=0 ){
				// Rounds up to a multiple of three: 7 values give 7+3-1 = 9 cells, and 6 give 6.
				tmp = aqi.size()+3-(aqi.size()%3);
			}else{
				tmp = aqi.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
			tmp = aqi.size();
		}
		return tmp;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the value string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder Holder = null;
		// Inflates and caches the two TextViews only for a new cell; a recycled cell reuses its
		// holder from the tag.
		if( convertView==null ){
			Holder = new ViewHolder();
			convertView = mInflater.inflate( R.layout.gridview_weather_datajiance, null );
			Holder.text = (TextView) convertView.findViewById(R.id.textview_weather_datamonitor_text);
			Holder.value = (TextView) convertView.findViewById(R.id.textview_weather_datamonitor_value);
			convertView.setTag(Holder);
		}else{
			Holder = (ViewHolder) convertView.getTag();
		}
		
		// A padded position past the end of zhishu or aqi throws here and is caught, so that cell
		// keeps the text it already had.
		try {
			Holder.text.setText(zhishu[position]);
			Holder.value.setText(aqi.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds a cell's label and value views so that binding skips findViewById.
	 */
	class ViewHolder{
		TextView text;
		TextView value;
	}
}
