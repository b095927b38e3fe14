/*
 * Part of the stand-in backend (see StubServer): posts, likes, comments, forwards, share pages, image tokens, uploads and served images, albums.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The feed: posts (pictures or text, runs, forwards) with their likes and comments, seen through each post's
 * level (1 everyone, 2 only the author, 3 friends) and its author's SECRET zensariaLevel; the inbox of
 * comments and likes on one's posts; albums; share pages; and the image host the Qiniu uploader posts to.
 * Images are kept by key and handed out as URLs on this server (imageUrl).
 */
public class FeedApi {

    /** How long an upload token stays valid. */
    static final long TOKEN_MILLIS = 60 * 60 * 1000;
    /** The image key of the avatar a new account gets until it sets its own (AccountApi). */
    static final String DEFAULT_AVATAR = "avatar-default.png";

    /** A post: status 1 pictures or text, 3 a run, 2 a forward of another post. */
    private static class Post {
        int id;
        String userCode;
        int status;
        int level;
        String content;
        String timeStamp;
        String runId;
        /** The run's metres and seconds, kept when the post is made (the run may be deleted later). */
        int distance;
        int duration;
        String addrName;
        Double latitude;
        Double longitude;
        final List<Image> images = new ArrayList<>();
        /** The forwarded post (the first one, when a forward is forwarded), for status 2. */
        Post original;
        boolean deleted;
        /** Newest first. */
        final List<Like> likes = new ArrayList<>();
        /** Newest first. */
        final List<Comment> comments = new ArrayList<>();

        String code() {
            return "z" + id;
        }
    }

    private static class Image {
        int id;
        String key;
        String timeStamp;
        boolean deleted;
    }

    private static class Like {
        int id;
        String userCode;
        String timeStamp;
    }

    /** A comment on a post, or (parent set) a reply under one; both take ids from one sequence. */
    private static class Comment {
        int id;
        Post post;
        Comment parent;
        String userCode;
        String toUserCode;
        String toNickName;
        String content;
        String timeStamp;
        boolean deleted;
        /** Newest first. */
        final List<Comment> replies = new ArrayList<>();
    }

    private static class Stored {
        final byte[] bytes;
        final String type;

