/*
 * Turns sensor readings passed in the starting intent into a list of advice rows. onCreate reads
 * parallel name, value and level lists plus temperature and humidity strings from the bundle. For
 * each reading whose level marks pollution, and for temperature or humidity outside fixed ranges,
 * it appends a label, a comment and an advice text to three parallel lists. The inner adapter
 * Adviselist then shows one row per entry, and the "good, keep it" text is hidden whenever any
 * advice exists.
 */
package com.example.yu.lianyu.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yu.lianyu.R;

import java.util.ArrayList;

public class GeneralAdvise extends Activity {
    /**
     * strings, toptext and level are parallel lists: index i holds the value, name and level of
     * one reading.
     */
    private ArrayList<String> strings;
    private ArrayList<String> toptext;
    private ArrayList<String> level;
    private String temp;
    private String wet;
    private TextView textView_goodtokeep;
    /**
     * These three lists grow together, one entry per advice row, and the adapter reads all three
     * at the same position.
     */
    private ArrayList<String> text_label=new ArrayList<>();
    private ArrayList<String> text_comment=new ArrayList<>();
    private ArrayList<String> text_advise=new ArrayList<>();
    private Adviselist adviselist_adapter ;
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_advise_layout);
        // The caller must put a bundle under "bundle" with the lists "value", "name" and "level"
        // and the strings "temp" and "wet"; if that bundle is absent, b is null and the next line
        // throws.
        Bundle b = this.getIntent().getBundleExtra("bundle");
        strings =  b.getStringArrayList("value");
        toptext =  b.getStringArrayList("name");
        level =  b.getStringArrayList("level");
        temp=b.getString("temp");
        wet=b.getString("wet");
        listView = (ListView) findViewById(R.id.listview_gladvise);
        textView_goodtokeep=(TextView)findViewById(R.id.textview_goodandkeep) ;
        ImageView backimage=(ImageView)findViewById(R.id.gladvise_back_arrow);
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                GeneralAdvise.this.finish();
            }
        });
        Log.e(toptext.toString(),level.toString());
        text_advise.clear();
        text_comment.clear();
        text_label.clear();
        // Names and levels are matched as substrings. For example, the name "室内PM2.5" with the
        // level "轻度污染" adds one PM2.5 row. A level without 污染 adds nothing, and a name that
        // matches two patterns adds two rows.
        for (int i=0;i<toptext.size();i++){
            try {
                if (toptext.get(i).matches(".*PM2\\.5.*") && level.get(i).matches(".*污染.*")) {
                    text_label.add(toptext.get(i));
                    text_comment.add("PM2.5" + level.get(i) + "  当前数值为" + strings.get(i)+ "   适宜数值为：<75");
                    text_advise.add("建议开启空气净化器，减少出门");
                }
                if (toptext.get(i).matches(".*甲醛.*") && level.get(i).matches(".*污染.*")) {
                    text_label.add(toptext.get(i));
                    text_comment.add("甲醛" + level.get(i) + "  当前数值为" + strings.get(i)+ "   适宜数值为:<60");
                    text_advise.add("建议通风透气，使用净化设备");
                }
                if (toptext.get(i).matches(".*二氧化碳.*") && level.get(i).matches(".*污染.*")) {
                    text_label.add(toptext.get(i));
                    text_comment.add("二氧化碳" + level.get(i) + "  当前数值为" + strings.get(i)+ "   适宜数值为：<700");
                    text_advise.add("建议开启空气净化设备，减少出门");
                }
                if (toptext.get(i).matches(".*TVOC.*") && level.get(i).matches(".*污染.*")) {
                    text_label.add(toptext.get(i));
                    text_comment.add("TVOC" + level.get(i) + "  当前数值为" + strings.get(i)+ "   适宜数值为：<500");
                    text_advise.add("建议通风透气，开启空气净化设备");
                }
            }
                catch(IndexOutOfBoundsException e2){
                    // Reached when level or strings is shorter than toptext; that index is skipped
                    // and the loop goes on.
                    e2.printStackTrace();
                }
            }
        try {
            // A temperature below 18 adds a low row and one above 26 adds a high row, so "17.5"
            // gives a low row while 18 through 26 give none.
            if (Double.parseDouble(temp) < 18) {
                text_label.add("温度");
                text_comment.add("温度偏低  当前数值为" + temp + "°" + "   适宜数值为：18-25°");
                text_advise.add("建议开启暖风空调");
            }

            if (Double.parseDouble(temp) > 26) {
                text_label.add("温度");
                text_comment.add("温度偏高  当前数值为" + temp + "°" + "   适宜数值为：18-25°");
                text_advise.add("建议开启冷风空调");
            }
            // Humidity above 60 adds a high row and below 40 a low row; for example "65" gives a
            // high row.
            if (Double.parseDouble(wet) > 60) {
                text_label.add("湿度");
                text_comment.add("湿度偏高  当前数值为" + wet + "%" + "   适宜数值为：40-60%");
                text_advise.add("建议空调除湿");
            }

            if (Double.parseDouble(wet) < 40) {
                text_label.add("湿度");
                text_comment.add("湿度偏低  当前数值为" + wet + "%" + "   适宜数值为：40-60%");
                text_advise.add("建议使用加湿器");
            }
            }
        catch (NumberFormatException e){
            e.printStackTrace();
    }
        catch (NullPointerException e){
            e.printStackTrace();
        }
        if (text_advise.size()!=0){
            textView_goodtokeep.setVisibility(View.GONE);
        }

        // The adapter keeps references to the three lists built above rather than copies.
        adviselist_adapter=new Adviselist(this,text_label,text_comment,text_advise);
        listView.setAdapter(adviselist_adapter);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK){
            setResult(RESULT_CANCELED);
            this.finish();
        }
        return false;
    }

    /**
     * Row count follows label, and comments and advise are read at the same position.
     */
    class Adviselist extends BaseAdapter {
        ArrayList<String> advise;
        ArrayList<String> label;
        ArrayList<String> comments;
        LayoutInflater inflater;
        Context mcontext;
        public Adviselist(Context context, ArrayList<String> label,ArrayList<String> comments, ArrayList<String> advise) {
            inflater = LayoutInflater.from(context);
            this.label=label;
            this.comments=comments;
            this.advise=advise;
            mcontext=context;
        }
        @Override
        public int getCount() {
            return label.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than any row text.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A fresh holder is only kept for newly inflated views; a recycled view replaces it
            // with the holder stored in its tag.
            ViewHolder viewHolder = new ViewHolder();
            if (view == null) {
                view = inflater.inflate(R.layout.gladvise_listview_layout, null);
                viewHolder.textView_label = (TextView) view.findViewById(R.id.textview_label);
                viewHolder.textView_comment = (TextView) view.findViewById(R.id.textview_comments);
                viewHolder.textView_advise = (TextView) view.findViewById(R.id.textview_advise);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // When the label is null the texts are not set, so a recycled view keeps the texts it
            // showed before.
            if (label.get(position) != null) {
                try {
                    viewHolder.textView_label.setText(label.get(position));
                    viewHolder.textView_comment.setText(comments.get(position));
                    viewHolder.textView_advise.setText(advise.get(position));
                } catch (IndexOutOfBoundsException e) {
                    // Reached when comments or advise is shorter than label at this position.
                    e.printStackTrace();
                }
            }
            return view;
        }
        //相当于Item中的各个组件
        class ViewHolder {
            public TextView textView_label;
            public TextView textView_comment;
            public TextView textView_advise;
        }
    }

}
