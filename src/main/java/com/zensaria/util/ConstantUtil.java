/*
 * Holds shared constants with no behaviour of its own: broadcast action strings, named string
 * values, five section indices, image file names, thumbnail URL suffixes and a few numbers.
 */
package com.zensaria.util;

public class ConstantUtil {
	
	/**
	 * The four broadcast actions share one prefix; sender and receiver must use the same constant
	 * for an Intent filter to match.
	 */
	public static final String ACTION="com.zensaria.broadcastreceiverregister.SENDBROADCAST";
	public static final String PUSHNUMACTION="com.zensaria.broadcastreceiverregister.PUSHNUMACTION";
	public static final String TOPACTION="com.zensaria.broadcastreceiverregister.TOPACTION";
	public static final String ALLGCHAT="com.zensaria.broadcastreceiverregister.ALLGCHAT";
	
	public static final String LOCATIONACTION="com.zensaria.location";
	
	public static final String noDistrubs="noDistrubs";
	public static final String RUNRECORD = "runRecord";
	
	public static final int AUTHCODECOUNTDOWN=60;
	
    /**
     * Five distinct indices, 0 through 4, one per named section.
     */
    public static final int ZENSARIA_POSITION = 0;
    public static final int DISCOVER_POSITION = 1;
    public static final int SPORT_POSITION = 2;
    public static final int MESSAGE_POSITION = 3;
    public static final int ME_POSITION = 4;
    
    public static final int UPLIMTACCURY = 28;
    
    /**
     * File names ending in .png, matching the PNG format that BitmapUtil.writeBitmap produces.
     */
    public static final String ICON = "icon.png";
    public static final String ICONBG = "iconBg.png";
    
	public static final String downloadUrl = "downloadUrl";
	public static final String isFirst = "isFirst";
	public static final String userJson="userJson";
	public static final String isHyNoDisturb="isHyNoDisturb";
	
	/**
	 * From here to area, each value equals its field name except crashRun.
	 */
	public static final String username="username";
	public static final String token="token";
	public static final String signature="signature";
	public static final String nickName="nickName";
	public static final String sex="sex";
	public static final String userNo="userNo";
	public static final String iconUrl="iconUrl";
	public static final String iconBgUrl="iconBgUrl";
	public static final String friendCount="friendCount";
	public static final String likeCount="likeCount";
	public static final String commentCount="commentCount";
	public static final String isRun = "isRun";
	public static final String imUserName ="imUserName";
	/**
	 * Its value ends in a 2 and so differs from the field name; any entry stored under it is found
	 * under crashRun2, not crashRun.
	 */
	public static final String crashRun = "crashRun2";
	public static final String runId = "runId";
	public static final String stepNum = "stepNum";
	public static final String weight = "weight";
	public static final String height = "height";
	public static final String tops = "tops";
	public static final String province = "province";
	public static final String city = "city";
	public static final String area = "area";
	
	
	
	/**
	 * Appended as a query string to an image URL; the two differ only in the square size written
	 * into the path, 100 or 150.
	 */
	public static final String thumb100 = "?imageView2/1/w/100/h/100/interlace/1";
	public static final String thumb150 = "?imageView2/1/w/150/h/150/interlace/1";
	public static final int LIMIT = 20;
}
