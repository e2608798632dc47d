/*
 * Feeds a list or grid with one row per valueData entry, each inflated from weatherdate_layout and
 * reused through a ViewHolder kept in the view's tag. The constructor decides the row form. With
 * the image and weather arrays, a row shows an icon, the value and the weather text, all read at
 * the same position. With the value array alone, only the value text is set. getItem and getItemId
 * both answer with the position itself.
 */
package com.example.yu.lianyu.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yu.lianyu.R;

public class DateViewAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Row texts, whose count sets getCount, so this must be non-null, which only the two
     * argument-taking constructors ensure.
     */
    private String[] valueData = null;
    private String[] wetherData = null;
    /**
     * Drawable resource ids, read at the row's position like the two string arrays.
     */
    private int[] imagedata = null;
    private LayoutInflater mInflater;

    public DateViewAdapter(){
    }
    public DateViewAdapter(Context context,String[] valueData){
        this.context = context;
        this.valueData = valueData;
        mInflater = LayoutInflater.from(context);
    }
    /**
     * The image and weather arrays must be at least as long as valueData, since getView indexes
     * all three by the same position.
     */
    public DateViewAdapter(Context context,String[] valueData,int[] imagedata,String[] wetherData){
        this.valueData = valueData;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.imagedata = imagedata;
        this.wetherData = wetherData;
    }
    @Override
    public int getCount() {
        return this.valueData.length;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder Holder;
        if(imagedata!=null&&wetherData!=null){
            // A recycled row carries its holder in the tag, so the findViewById lookups happen
            // once per inflated view.
            if(convertView==null){
                Holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.weatherdate_layout,null);
                Holder.imageView = (ImageView)convertView.findViewById(R.id.ItemImage);
                Holder.topTextView = (TextView)convertView.findViewById(R.id.bottomText);
                Holder.bottonTextView = (TextView)convertView.findViewById(R.id.weatherText);
                convertView.setTag(Holder);
            }else{
                Holder = (ViewHolder)convertView.getTag();
            }
            // The icon is set as the view's background, not as its image.
            Holder.imageView.setBackgroundResource(imagedata[position]);
            Holder.topTextView.setText(valueData[position]);

            Holder.bottonTextView.setText(wetherData[position]);
        }
        if(imagedata==null&&wetherData==null){
            if(convertView==null){
                Holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.weatherdate_layout,null);
                // There is no image lookup here, so imageView stays null in holders made by this
                // branch.
                Holder.topTextView = (TextView)convertView.findViewById(R.id.bottomText);
                Holder.bottonTextView = (TextView)convertView.findViewById(R.id.weatherText);
                convertView.setTag(Holder);
            }else{
                Holder = (ViewHolder)convertView.getTag();
            }
            // Without the image and weather arrays a row shows its value alone.
            Holder.topTextView.setText(valueData[position]);
        }
        return convertView;
    }
    /**
     * Child views of one row, cached in the row's tag.
     */
    class ViewHolder{
        TextView topTextView;
        TextView bottonTextView;
        ImageView imageView;
    }
}
