package com.zensaria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zensaria.activity.CommentActivity;
import com.zensaria.activity.ContactsActivity2;
import com.zensaria.activity.FavActivity;
import com.zensaria.application.MyApplication;
import com.zensaria.util.CacheUtils;

import java.io.Serializable;

public class MyJPushReceiver extends BroadcastReceiver {
	/**
	 * 收到推送时更新未读计数并广播；点击通知时打开对应页面
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Extras are read for every action, including notification opened.
		Bundle bundle = intent.getExtras();
		bundle.getString(JPushInterface.EXTRA_ALERT);
		String jPushBeanStr = intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);
		JPushTypeBean jPushTypeBean = null;
		// A missing or empty extra leaves the bean null, so no counter or flag changes.
		if (jPushBeanStr != null && !TextUtils.isEmpty(jPushBeanStr))
			jPushTypeBean = new Gson().fromJson(jPushBeanStr, JPushTypeBean.class);
		Intent now = null;
		// This runs before the opened-notification branch. On open, the flag and count are set
		// here first and then cleared below.
		if (jPushTypeBean != null) {
			if (TextUtils.equals("like", jPushTypeBean.jPushType)) {
				MyApplication.sHasFav = true;
				CacheUtils.putInt(MyApplication.getContext(), "likeCount", jPushTypeBean.likeCount);
				// Two broadcasts let registered receivers refresh their unread markers.
				MyApplication.getContext().sendBroadcast(new Intent("com.zensaria.broadcastreceiverregister.SENDBROADCAST"));
				MyApplication.getContext().sendBroadcast(new Intent("com.zensaria.broadcastreceiverregister.PUSHNUMACTION"));
			} else if (TextUtils.equals("fans", jPushTypeBean.jPushType)) {
				MyApplication.sHasFans = true;
				CacheUtils.putInt(MyApplication.getContext(), "friendCount", jPushTypeBean.friendCount);
				MyApplication.getContext().sendBroadcast(new Intent("com.zensaria.broadcastreceiverregister.SENDBROADCAST"));
				MyApplication.getContext().sendBroadcast(new Intent("com.zensaria.broadcastreceiverregister.PUSHNUMACTION"));
			} else if (TextUtils.equals("comment", jPushTypeBean.jPushType)) {
				MyApplication.sHasComment = true;
				CacheUtils.putInt(MyApplication.getContext(), "commentCount", jPushTypeBean.commentCount);
				MyApplication.getContext().sendBroadcast(new Intent("com.zensaria.broadcastreceiverregister.SENDBROADCAST"));
				MyApplication.getContext().sendBroadcast(new Intent("com.zensaria.broadcastreceiverregister.PUSHNUMACTION"));
			}
		}
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String beanStr = intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);
			// Gson returns null for a null string, so a missing extra ends here.
			JPushTypeBean jPushBean = new Gson().fromJson(beanStr, JPushTypeBean.class);
			if (jPushBean == null)
				return;
			if (TextUtils.equals("like", jPushBean.jPushType)) {
				/** 进入喜欢页面 */
				now = new Intent(context, FavActivity.class);
				MyApplication.sHasFav = false;
				CacheUtils.putInt(context, "likeCount", 0);
			} else if (TextUtils.equals("fans", jPushBean.jPushType)) {
				/** 进入成员页面 */
				now = new Intent(context, ContactsActivity2.class);
				MyApplication.sHasFans = false;
			} else if (TextUtils.equals("comment", jPushBean.jPushType)) {
				/** 进入评论页面 */
				now = new Intent(context, CommentActivity.class);
				MyApplication.sHasComment = false;
				CacheUtils.putInt(context, "commentCount", 0);
			}
			if (now != null) {
				// Starting an activity from a receiver's context needs a new task.
				now.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(now);
				// Tells listeners that the flag for the opened type is now cleared.
				context.sendBroadcast(new Intent("com.zensaria.broadcastreceiverregister.SENDBROADCAST"));
			}
		}
	}

	/**
	 * Gson fills this from the push's extra JSON. Only the count that matches jPushType is stored.
	 */
	class JPushTypeBean implements Serializable {
		// 推送类型：like、fans、comment
		public String jPushType;
		public int friendCount;
		public int commentCount;
		public int likeCount;
	}
}
