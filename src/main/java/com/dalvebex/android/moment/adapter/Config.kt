/*
 * Immutable settings shared by the list adapter and its holders: source, object gender, list type,
 * action listener.
 */
package com.dalvebex.android.moment.adapter

import com.dalvebex.android.moment.callback.OnMomentActionListener

data class Config(val source: Int = 0,//主界面/我的/他的
                  val objGender: Int = 0,// 如果动态对象的性别
                  val listType: Int = 0,//数据类型（流/视频）
                  val onActionListener: OnMomentActionListener? = null)