        Stored(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private final StubServer mServer;
    private final Store mStore;
    private final Map<Integer, Post> mPosts = new LinkedHashMap<>();
    private final Map<Integer, Comment> mComments = new HashMap<>();
    private final Map<String, Stored> mImages = new HashMap<>();
    private final Map<String, Long> mTokens = new HashMap<>();
    private final Random mRandom = new Random();
    private int mNextPostId = 1;
    private int mNextCommentId = 1;
    private int mNextLikeId = 1;
    private int mNextImageId = 1;

    private FeedApi(StubServer server) {
        mServer = server;
        mStore = server.store;
    }

    static void register(StubServer server) {
        FeedApi api = new FeedApi(server);
        server.store.feed = api;
        api.mImages.put(DEFAULT_AVATAR, new Stored(defaultAvatar(), "image/png"));
        server.route("/zensaria/infocenter", api::infocenter);
        server.route("/app/infocenter", api::infocenter);
        server.route("/recommend/zensaria", api::recommend);
        server.route("/zensaria/index", api::index);
        server.route("/zensaria/addZensaria", api::add);
        server.route("/zensaria/oneZensaria", api::one);
        server.route("/zensaria/shareZensaria", api::forward);
        server.route("/zensaria/delZensaria", api::delete);
        server.route("/zensaria/zensariaLike", api::like);
        server.route("/zensaria/zensariaLikeAll", api::likers);
        server.route("/zensaria/personLike", api::personLike);
        server.route("/zensaria/personComment", api::personComment);
        server.route("/comment/comment", api::comments);
        server.route("/comment/addComment", api::addComment);
        server.route("/comment/addCommentChild", api::addReply);
        server.route("/comment/delComment", api::deleteComment);
        server.route("/image/personImage", api::album);
        server.route("/image/delImage", api::deleteImage);
        server.route("/image/imageToken", api::imageToken);
        server.route("/share/runing", api::shareRun);
        server.route("/share/zensariaIndex", api::sharePost);
        server.route("/share/personIndex", api::sharePerson);
        server.route("/share/download", api::shareDownload);
        server.route("/upload", api::upload);
        server.route("/", api::upload);
        server.route("/images/*", api::image);
        server.route("/pages/*", api::page);
    }

    /** A stored image key (or a URL already) as a URL the app can fetch from this server. */
    public static String imageUrl(String key) {
        if (key == null || key.isEmpty() || key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        return StubServer.get().base() + "/images/" + key;
    }

    /** A plain 96x96 PNG: a grey head and shoulders on a light tile. */
    private static byte[] defaultAvatar() {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEFEFEF));
        g.fillRect(0, 0, 96, 96);
        g.setColor(new Color(0xBBBBBB));
        g.fillOval(30, 14, 36, 36);
        g.fillOval(14, 56, 68, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Store.postCount: the account's posts, forwards included, deleted ones left out. */
    int postCount(String userCode) {
        int count = 0;
        for (Post post : mPosts.values()) {
            if (!post.deleted && post.userCode.equals(userCode)) {
                count++;
            }
        }
        return count;
    }

    /** Store.albumImages: the newest n images of the account's own posts that anyone may see. */
    List<Map<String, Object>> albumImages(String userCode, int n) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Post post : newestFirst()) {
            if (post.status == 2 || !post.userCode.equals(userCode) || !canSee(null, post)) {
                continue;
            }
            for (Image image : shownImages(post)) {
                if (rows.size() < n) {
                    rows.add(imageRow(post, image));
                }
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- lists

    /** Own posts and those of the accounts one follows, newest first. */
    private Object infocenter(StubServer.Request r) {
        Store.User viewer = mStore.byCode(r.get("userCode"));
        if (viewer == null) {
            return Reply.fail(1111, "no such user");
        }
        List<Post> posts = new ArrayList<>();
        for (Post post : newestFirst()) {
            if ((post.userCode.equals(viewer.userCode) || mStore.isFollowing(viewer.userCode, post.userCode))
                    && canSee(viewer, post)) {
                posts.add(post);
            }
        }
        return Reply.ok().data(isShow(0)).list(rows(page(posts, r), viewer));
    }

    /** The posts anyone may see, newest first. */
    private Object recommend(StubServer.Request r) {
        Store.User viewer = mStore.byCode(r.get("userCode"));
        if (viewer == null) {
            return Reply.fail(1221, "no such user");
        }
        List<Post> posts = new ArrayList<>();
        for (Post post : newestFirst()) {
            if (canSee(null, post)) {
                posts.add(post);
            }
        }
        return Reply.ok().data(isShow(0)).list(rows(page(posts, r), viewer));
    }

    /** One account's posts: actionCode 1 the caller's own, 2 the account named nickName (isShow 1 when hidden). */
    private Object index(StubServer.Request r) {
        Store.User viewer = mStore.byCode(r.get("userCode"));
        Store.User author = "2".equals(r.get("actionCode")) ? mStore.byNick(r.get("nickName")) : viewer;
        if (viewer == null || author == null) {
            return Reply.fail(1181, "no such user");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        if (!mStore.shows(viewer, author, author.zensariaLevel)) {
            return Reply.ok().data(isShow(1)).list(rows);
        }
        List<Post> posts = new ArrayList<>();
        for (Post post : newestFirst()) {
            if (post.userCode.equals(author.userCode) && canSee(viewer, post)) {
                posts.add(post);
            }
        }
        return Reply.ok().data(isShow(0)).list(rows(page(posts, r), viewer));
    }

    private Object one(StubServer.Request r) {
        Store.User viewer = mStore.byCode(r.get("userCode"));
        Post post = post(r.get("zensariaId"));
        if (post == null || !canSee(viewer, post)) {
            return Reply.fail(1181, "no such post");
        }
        return Reply.ok().entity(row(post, viewer));
    }

    // ---------------------------------------------------------------- posting

    /** param = UpZensariaBean1; a run's post carries runId. */
    private Object add(StubServer.Request r) {
        JsonObject param = new JsonParser().parse(r.get("param", "{}")).getAsJsonObject();
        String userCode = AccountApi.string(param, "userCode");
        Store.User user = mStore.byCode(userCode != null ? userCode : r.get("userCode"));
        if (user == null) {
            return Reply.fail(1131, "no such user");
        }
        Post post = new Post();
        post.userCode = user.userCode;
        post.status = "3".equals(AccountApi.string(param, "status")) ? 3 : 1;
        post.level = level(AccountApi.string(param, "level"));
        post.content = AccountApi.string(param, "content");
        post.addrName = AccountApi.string(param, "addrName");
        post.latitude = param.has("latitude") ? param.get("latitude").getAsDouble() : null;
        post.longitude = param.has("longitude") ? param.get("longitude").getAsDouble() : null;
        if (post.status == 3) {
            String runId = r.get("runId");
            RunApi.Run run = runId == null ? null : run(runId);
            if (run == null) {
                return Reply.fail(1132, "no such run");
            }
            post.runId = runId;
            post.distance = run.distance;
            post.duration = run.duration;
        }
        if (param.has("imgList") && param.get("imgList").isJsonArray()) {
            for (JsonElement e : param.getAsJsonArray("imgList")) {
                String key = AccountApi.string(e.getAsJsonObject(), "imageUrl");
                if (key != null && !key.isEmpty()) {
                    Image image = new Image();
                    image.id = mNextImageId++;
                    image.key = key;
                    image.timeStamp = Store.now();
                    post.images.add(image);
                }
            }
        }
        put(post);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("zensariaId", String.valueOf(post.id));
        return Reply.ok().data(data);
    }

    /** Forwards a post with a comment; a forward of a forward points at the first post. */
    private Object forward(StubServer.Request r) {
        Store.User user = mStore.byCode(r.get("userCode"));
        Post target = post(r.get("zensariaId"));
        if (user == null || target == null || !canSee(user, target)) {
            return Reply.fail(1341, "cannot forward");
        }
        Post original = target.status == 2 ? target.original : target;
        if (original.deleted) {
            return Reply.fail(1341, "post deleted");
        }
        Post post = new Post();
        post.userCode = user.userCode;
        post.status = 2;
        post.level = level(r.get("level"));
        post.content = r.get("comment", "");
        post.original = original;
        put(post);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("zensariaId", String.valueOf(post.id));
        return Reply.ok().data(data);
    }

    private Object delete(StubServer.Request r) {
        Store.User user = mStore.byCode(r.get("userCode"));
        Post post = post(r.get("zensariaId"));
        if (user == null || post == null || post.deleted || !post.userCode.equals(user.userCode)) {
            return Reply.fail(1521, "cannot delete");
        }
        post.deleted = true;
        return Reply.ok();
    }

    // ---------------------------------------------------------------- likes

    /** param = AddLikeBean; actionCode 1 like, 2 unlike. */
    private Object like(StubServer.Request r) {
        JsonObject param = new JsonParser().parse(r.get("param", "{}")).getAsJsonObject();
        Store.User user = mStore.byCode(AccountApi.string(param, "userCode"));
        Post post = post(AccountApi.string(param, "zensariaId"));
        boolean unlike = "2".equals(r.get("actionCode"));
        if (user == null || post == null || !canSee(user, post)) {
            return Reply.fail(unlike ? 1173 : 1171, "no such post");
        }
        Like mine = null;
        for (Like like : post.likes) {
            if (like.userCode.equals(user.userCode)) {
                mine = like;
            }
        }
        if (unlike) {
            if (mine == null) {
                return Reply.fail(1175, "not liked");
            }
            post.likes.remove(mine);
        } else {
            if (mine != null) {
                return Reply.fail(1171, "already liked");
            }
            Like like = new Like();
            like.id = mNextLikeId++;
            like.userCode = user.userCode;
            like.timeStamp = Store.now();
            post.likes.add(0, like);
            Store.User author = mStore.byCode(post.userCode);
            if (author != null && author != user) {
                author.newLikeCount++;
            }
        }
        return Reply.ok();
    }

    /** Who liked a post, newest first. */
    private Object likers(StubServer.Request r) {
        Post post = post(r.get("zensariaId"));
        if (post == null || post.deleted) {
            return Reply.fail(1501, "no such post");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Like like : post.likes) {
            Store.User u = mStore.byCode(like.userCode);
            if (u == null) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userCode", u.userCode);
            row.put("nickName", u.nickName);
            row.put("imUserName", u.imUserName);
            row.put("imageUrl", imageUrl(u.imageUrl));
            row.put("sex", String.valueOf(u.sex));
            row.put("signature", u.signature);
            row.put("province", u.province);
            row.put("city", u.city);
            row.put("area", u.area);
            row.put("timeStamp", like.timeStamp);
            rows.add(row);
        }
        return Reply.ok().list(rows);
    }

    /** Likes by others on the caller's posts, newest first (the inbox); reading it clears the unseen count. */
    private Object personLike(StubServer.Request r) {
        Store.User user = mStore.byCode(r.get("userCode"));
        if (user == null) {
            return Reply.fail(1541, "no such user");
        }
        List<Object[]> found = new ArrayList<>();
        for (Post post : mPosts.values()) {
            if (post.deleted || !post.userCode.equals(user.userCode)) {
                continue;
            }
            for (Like like : post.likes) {
                if (!like.userCode.equals(user.userCode)) {
                    found.add(new Object[]{like, post});
                }
            }
        }
        found.sort((a, b) -> ((Like) b[0]).id - ((Like) a[0]).id);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object[] pair : page(found, r)) {
            Like like = (Like) pair[0];
            Post post = (Post) pair[1];
            Store.User u = mStore.byCode(like.userCode);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("zensariaId", String.valueOf(post.id));
            row.put("nickName", u == null ? null : u.nickName);
            row.put("userLevel", 0);
            row.put("zensariaImg", firstImage(post));
            row.put("imageUrl", u == null ? null : imageUrl(u.imageUrl));
            row.put("timeStamp", like.timeStamp);
            rows.add(row);
        }
        user.newLikeCount = 0;
        return Reply.ok().list(rows);
    }

    // ---------------------------------------------------------------- comments

    /** A post's comments with their replies, newest first. */
    private Object comments(StubServer.Request r) {
        Post post = post(r.get("zensariaId"));
        if (post == null || post.deleted) {
            return Reply.fail(1121, "no such post");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Comment comment : post.comments) {
            if (comment.deleted) {
                continue;
            }
            Store.User u = mStore.byCode(comment.userCode);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("commentId", comment.id);
            row.put("zensariaId", post.id);
            row.put("userCode", comment.userCode);
            row.put("nickName", u == null ? null : u.nickName);
            row.put("imageUrl", u == null ? null : imageUrl(u.imageUrl));
            row.put("userLevel", 0);
            row.put("content", comment.content);
            row.put("timeStamp", comment.timeStamp);
            row.put("createTime", comment.timeStamp);
            row.put("lastUpdTime", comment.timeStamp);
            List<Map<String, Object>> children = new ArrayList<>();
            for (Comment reply : comment.replies) {
                if (!reply.deleted) {
                    children.add(replyRow(reply));
                }
            }
            row.put("commentChildList", children);
            rows.add(row);
        }
        return Reply.ok().list(rows);
    }

    /** param = AddCommentBean. */
    private Object addComment(StubServer.Request r) {
        JsonObject param = new JsonParser().parse(r.get("param", "{}")).getAsJsonObject();
        Store.User user = mStore.byCode(AccountApi.string(param, "userCode"));
        if (user == null) {
            return Reply.fail(1141, "no such user");
        }
        Post post = post(AccountApi.string(param, "zensariaId"));
        if (post == null || !canSee(user, post)) {
            return Reply.fail(1142, "no such post");
        }
        Comment comment = new Comment();
        comment.id = mNextCommentId++;
        comment.post = post;
        comment.userCode = user.userCode;
        comment.content = AccountApi.string(param, "content");
        comment.timeStamp = Store.now();
        post.comments.add(0, comment);
        mComments.put(comment.id, comment);
        noteComment(post, user);
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("commentId", comment.id);
        entity.put("zensariaId", post.id);
        entity.put("content", comment.content);
        entity.put("createTime", comment.timeStamp);
        entity.put("lastUpdTime", comment.timeStamp);
        entity.put("commentChildList", new ArrayList<Object>());
        return Reply.ok().entity(entity);
    }

    /** param = AddCommenReplytBean; its commentId names a comment or a reply (the reply joins that comment). */
    private Object addReply(StubServer.Request r) {
        JsonObject param = new JsonParser().parse(r.get("param", "{}")).getAsJsonObject();
        Store.User user = mStore.byCode(AccountApi.string(param, "userCode"));
        if (user == null) {
            return Reply.fail(1151, "no such user");
        }
        Comment to = comment(AccountApi.string(param, "commentId"));
        if (to == null || to.deleted || to.post.deleted || !canSee(user, to.post)) {
            return Reply.fail(1152, "no such comment");
        }
        Comment parent = to.parent != null ? to.parent : to;
        Comment reply = new Comment();
        reply.id = mNextCommentId++;
        reply.post = parent.post;
        reply.parent = parent;
        reply.userCode = user.userCode;
        Store.User toUser = mStore.byCode(to.userCode);
        String toNick = AccountApi.string(param, "toNickName");
        reply.toUserCode = to.userCode;
        reply.toNickName = toNick != null ? toNick : toUser == null ? null : toUser.nickName;
        reply.content = AccountApi.string(param, "content");
        reply.timeStamp = Store.now();
        parent.replies.add(0, reply);
        mComments.put(reply.id, reply);
        noteComment(reply.post, user);
        return Reply.ok().entity(replyRow(reply));
    }

    /** Removes a comment (commentId) or a reply (commentChildId): its writer or the post's author may. */
    private Object deleteComment(StubServer.Request r) {
        Store.User user = mStore.byCode(r.get("userCode"));
        String id = r.get("commentChildId") != null ? r.get("commentChildId") : r.get("commentId");
        Comment comment = comment(id);
        if (user == null || comment == null || comment.deleted
                || !(comment.userCode.equals(user.userCode) || comment.post.userCode.equals(user.userCode))) {
            return Reply.fail(1122, "cannot delete comment");
        }
        comment.deleted = true;
        return Reply.ok();
    }

    /** Comments and replies by others on the caller's posts, newest first (the inbox); reading clears the count. */
    private Object personComment(StubServer.Request r) {
        Store.User user = mStore.byCode(r.get("userCode"));
        if (user == null) {
            return Reply.fail(1531, "no such user");
        }
        List<Comment> found = new ArrayList<>();
        for (Comment comment : mComments.values()) {
            if (!comment.deleted && !comment.post.deleted && comment.post.userCode.equals(user.userCode)
                    && !comment.userCode.equals(user.userCode)
                    && (comment.parent == null || !comment.parent.deleted)) {
                found.add(comment);
            }
        }
        found.sort((a, b) -> b.id - a.id);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Comment comment : page(found, r)) {
            Store.User u = mStore.byCode(comment.userCode);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("commentId", comment.id);
            row.put("zensariaId", comment.post.id);
            row.put("zensariaCode", comment.post.code());
            row.put("zensariaImg", firstImage(comment.post));
            row.put("userCode", comment.userCode);
            row.put("nickName", u == null ? null : u.nickName);
            row.put("imageUrl", u == null ? null : imageUrl(u.imageUrl));
            row.put("userLevel", 0);
            row.put("content", comment.content);
            row.put("timeStamp", comment.timeStamp);
            rows.add(row);
        }
        user.newCommentCount = 0;
        return Reply.ok().list(rows);
    }

    // ---------------------------------------------------------------- albums and images

    /** The images of an account's own posts it may be seen: actionCode 1 the caller's, 2 nickName's. */
    private Object album(StubServer.Request r) {
        Store.User viewer = mStore.byCode(r.get("userCode"));
        Store.User owner = "2".equals(r.get("actionCode")) ? mStore.byNick(r.get("nickName")) : viewer;
        if (viewer == null || owner == null) {
            return Reply.fail(1411, "no such user");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Post post : newestFirst()) {
            if (post.status == 2 || !post.userCode.equals(owner.userCode) || !canSee(viewer, post)) {
                continue;
            }
            for (Image image : post.images) {
                if (image.deleted) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("imageId", image.id);
                row.put("imageUrl", imageUrl(image.key));
                row.put("zensariaId", String.valueOf(post.id));
                row.put("zensariaCode", post.code());
                row.put("likeCount", String.valueOf(post.likes.size()));
                row.put("commentCount", String.valueOf(commentCount(post)));
                row.put("userCode", post.userCode);
                row.put("timeStamp", image.timeStamp);
                row.put("createTime", image.timeStamp);
                rows.add(row);
            }
        }
        return Reply.ok().list(rows);
    }

    /** Removes one image from its post; a post keeps its last image (1661). */
    private Object deleteImage(StubServer.Request r) {
        Store.User user = mStore.byCode(r.get("userCode"));
        Post post = null;
        Image found = null;
        int id = parse(r.get("imageId"));
        for (Post p : mPosts.values()) {
            for (Image image : p.images) {
                if (image.id == id && !image.deleted) {
                    post = p;
                    found = image;
                }
            }
        }
        if (user == null || found == null || post.deleted || !post.userCode.equals(user.userCode)
                || (r.get("zensariaCode") != null && !r.get("zensariaCode").equals(post.code()))) {
            return Reply.fail(1662, "cannot delete image");
        }
        if (shownImages(post).size() <= 1) {
            return Reply.fail(1661, "last image");
        }
        found.deleted = true;
        return Reply.ok();
    }

    /** An upload token in the form the Qiniu SDK checks: name:sign:urlsafe-base64({"scope","deadline"}). */
    private Object imageToken(StubServer.Request r) {
        long deadline = System.currentTimeMillis() + TOKEN_MILLIS;
        String policy = "{\"scope\":\"zensaria\",\"deadline\":" + deadline / 1000 + "}";
        // The middle part is random hex, not the HMAC-SHA1 signature of the encoded policy that
        // Qiniu's upload tokens carry. Only the policy part means anything, and a token counts as
        // issued only through its entry in mTokens.
        String token = "stub:" + Long.toHexString(mRandom.nextLong()) + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        mTokens.put(token, deadline);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("imageToken", token);
        return Reply.ok().data(data);
    }

    /**
     * The Qiniu form upload: multipart token, key (optional), file; answers {"key","hash"}. The SDK posts to the
     * root of its up host ("zensaria.upload" host:port), or to /upload when the setting names that path.
     */
    private Object upload(StubServer.Request r) throws Exception {
        if (!"POST".equals(r.method) || r.contentType == null || !r.contentType.contains("boundary=")) {
            return null;
        }
        String boundary = r.contentType.substring(r.contentType.indexOf("boundary=") + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        Map<String, byte[]> parts = multipart(r.body, boundary.trim());
        Map<String, Object> reply = new LinkedHashMap<>();
        Long deadline = parts.containsKey("token") ? mTokens.get(new String(parts.get("token"), StandardCharsets.UTF_8)) : null;
        if (deadline == null || deadline < System.currentTimeMillis()) {
            reply.put("error", "invalid token");
            return reply;
        }
        byte[] file = parts.get("file");
        if (file == null) {
            reply.put("error", "file is empty");
            return reply;
        }
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
        if (key == null || key.isEmpty()) {
            // Without a key, Qiniu names a file by its hash (etag) by default. Here a key is made
            // from the image count and a random hex part instead, so the same bytes uploaded twice
            // get two different keys.
            key = "img" + mImages.size() + "-" + Long.toHexString(mRandom.nextLong() & 0xffffffffL);
        }
        mImages.put(key, new Stored(file, type(file)));
        reply.put("key", key);
        reply.put("hash", etag(file));
        return reply;
    }

    private Object image(StubServer.Request r) {
        Stored stored = mImages.get(r.path.substring("/images/".length()));
        return stored == null ? null : new StubServer.Raw(stored.bytes, stored.type);
    }

    // ---------------------------------------------------------------- share pages

    private Object shareRun(StubServer.Request r) {
        Store.User user = mStore.byCode(r.get("userCode"));
        String runId = r.get("runId");
        RunApi.Run run = runId == null ? null : run(runId);
        if (user == null || run == null) {
            return Reply.fail(1341, "no such run");
        }
        return urlData("/pages/run/" + runId);
    }

    private Object sharePost(StubServer.Request r) {
        Store.User user = mStore.byCode(r.get("userCode"));
        Post post = post(r.get("zensariaId"));
        if (user == null || post == null || !canSee(user, post)) {
            return Reply.fail(1341, "no such post");
        }
        return urlData("/pages/zensaria/" + post.id);
    }

    private Object sharePerson(StubServer.Request r) {
        Store.User user = mStore.byCode(r.get("userCode"));
        if (user == null) {
            return Reply.fail(1341, "no such user");
        }
        return urlData("/pages/person/" + user.userNo);
    }

    private Object shareDownload(StubServer.Request r) {
        Store.User user = mStore.byCode(r.get("userCode"));
        return urlData("/pages/download" + (user == null ? "" : "/" + user.userNo));
    }

    /** The pages the share links name. */
    private Object page(StubServer.Request r) {
        String[] parts = r.path.split("/");
        String kind = parts.length > 2 ? parts[2] : "";
        String id = parts.length > 3 ? parts[3] : "";
        StringBuilder body = new StringBuilder();
        if ("zensaria".equals(kind)) {
            Post post = post(id);
            if (post == null || post.deleted) {
                return null;
            }
            Store.User author = mStore.byCode(post.userCode);
            body.append("<h2>").append(esc(author == null ? "" : author.nickName)).append("</h2>")
                    .append("<p>").append(esc(post.content)).append("</p>");
            if (post.status == 2) {
                Store.User from = mStore.byCode(post.original.userCode);
                body.append("<blockquote>@").append(esc(from == null ? "" : from.nickName)).append(": ")
                        .append(esc(post.original.content)).append("</blockquote>");
            }
            for (Image image : shownImages(post)) {
                body.append("<img src=\"").append(esc(imageUrl(image.key))).append("\" width=\"100%\"/>");
            }
            body.append("<p>").append(post.timeStamp).append(" · ").append(post.likes.size()).append(" likes · ")
                    .append(commentCount(post)).append(" comments</p>");
        } else if ("person".equals(kind)) {
            Store.User user = null;
            for (Store.User u : mStore.users()) {
                if (u.userNo.equals(id)) {
                    user = u;
                }
            }
            if (user == null) {
                return null;
            }
            int fans = 0;
            for (Map.Entry<String, java.util.Set<String>> e : mStore.follows.entrySet()) {
                if (e.getValue().contains(user.userCode)) {
                    fans++;
                }
            }
            java.util.Set<String> following = mStore.follows.get(user.userCode);
            int posts = 0;
            for (Post post : mPosts.values()) {
                if (!post.deleted && post.userCode.equals(user.userCode)) {
                    posts++;
                }
            }
            if (user.imageUrl != null) {
                body.append("<img src=\"").append(esc(imageUrl(user.imageUrl))).append("\" width=\"96\"/>");
            }
            body.append("<h2>").append(esc(user.nickName)).append("</h2>")
                    .append("<p>No. ").append(user.userNo).append("</p>")
                    .append("<p>").append(esc(user.signature)).append("</p>")
                    .append("<p>").append(posts).append(" posts · ").append(fans).append(" fans · ")
                    .append(following == null ? 0 : following.size()).append(" following</p>");
        } else if ("run".equals(kind)) {
            RunApi.Run run = run(id);
            if (run == null) {
                return null;
            }
            Store.User user = mStore.byCode(run.userCode);
            body.append("<h2>").append(esc(user == null ? "" : user.nickName)).append("</h2>")
                    .append("<p>").append(String.format("%.2f", run.distance / 1000.0)).append(" km in ")
                    .append(clock(run.duration)).append("</p>");
            for (Post post : newestFirst()) {
                if (!post.deleted && post.status == 3 && id.equals(post.runId) && !shownImages(post).isEmpty()) {
                    body.append("<img src=\"").append(esc(imageUrl(shownImages(post).get(0).key)))
                            .append("\" width=\"100%\"/>");
                    break;
                }
            }
        } else if ("download".equals(kind)) {
            Store.User from = null;
            for (Store.User u : mStore.users()) {
                if (u.userNo.equals(id)) {
                    from = u;
                }
            }
            body.append("<h2>Zensaria</h2>");
            if (from != null) {
                body.append("<p>").append(esc(from.nickName)).append(" invites you to run with Zensaria.</p>");
            }
            body.append("<p>Zensaria for Android.</p>");
        } else {
            return null;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Zensaria</title></head><body>"
                + body + "</body></html>";
        return new StubServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
    }

    // ---------------------------------------------------------------- rows

    /** A post as ZensariaBean.TList / OneZensariaBean.Entity read it, for this viewer. */
    private Map<String, Object> row(Post post, Store.User viewer) {
        Store.User author = mStore.byCode(post.userCode);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("zensariaId", post.id);
        row.put("zensariaCode", post.code());
        row.put("userCode", post.userCode);
        row.put("userNo", author == null ? null : author.userNo);
        row.put("userNickName", author == null ? null : author.nickName);
        row.put("imageUrl", author == null ? null : imageUrl(author.imageUrl));
        row.put("userLevel", 0);
        row.put("content", post.content);
        row.put("timeStamp", post.timeStamp);
        row.put("createTime", post.timeStamp);
        row.put("status", post.status);
        row.put("oldStatus", post.status == 2 && post.original.deleted ? 1 : 0);
        if (post.status == 2) {
            Store.User from = mStore.byCode(post.original.userCode);
            row.put("shareNickName", from == null ? null : from.nickName);
            row.put("shareComment", post.original.content);
        }
        List<Map<String, Object>> images = new ArrayList<>();
        for (Image image : shownImages(post)) {
            images.add(imageRow(post.status == 2 ? post.original : post, image));
        }
        row.put("imgList", images);
        boolean liked = false;
        List<Map<String, Object>> likes = new ArrayList<>();
        for (Like like : post.likes) {
            Store.User u = mStore.byCode(like.userCode);
            liked |= viewer != null && like.userCode.equals(viewer.userCode);
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("zensariaLikeId", like.id);
            l.put("zensariaId", post.id);
            l.put("userCode", like.userCode);
            l.put("nickName", u == null ? null : u.nickName);
            l.put("imageUrl", u == null ? null : imageUrl(u.imageUrl));
            l.put("timeStamp", like.timeStamp);
            l.put("createTime", like.timeStamp);
            likes.add(l);
        }
        row.put("isLike", liked ? 1 : 0);
        row.put("likeCount", post.likes.size());
        row.put("zensariaLikeList", likes);
        row.put("commentCount", commentCount(post));
        if (post.status == 3) {
            row.put("runId", post.runId);
            row.put("distance", post.distance);
            row.put("duration", post.duration);
        }
        int friend = 2;
        if (viewer == null || viewer.userCode.equals(post.userCode)) {
            friend = 0;
        } else if (mStore.isFollowing(viewer.userCode, post.userCode)) {
            friend = 1;
        }
        row.put("isFriend", friend);
        row.put("addrName", post.addrName);
        row.put("latitude", post.latitude);
        row.put("longitude", post.longitude);
        return row;
    }

    private List<Map<String, Object>> rows(List<Post> posts, Store.User viewer) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Post post : posts) {
            rows.add(row(post, viewer));
        }
        return rows;
    }

    /** An image of a post as the beans' ImgList rows read it. */
    private Map<String, Object> imageRow(Post post, Image image) {
        Map<String, Object> img = new LinkedHashMap<>();
        img.put("imageId", image.id);
        img.put("imageUrl", imageUrl(image.key));
        img.put("userCode", post.userCode);
        img.put("zensariaCode", post.code());
        img.put("timeStamp", image.timeStamp);
        img.put("createTime", image.timeStamp);
        return img;
    }

    /** A reply as CommentBean's CommentChildList and ReplyCommentBackBean.Entity read it. */
    private Map<String, Object> replyRow(Comment reply) {
        Store.User u = mStore.byCode(reply.userCode);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("commentChildrenId", reply.id);
        row.put("commentId", reply.parent.id);
        row.put("userCode", reply.userCode);
        row.put("nickName", u == null ? null : u.nickName);
        row.put("toUserCode", reply.toUserCode);
        row.put("toNickName", reply.toNickName);
        row.put("content", reply.content);
        row.put("timeStamp", reply.timeStamp);
        row.put("createTime", reply.timeStamp);
        row.put("lastUpdTime", reply.timeStamp);
        return row;
    }

    // ---------------------------------------------------------------- helpers

    /** Whether viewer may see a post: not deleted, and the author, or the post's level and the author's SECRET allow. */
    private boolean canSee(Store.User viewer, Post post) {
        if (post.deleted) {
            return false;
        }
        Store.User author = mStore.byCode(post.userCode);
        if (author == null) {
            return false;
        }
        if (viewer != null && viewer.userCode.equals(author.userCode)) {
            return true;
        }
        if (post.level == 2 || (post.level == 3 && (viewer == null || !mStore.isFriend(viewer.userCode, author.userCode)))) {
            return false;
        }
        return mStore.shows(viewer, author, author.zensariaLevel);
    }

    /** The images a post shows: its own, or for a forward the forwarded post's. */
    private List<Image> shownImages(Post post) {
        List<Image> images = new ArrayList<>();
        for (Image image : (post.status == 2 ? post.original : post).images) {
            if (!image.deleted) {
                images.add(image);
            }
        }
        return images;
    }

    private String firstImage(Post post) {
        List<Image> images = shownImages(post);
        return images.isEmpty() ? null : imageUrl(images.get(0).key);
    }

    private int commentCount(Post post) {
        int count = 0;
        for (Comment comment : post.comments) {
            if (!comment.deleted) {
                count++;
                for (Comment reply : comment.replies) {
                    if (!reply.deleted) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /** Counts a new comment for the post's author (RUNINGREPORT's message flags) unless the author wrote it. */
    private void noteComment(Post post, Store.User writer) {
        Store.User author = mStore.byCode(post.userCode);
        if (author != null && author != writer) {
            author.newCommentCount++;
        }
    }

    private void put(Post post) {
        post.id = mNextPostId++;
        post.timeStamp = Store.now();
        mPosts.put(post.id, post);
    }

    private List<Post> newestFirst() {
        List<Post> posts = new ArrayList<>(mPosts.values());
        java.util.Collections.reverse(posts);
        return posts;
    }

    private Post post(String id) {
        return mPosts.get(parse(id));
    }

    private Comment comment(String id) {
        return mComments.get(parse(id));
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Post levels from ShareActivity / ForwordActivity: 1 everyone (the default), 2 only me, 3 friends. */
    private static int level(String s) {
        int level = parse(s);
        return level == 2 || level == 3 ? level : 1;
    }

    /** offset/limit paging; all from offset when no limit is sent. */
    private static <T> List<T> page(List<T> list, StubServer.Request r) {
        int offset = Math.max(0, r.getInt("offset", 0));
        int limit = r.getInt("limit", Integer.MAX_VALUE);
        if (offset >= list.size() || limit <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(offset, (int) Math.min(list.size(), (long) offset + limit)));
    }

    private static Map<String, Object> isShow(int isShow) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isShow", isShow);
        return data;
    }

    private Reply urlData(String path) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", mServer.base() + path);
        return Reply.ok().data(data);
    }

    private RunApi.Run run(String runId) {
        return mStore.runs.get(parse(runId));
    }

    private static String clock(int seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            if (headersStart > body.length || body[start + delimiter.length] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                int from = headersEnd + 4;
                int to = next - 2;
                byte[] value = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, value, 0, value.length);
                parts.put(name, value);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String type(byte[] bytes) {
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            return "image/png";
        }
        if (bytes.length > 6 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            return "image/gif";
        }
        if (bytes.length > 12 && bytes[8] == 'W' && bytes[9] == 'E' && bytes[10] == 'B' && bytes[11] == 'P') {
            return "image/webp";
        }
        return "application/octet-stream";
    }

    /** Qiniu's etag: urlsafe-base64 of 0x16 + SHA-1 (one 4 MB block) or 0x96 + SHA-1 of the blocks' SHA-1s. */
    private static String etag(byte[] data) throws Exception {
        int block = 4 * 1024 * 1024;
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] digest;
        byte prefix;
        if (data.length <= block) {
            digest = sha1.digest(data);
            prefix = 0x16;
        } else {
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            for (int i = 0; i < data.length; i += block) {
                sha1.reset();
                sha1.update(data, i, Math.min(block, data.length - i));
                all.update(sha1.digest());
            }
            digest = all.digest();
            prefix = (byte) 0x96;
        }
        byte[] tag = new byte[digest.length + 1];
        tag[0] = prefix;
        System.arraycopy(digest, 0, tag, 1, digest.length);
        return Base64.getUrlEncoder().encodeToString(tag);
    }
}
