package com.zensaria.util;

/**
 * Every path is built from DOMAIN, which is read from the system property "zensaria.domain" (default below)
 * when this class loads; so are the outside weather and PM look-ups and the terms page, each from its own
 * property. INFOCENTER and ZENSARIA are separate constants with equal text.
 * USERBEEDBACK spells out its path instead of building on MESSAGE. Editing one of either pair
 * leaves the other unchanged.
 */
public class URLConstant {
	/**
	 * No trailing slash; each path appended below begins with "/".
	 */
	public static final String DOMAIN = System.getProperty("zensaria.domain", "https://api.run-app.example/zensaria/v1");
	//天气查询
	public static final String WEATHER = System.getProperty("zensaria.weather", "http://v.juhe.cn/weather/index");
	//PM2.5查询
	public static final String PM = System.getProperty("zensaria.pm", "http://web.juhe.cn:8080/environment/air/pm");
	//用户协议页面
	public static final String CLAUSE = System.getProperty("zensaria.clause", "http://www.app-server.example/user.html");
	//登录接口
	public static final String LOGIN = DOMAIN + "/admin/login";
	//注册接口
	public static final String REGISTER = DOMAIN + "/admin/register";
	//登录验证码
	public static final String CAPTCHA = DOMAIN +"/admin/captcha";
	//验证码验证
	public static final String VALIDATECAPTCHA = DOMAIN +"/admin/validateCaptcha";
	//修改密码（找回密码）
	public static final String UPDPASSWORD = DOMAIN +"/admin/updPassword";
	//++++++++++++++++++++++++++++++我的++++++++++++++++++++++++++++++++++++++++
	//获取用户头像性别等参数
	public static final String ADMININDEX = DOMAIN +"/admin/index";
	//修改用户信息
	public static final String EDITUSER = DOMAIN +"/admin/editUser";
	//获取logo和更新地址
	public static final String SECRET = DOMAIN +"/admin/secret";
	//修改logo和app更新地址
	public static final String EDITSECRET = DOMAIN +"/admin/editSecret";
	//返回指定月份日期
	public static final String REQMOTIONRECORD = DOMAIN +"/admin/reqMotionRecord";
	//接收指定日期列表数据
	public static final String REPMOTIONRECORD = DOMAIN +"/admin/repMotionRecord";
	//获取关注列表数据分页
	public static final String ATTENTION = DOMAIN +"/admin/myFriend";
	//获取粉丝列表
	public static final String FANS = DOMAIN +"/admin/myFans";
	//根据用户手机号码查询用户信息
	public static final String SEARCHFRIEND = DOMAIN +"/admin/searchFriend";
	//关注好友
	public static final String ADDATTENTION = DOMAIN +"/admin/addFriend";
	//解除关注
	public static final String DELFRIEND = DOMAIN +"/admin/delFriend";
	//获取通讯录列表
	public static final String MOBILEFRIEND = DOMAIN +"/admin/mobileFriend";
	//++++++++++++++++++++++++++++++星趣++++++++++++++++++++++++++++++++++++++++
	//关注朋友跑步信息
	public static final String WOLFYINDEX = DOMAIN +"/zensaria/index";
	//发表狼性动态
	public static final String ADDWOLFY = DOMAIN +"/zensaria/addZensaria";
	//狼性帮跑
	public static final String WOLFYLIKE = DOMAIN +"/zensaria/zensariaLike";
	//狼性动态列表
	public static final String INFOCENTER = DOMAIN +"/zensaria/infocenter";
	//狼性动态列表（与INFOCENTER同一地址）
	public static final String ZENSARIA = DOMAIN +"/zensaria/infocenter";
	//查询某一条狼性动态 
	public static final String ONEWOLFY = DOMAIN +"/zensaria/oneZensaria";
	//分享狼性动态
	public static final String SHAREWOLFY = DOMAIN +"/zensaria/shareZensaria";
	//个人点赞列表
	public static final String PERSONLIKE = DOMAIN +"/zensaria/personLike";
	//个人评论列表
	public static final String PERSONCOMMENT = DOMAIN +"/zensaria/personComment";
	//推荐人
	public static final String RECOMMENDPERSON = DOMAIN +"/recommend/person";
	//推广狼性动态
	public static final String RECOMMENDWOLFY = DOMAIN +"/recommend/zensaria";
	//跑步统计
	public static final String RUNRANKING = DOMAIN +"/statistics/runRanking";
	//历史最佳成绩
	public static final String BESTRECORD = DOMAIN +"/statistics/bestRecord";
	//统计汇总
	public static final String CAREERTOTALS = DOMAIN +"/statistics/careerTotals";
	//当前人某个跑步记录
	public static final String REQPERSONREPORT = DOMAIN +"/statistics/reqPersonReport";
	//当前人全部跑步记录
	public static final String REPPERSONREPORT = DOMAIN +"/statistics/repPersonReport";
	//发表评论
	public static final String ADDCOMMENT = DOMAIN + "/comment/addComment";
	//发表子评论
	public static final String ADDCOMMENTCHILD = DOMAIN + "/comment/addCommentChild";
	//	评论列表分页  
	public static final String COMMENT = DOMAIN + "/comment/comment";
	//屏蔽评论功能
	public static final String DELCOMMENT = DOMAIN + "/comment/delComment";
	//	一键点赞
	public static final String WOLFYLIKEALL = DOMAIN + "/zensaria/zensariaLikeAll";
	//	屏蔽狼性动态功能
	public static final String DELWOLFY = DOMAIN + "/zensaria/delZensaria";
	//++++++++++++++++++++++++++++++轨迹Runing++++++++++++++++++++++++++++++++++++++++
	//发起跑步信息
	public static final String RUNINGREPORT = DOMAIN +"/runing/runingReport";
	//跑步界面返回
	public static final String GETRUNING = DOMAIN +"/runing/getRuning";
	//屏蔽当前跑步信息
	public static final String DELRUNING = DOMAIN +"/runing/delRuning";
	//++++++++++++++++++++++++++++++Easemob环信即时通讯++++++++++++++++++++++++++++++++++++++++
	//创建群组
	public static final String CHATGROUPS = DOMAIN +"/easemob/chatgroups";
	//发送信息
	public static final String SENDMESSAGE = DOMAIN +"/easemob/sendMessage";
	//	上传图片
	public static final String PERSONIMAGE = DOMAIN +"/image/personImage";
	//屏蔽图片
	public static final String DELIMAGE = DOMAIN +"/image/delImage";
	//七牛上传获取token
	public static final String IMAGETOKEN = DOMAIN +"/image/imageToken";
	//推荐狼性动态分享至好友和朋友圈功能分享页面
	public static final String SHAREWOLFYINDEX = DOMAIN +"/share/zensariaIndex";
	//分享个人中心页面
	public static final String SHAREPERSONINDEX = DOMAIN +"/share/personIndex";
	//分享下载页面
	public static final String SHAREDOWNLOAD = DOMAIN +"/share/download";
	//分享跑步轨迹页面
	public static final String SHARERUNING = DOMAIN +"/share/runing";
	//消息
	public static final String MESSAGE = DOMAIN +"/message";
	//用户投诉反馈
	public static final String USERBEEDBACK = DOMAIN +"/message/userBeedback";
}
