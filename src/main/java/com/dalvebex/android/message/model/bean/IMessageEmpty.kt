/*
 * A message item carrying only a content string, which has no default.
 */
package com.dalvebex.android.message.model.bean

 data class IMessageEmpty(
         var content:String
 ):IMessage
