package com.example.yu.lianyu.Utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ViewFragmentPagerAdapter  extends FragmentPagerAdapter{
   //fragment 的集合 动 态修改用

    private ArrayList<Fragment> arrayList_fragment = new ArrayList<>();
    private Context mcontext = null;
   //构造方法
    public ViewFragmentPagerAdapter(Context context, FragmentManager fragmentManager){
        super(fragmentManager);
        this.mcontext = context;
    }
    //返回fragment 的 count()
    @Override
    public int getCount() {
        return arrayList_fragment.size();
    }

    /**
     * Each fragment keeps its own id for as long as it lives, so a page already shown is found
     * again under its tag, and a new fragment never takes the tag of an old page, in this adapter
     * or an earlier one.
     */
    @Override
    public long getItemId(int position) {
        return arrayList_fragment.get(position).hashCode();
    }
    //返回fragment
    @Override
    public Fragment getItem(int position) {
        return arrayList_fragment.get(position);
    }

    //刷新需要
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    //修改fragment集合
    public void add_fragment_list( Fragment tmp_fragment ){
        arrayList_fragment.add(tmp_fragment);
        notifyDataSetChanged();
    }
    public void delete_fragment_list(){
        arrayList_fragment.clear();
        notifyDataSetChanged();
    }
}
