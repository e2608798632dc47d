package com.example.yu.lianyu.Utils;

import android.widget.TextView;

/*
 优化减 少循环开  销 的 工 具 文件
 第一次 加载 标 记tag
 第二次加载 使  用 tag
 */
        //加载所需信 息容 器
class ViewHolder {
    //列 表文字
            TextView textView;
}
