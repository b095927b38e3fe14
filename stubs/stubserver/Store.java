/*
 * Part of the stand-in backend (see StubServer): the accounts every area of the server shares.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    /** An account, with the field names the app's user beans read. */
    public static class User {
        public String userNo;
        public String userName;
        public String mobile;
        public transient String password;
        public String userCode;
        public String imUserName;
        public String nickName;
        public int sex;
        public String birthday;
        public Double height;
        public Double weight;
        public String imageUrl;
        public String imageCoverUrl;
        public String signature;
        public String province;
        public String city;
        public String area;
        public int runAge;
        public String timeStamp;
        public String timeStampStr;
        /** Who may see this account's posts: 0 everyone, 1 friends, 2 only the account itself (SECRET). */
        public int zensariaLevel;
        /** Who may see this account's records: 0 everyone, 1 friends, 2 only the account itself (SECRET). */
        public int personLevel;
        /**
         * Not yet seen: comments on and likes of this account's posts (kept by the feed area), new fans (kept by
         * the people area); RUNINGREPORT (RunApi) reports them as the app's message flags.
         */
        public transient int newCommentCount;
        public transient int newLikeCount;
        public transient int newFansCount;
    }

    public final Map<String, User> usersByName = new LinkedHashMap<>();
    public final Map<String, User> usersByCode = new LinkedHashMap<>();
    /** Follows: a follower's userCode -> the userCodes it follows. */
    public final Map<String, Set<String>> follows = new HashMap<>();
    /** Saved runs by runId, oldest first (RunApi); a post's run is read from here. */
    public final Map<Integer, RunApi.Run> runs = new LinkedHashMap<>();
    /** Chat groups by groupId (GroupApi); ChatApi hands group messages to their members. */
    public final Map<String, GroupApi.Group> groups = new LinkedHashMap<>();
    private int mNextUserNo = 10001;

    /** The feed area (FeedApi sets it when it registers): posts and images live there. */
    FeedApi feed;

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public User addUser(String userName, String password) {
        User user = new User();
        user.userNo = String.valueOf(mNextUserNo++);
        user.userName = userName;
        user.mobile = userName;
        user.password = password;
        user.userCode = "uc" + user.userNo + Long.toHexString(Double.doubleToLongBits(Math.random()));
        user.imUserName = "im" + user.userNo;
        user.timeStamp = now();
        user.timeStampStr = user.timeStamp;
        usersByName.put(userName, user);
        usersByCode.put(user.userCode, user);
        return user;
    }

    /** The account a call's userCode names, or null. */
    public User byCode(String userCode) {
        return userCode == null ? null : usersByCode.get(userCode.trim());
    }

    public User byNick(String nickName) {
        for (User user : usersByName.values()) {
            if (nickName != null && nickName.equals(user.nickName)) {
                return user;
            }
        }
        return null;
    }

    public User byIm(String imUserName) {
        for (User user : usersByName.values()) {
            if (user.imUserName.equals(imUserName)) {
                return user;
            }
        }
        return null;
    }

    public List<User> users() {
        return new ArrayList<>(usersByName.values());
    }

    /** True when the account with userCode a follows the one with userCode b. */
    public boolean isFollowing(String a, String b) {
        Set<String> followed = follows.get(a);
        return followed != null && followed.contains(b);
    }

    /** Friends follow each other. */
    public boolean isFriend(String a, String b) {
        return isFollowing(a, b) && isFollowing(b, a);
    }

    /** Whether viewer may see what owner keeps at a SECRET level (0 everyone, 1 friends, 2 only the owner). */
    public boolean shows(User viewer, User owner, int level) {
        if (viewer != null && viewer.userCode.equals(owner.userCode)) {
            return true;
        }
        if (level == 0) {
            return true;
        }
        return level == 1 && viewer != null && isFriend(viewer.userCode, owner.userCode);
    }

    /** A stored image key (or a URL already) as a URL the app can fetch from this server. */
    public String imageUrl(String key) {
        return FeedApi.imageUrl(key);
    }

    /** How many posts (forwards included, deleted ones left out) the account has. */
    public int postCount(String userCode) {
        return feed.postCount(userCode);
    }

    /** The account's newest n album images that anyone may see, as RecommendPersonBean's ImgList rows. */
    public List<Map<String, Object>> albumImages(String userCode, int n) {
        return feed.albumImages(userCode, n);
    }
}
