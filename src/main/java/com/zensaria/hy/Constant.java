/*
 * Holds string keys for the chat layer on top of the library's constants: the account-conflict
 * flag, item names for new friends, groups, chat rooms and robots, broadcast action names and a
 * message attribute key.
 */
package com.zensaria.hy;

import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant
{
	public static final String ACCOUNT_CONFLICT = "conflict";
	//新好友
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	//群聊
	public static final String GROUP_USERNAME = "item_groups";
	//聊天室
	public static final String CHAT_ROOM = "item_chatroom";
	//机器人
	public static final String CHAT_ROBOT = "item_robots";


	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
	public static final String ACCOUNT_REMOVED  = "account_removed";

	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
