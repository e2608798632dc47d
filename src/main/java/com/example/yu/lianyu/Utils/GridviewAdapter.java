/*
 * Fills a grid of reading tiles from three parallel string lists (label, value and level), one
 * tile per value entry. getView inflates gridview_layout only for new views and reuses the rest
 * through a ViewHolder in the tag. It then shades the tile by its row of two, picks an icon by
 * matching the label text, and sets the three texts. The adapter keeps the caller's list objects
 * themselves, not copies, and reads them at each getCount and getView call.
 */
package com.example.yu.lianyu.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yu.lianyu.R;

import java.util.ArrayList;

public class GridviewAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Indexes into imageid, so their order must match the drawable order there.
     */
    private final int PM1  = 0;
    private final int PM25 = 1;
    private final int PM10 = 2;
    private final int CHO = 3;
    private final int CO2  = 4;
    private final int NOISY = 5;
    private final int LIGHT = 6;
    private final int TVOC = 7;
    private LayoutInflater mInflater = null;
    /**
     * Icon per reading kind, at the index given by the constants above.
     */
    private int[] imageid = {R.drawable.dust,R.drawable.dust2,R.drawable.dust3,R.drawable.iconfont_gas,R.drawable.iconfont_co2,
            R.drawable.noisy,R.drawable.light,R.drawable.tvoc};
    public ArrayList<String> topData = null;
    public ArrayList<String> valueData = null;
    public ArrayList<String> level = null;
    private boolean firstset = true;
    /**
     * Leaves every list null, so getCount and getView need the four-argument constructor.
     */
    public GridviewAdapter(){
    }
    /**
     * topData and level are read at the same positions as valueData, so each must be at least as
     * long.
     */
    public GridviewAdapter(Context context, ArrayList<String> valueData, ArrayList<String> topData, ArrayList<String> level){
        this.valueData = valueData;
        this.topData = topData;
        this.level = level;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return this.valueData.size();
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
        if(convertView==null){
            Holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gridview_layout,null);
            Holder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.gridviewItemRelativelayout);
            Holder.topText = (TextView)convertView.findViewById(R.id.topText);
            Holder.bottomText = (TextView)convertView.findViewById(R.id.bottomText);
            Holder.levelText = (TextView)convertView.findViewById(R.id.bottomText2);
            Holder.imageView = (ImageView)convertView.findViewById(R.id.ItemImage);
            convertView.setTag(Holder);
        }else{
            Holder = (ViewHolder)convertView.getTag();
        }
        // each row of two items gets a lighter background
        switch (position/2){
            case 0:
                Holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.gridview_touming0_55));
                break;
            case 1:
                Holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.gridview_touming0_45));
                break;
            case 2:
                Holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.gridview_touming0_30));
                break;
            case 3:
                Holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.gridview_touming0_20));
                break;
        }
        // String.matches must match the whole label, hence the .* on both sides. All the checks
        // run, and a later hit overwrites an earlier one. A label with no hit leaves the icon the
        // reused view already had. The PM1 pattern needs an opening parenthesis right after PM1,
        // so a label containing PM10 misses it and only hits the PM10 check.
        if(topData.get(position).matches(".*PM1\\(.*")){
            Holder.imageView.setBackgroundResource(imageid[PM1]);
        }
        if(topData.get(position).matches(".*PM2.*")){
            Holder.imageView.setBackgroundResource(imageid[PM25]);}
        if(topData.get(position).matches(".*PM10.*"))
            Holder.imageView.setBackgroundResource(imageid[PM10]);
        // The four Chinese patterns select the CO2, CHO, LIGHT and NOISY icons.
        if(topData.get(position).matches(".*二氧化碳.*"))
            Holder.imageView.setBackgroundResource(imageid[CO2]);
        if(topData.get(position).matches(".*甲醛.*"))
            Holder.imageView.setBackgroundResource(imageid[CHO]);
        if(topData.get(position).matches(".*TVOC.*"))
            Holder.imageView.setBackgroundResource(imageid[TVOC]);
        if(topData.get(position).matches(".*光强.*"))
            Holder.imageView.setBackgroundResource(imageid[LIGHT]);
        if(topData.get(position).matches(".*噪声.*"))
            Holder.imageView.setBackgroundResource(imageid[NOISY]);

        Holder.topText.setText(this.topData.get(position));
        Holder.bottomText.setText(this.valueData.get(position));
        Holder.levelText.setText(this.level.get(position));
        return convertView;
    }
    /**
     * Child views of one tile, cached once per inflated view.
     */
    class ViewHolder{
        RelativeLayout relativeLayout;
        TextView topText;
        TextView bottomText;
        TextView levelText;
        ImageView imageView;
    }
    private class Holder{
        ImageView imageView = null;
        TextView textView = null;
    }

}
