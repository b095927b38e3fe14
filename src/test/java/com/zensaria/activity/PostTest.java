/*
 * Robolectric tests of the screens a feed row leads to, run against the StubServer. The
 * PostFixture helpers seed users, follows, posts, runs, comments and likes through the server.
 * Each test then drives the activities and hands activity results back with receiveResult, since
 * Robolectric does not deliver them. The Photos provider lists picture files written by photo() so
 * the gallery can find them. Outcomes are checked both in the views and by reading the server's
 * JSON through PostFixture.api.
 */
package com.zensaria.activity;

import static com.zensaria.PostFixture.comment;
import static com.zensaria.PostFixture.follow;
import static com.zensaria.PostFixture.list;
import static com.zensaria.PostFixture.openFeed;
import static com.zensaria.PostFixture.openTab;
import static com.zensaria.PostFixture.post;
import static com.zensaria.PostFixture.pull;
import static com.zensaria.PostFixture.relayout;
import static com.zensaria.PostFixture.row;
import static com.zensaria.PostFixture.rows;
import static com.zensaria.PostFixture.run;
import static com.zensaria.PostFixture.runPost;
import static com.zensaria.PostFixture.sharedLink;
import static com.zensaria.PostFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zensaria.AppTestBase;
import com.zensaria.ForwordActivity;
import com.zensaria.MainActivity;
import com.zensaria.PostFixture;
import com.zensaria.R;
import com.zensaria.application.MyApplication;
import com.zensaria.bean.RunRecordBean;
import com.zensaria.gallery.GalleryActivity;
import com.zensaria.util.UpPicUtil;
import com.zensaria.view.RefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stubserver.Store;

/** A post's detail, publishing, my posts, the inbox and the pictures: the screens a feed row leads to. */
@RunWith(RobolectricTestRunner.class)
public class PostTest extends AppTestBase {

    @Before
    public void freshStart() {
        // A new process: the cache path is set again from the first screen's own cache directory.
        MyApplication.sCachePath = null;
    }

    /** Comment rows of the detail's list (its two header rows left out). */
    static int comments(ListView list) {
        // Subtracts the header rows counted by the adapter. With two headers and one comment, the
        // adapter reports 3 and this returns 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    static View commentRow(ListView list, int i) {
        // Index i counts comments only, so the header offset is added back. Passing a null
        // convertView builds a fresh row on each call, so repeated calls never share views.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** The reply lines under comment row i. */
    static ListView replies(ListView list, int i) {
        return (ListView) commentRow(list, i).findViewById(R.id.lv_child);
    }

    @Test
    public void commentReplyAndDeleteOnAPostDetail() throws Exception {
        Store.User me = signIn("13906000041", "Commenter");
        Store.User author = account("13906000042", "secret", "Post Author");
        // The commenter follows the author so that the author's post appears on the friends page
        // of the feed.
        follow(me, author);
        int id = post(author, "talk to me", 1, "c1");
        comment(author, id, "first!");

        MainActivity main = openFeed();
        RefreshListView friends = list(0);
        waitFor(() -> rows(friends) == 1);
        // Tapping the message area of the row opens the post detail. next() returns the activity
        // the feed started.
        row(friends, 0).findViewById(R.id.rl_msg).performClick();
        ZensariaDetailsActivity detail = next(main, ZensariaDetailsActivity.class);
        assertEquals("talk to me", ((TextView) detail.findViewById(R.id.tv_msg)).getText().toString());
        ListView list = (ListView) detail.findViewById(R.id.lv_comment);
        waitFor(() -> comments(list) == 1);

        type(detail, R.id.et_reply, "nice post");
        click(detail, R.id.tv_send);
        // The new comment comes first at index 0, which moves the author's "first!" to index 1.
        waitFor(() -> comments(list) == 2);
        assertEquals("nice post", text(commentRow(list, 0), R.id.tv_content));
        assertEquals("Commenter", text(commentRow(list, 0), R.id.tv_username));

        // Tapping reply on the author's comment makes the next send a reply to it. The reply line
        // shows the sender, a joining word, the target name, a colon and the text.
        commentRow(list, 1).findViewById(R.id.ll_reply).performClick();
        type(detail, R.id.et_reply, "thanks");
        click(detail, R.id.tv_send);
        waitFor(() -> replies(list, 1).getAdapter().getCount() == 1);
        assertEquals("Commenter回复Post Author:thanks",
                text(replies(list, 1).getAdapter().getView(0, null, list), R.id.tv_content));
        assertEquals(0, replies(list, 0).getAdapter().getCount());

        // The viewer tries to delete the author's comment. After a second of idling the count is
        // still 2, so no deletion happened for someone else's comment.
        commentRow(list, 1).findViewById(R.id.tv_del).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, comments(list));
        // Deleting the viewer's own comment does remove it.
        commentRow(list, 0).findViewById(R.id.tv_del).performClick();
        waitFor(() -> comments(list) == 1);
        String left = PostFixture.api("/comment/comment?zensariaId=" + id);
        // On the server, the author's comment and the reply under it remain, and only the deleted
        // comment is gone.
        assertTrue(left.contains("first!") && left.contains("thanks") && !left.contains("nice post"));
    }

    /** The device's photos as MediaStore lists them to the gallery screen. */
    public static class Photos extends ContentProvider {
        /**
         * Static and shared with the tests, which clear and refill it before registering the
         * provider.
         */
        static final List<String> sPaths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column is offered, one row per path. The projection, selection and
            // order are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : sPaths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A small real picture. */
    static byte[] png(int rgb) throws Exception {
        // A 40×30 image where column x has colour rgb + x. For 0x336699, column 5 is 0x33669E.
        // Different rgb values therefore give different PNG bytes.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, rgb + x);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A picture file on the device, e.g. one the camera took. */
    static File photo(File file, int rgb) throws Exception {
        // Creates the parent folders if needed and overwrites any existing file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png(rgb));
        return file;
    }

    /** The published post's row, back on the feed's friends page. */
    static View published(MainActivity main, String content) throws Exception {
        RefreshListView friends = list(0);
        // A pull to refresh reloads the friends page. Row 0 is the newest post once its text
        // matches.
        pull(friends);
        waitFor(() -> rows(friends) > 0 && content.equals(text(row(friends, 0), R.id.tv_msg)));
        return row(friends, 0);
    }

    @Test
    public void publishPhotosFromTheGalleryToFriendsOnly() throws Exception {
        Store.User me = signIn("13906000051", "Publisher");
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        Photos.sPaths.clear();
        Photos.sPaths.add(photo(new File(dir, "one.png"), 0x336699).getPath());
        Photos.sPaths.add(photo(new File(dir, "two.png"), 0x993366).getPath());
        // Registered under the "media" authority that MediaStore URIs use, so the gallery's image
        // query reaches Photos.
        Robolectric.buildContentProvider(Photos.class).create("media");

        MainActivity main = openFeed();
        click(main, R.id.title_right);
        // The feed's top-right button opens a dialog, and this option leads to the gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        GalleryActivity gallery = next(main, GalleryActivity.class);
        GridView grid = (GridView) gallery.findViewById(R.id.id_gridView);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        click(gallery, R.id.title_text_right);
        ShareActivity share = next(gallery, ShareActivity.class);
        // Two chosen pictures plus one more cell. In the text-only test, tapping that extra cell
        // reopens the gallery.
        assertEquals(3, ((GridView) share.findViewById(R.id.gv_pic)).getAdapter().getCount());

        type(share, R.id.et_thought, "two pictures & friends");
        click(share, R.id.rl_permission);
        SharePermissionActivity permission = next(share, SharePermissionActivity.class);
        // Choosing the partly-visible option and completing returns a result. The next line hands
        // it to the share screen by hand.
        click(permission, R.id.rl_part);
        click(permission, R.id.tv_complete);
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent,
                shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());
        assertEquals("部分可见", ((TextView) share.findViewById(R.id.tv_perm)).getText().toString());
        // Turns on the outside share. After publishing, a chooser is started whose wrapped intent
        // carries the post's link as text.
        click(share, R.id.iv_circle);
        // Publishing needs the upload token, which arrives asynchronously.
        waitFor(() -> UpPicUtil.mImageToken != null);
        click(share, R.id.title_right);
        waitFor(share::isFinishing);
        Intent[] moments = new Intent[1];
        // A one-element array, because a lambda cannot assign a local variable.
        waitFor(() -> (moments[0] = shadowOf(share).getNextStartedActivity()) != null);
        String link = ((Intent) moments[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.contains("/pages/zensaria/"));

        View row = published(main, "two pictures & friends");
        List<String> urls = new ArrayList<>();
        // actionCode=1 lists the user's own posts, newest first, so tList[0] is the post just
        // published.
        String feed = PostFixture.api("/zensaria/index?userCode=" + me.userCode + "&actionCode=1");
        JsonObject post = new JsonParser().parse(feed).getAsJsonObject().getAsJsonArray("tList").get(0).getAsJsonObject();
        for (JsonElement image : post.getAsJsonArray("imgList")) {
            urls.add(image.getAsJsonObject().get("imageUrl").getAsString());
        }
        assertEquals(2, urls.size());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_p1).getVisibility());
        for (String url : urls) {
            // Each image URL must be served by the server as an image, proving the upload
            // happened.
            HttpURLConnection image = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, image.getResponseCode());
            assertTrue(image.getContentType().startsWith("image/"));
        }
        Store.User stranger = account("13906000052", "secret", "Not A Friend");
        // A stranger listing Publisher's posts with actionCode=2 does not see this friends-only
        // post.
        assertTrue(!PostFixture.api("/zensaria/index?userCode=" + stranger.userCode + "&actionCode=2&nickName=Publisher")
                .contains("two pictures"));
    }

    @Test
    public void publishACameraPhotoThroughCropAndFilter() throws Exception {
        Store.User me = signIn("13906000061", "Camera Publisher");
        MainActivity main = openFeed();
        click(main, R.id.title_right);
        // This dialog option starts the camera for a result instead of the gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_end).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the file the camera would have written at TMP_PATH before delivering RESULT_OK.
        photo(new File(Environment.getExternalStorageDirectory(), MainActivity.TMP_PATH), 0x446688);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);

        ClipImageActivity clip = next(main, ClipImageActivity.class);
        click(clip, R.id.okBtn);
        // The crop screen's result is handed back to the feed by hand, and the feed then starts
        // the filter screen.
        shadowOf(main).receiveResult(new Intent(main, ClipImageActivity.class), shadowOf(clip).getResultCode(), null);
        FilterActivity filter = next(main, FilterActivity.class);
        ImageView picture = (ImageView) filter.findViewById(R.id.iv_pic);
        Drawable original = picture.getDrawable();
        assertNotNull(original);
        Thread.sleep(500);
        // Repeats the click until the filter has replaced the picture's drawable.
        waitFor(() -> {
            click(filter, R.id.iv_black);
            return picture.getDrawable() != original;
        });
        click(filter, R.id.tv_sure);
        ShareActivity share = next(filter, ShareActivity.class);
        type(share, R.id.et_thought, "fresh from the camera");
        waitFor(() -> UpPicUtil.mImageToken != null);
        click(share, R.id.title_right);
        waitFor(share::isFinishing);
        // Publishing also finishes the filter screen behind the share screen.
        assertTrue(filter.isFinishing());

        View row = published(main, "fresh from the camera");
        // A single picture shows only the first image slot.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_p0).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_p1).getVisibility());
        String feed = PostFixture.api("/zensaria/index?userCode=" + me.userCode + "&actionCode=1");
        String url = new JsonParser().parse(feed).getAsJsonObject().getAsJsonArray("tList").get(0).getAsJsonObject()
                .getAsJsonArray("imgList").get(0).getAsJsonObject().get("imageUrl").getAsString();
        // The upload must be the filtered photo.png from the filter's cache, matched by byte
        // length.
        byte[] saved = Files.readAllBytes(new File(filter.getExternalCacheDir(), "photo.png").toPath());
        HttpURLConnection image = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(saved.length, image.getContentLength());
    }

    @Test
    public void shareARunFromItsDetailAsAPost() throws Exception {
        Store.User me = signIn("13906000071", "Run Poster");
        int runId = run(me, 5000, 1500);
        // The run is read back from the server and passed in the form the detail screen takes: the
        // record, the run id from its first location, and type "2".
        RunRecordBean.TList record = new Gson().fromJson(PostFixture.api("/admin/reqMotionRecord?userCode=" + me.userCode),
                RunRecordBean.class).tList.get(0);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RecordDetailActivity.class)
                .putExtra("record", record).putExtra("runId", record.locations.get(0).runId + "").putExtra("type", "2");
        RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, open).setup().get();
        click(detail, R.id.iv_share);
        // Two seconds of idling let the detail screen start the share screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShareActivity share = next(detail, ShareActivity.class);
        // The 5000-metre run is labelled with 5.00km.
        assertEquals("跑步5.00km", ((TextView) share.findViewById(R.id.tv_des_first)).getText().toString());
        type(share, R.id.et_thought, "five k done");
        waitFor(() -> UpPicUtil.mImageToken != null);
        click(share, R.id.title_right);
        waitFor(share::isFinishing);

        JsonObject post = new JsonParser().parse(PostFixture.api("/zensaria/index?userCode=" + me.userCode
                + "&actionCode=1")).getAsJsonObject().getAsJsonArray("tList").get(0).getAsJsonObject();
        assertEquals("five k done", post.get("content").getAsString());
        // A run post is saved with status 3, carries the run's id and has one picture.
        assertEquals(3, post.get("status").getAsInt());
        assertEquals(String.valueOf(runId), post.get("runId").getAsString());
        assertEquals(1, post.getAsJsonArray("imgList").size());
        View row = published(openFeed(), "five k done");
        assertTrue(text(row, R.id.tv_track).contains("5.0"));
    }

    @Test
    public void shareARouteSnapshotAsAPostAndOutside() throws Exception {
        Store.User me = signIn("13906000081", "Snap Sharer");
        // The snapshot file sits in the external cache under the name given in the "name" extra.
        File snap = photo(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "snap_list.png"), 0x228844);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SnapActivity.class).putExtra("name", "snap_list.png")
                .putExtra("distance", "5.00").putExtra("time", "00:25:00").putExtra("speed", "5'00\"");
        SnapActivity snapScreen = Robolectric.buildActivity(SnapActivity.class, open).setup().get();

        click(snapScreen, R.id.bt_share_other);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_friend_circle).performClick();
        Intent send = shadowOf(snapScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(snapScreen, R.id.bt_share_zensaria);
        ShareActivity share = next(snapScreen, ShareActivity.class);
        type(share, R.id.et_thought, "my route");
        waitFor(() -> UpPicUtil.mImageToken != null);
        click(share, R.id.title_right);
        waitFor(share::isFinishing);
        JsonObject post = new JsonParser().parse(PostFixture.api("/zensaria/index?userCode=" + me.userCode
                + "&actionCode=1")).getAsJsonObject().getAsJsonArray("tList").get(0).getAsJsonObject();
        assertEquals("my route", post.get("content").getAsString());
        assertEquals(1, post.getAsJsonArray("imgList").size());
        String url = post.getAsJsonArray("imgList").get(0).getAsJsonObject().get("imageUrl").getAsString();
        // The uploaded picture has the snapshot file's length.
        assertEquals(snap.length(), new URL(url).openConnection().getContentLength());
    }

    @Test
    public void myPostsListAndDeleteOne() throws Exception {
        Store.User me = signIn("13906000091", "Own Poster");
        int old = post(me, "older post", 1, "o1");
        post(me, "newer post", 1, "n1", "n2");
        // The run post is made last, so it heads the list.
        runPost(me, "a run of mine", run(me, 2000, 700), "m");

        // As the Me tab opens it.
        ZensariaActivity mine = Robolectric.buildActivity(ZensariaActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ZensariaActivity.class).putExtra("nickName", "Own Poster")).setup().get();
        RefreshListView list = (RefreshListView) mine.findViewById(R.id.lv_list);
        // The adapter is null until the first load finishes.
        waitFor(() -> list.getAdapter() != null && rows(list) == 3);
        assertEquals("Own Poster", ((TextView) mine.findViewById(R.id.title_center)).getText().toString());
        assertTrue(text(row(list, 0), R.id.tv_track).contains("2.0"));
        assertEquals("newer post", text(row(list, 1), R.id.tv_msg));
        row(list, 0).findViewById(R.id.ll_share).performClick();
        // A run post's share link points at the run's page. Idling then lets the success toast
        // appear, with its leading space.
        assertTrue(sharedLink(mine).contains("/pages/run/"));
        ShadowLooper.idleMainLooper();
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());

        View oldest = row(list, 2);
        assertEquals("older post", text(oldest, R.id.tv_msg));
        oldest.findViewById(R.id.tv_delete).performClick();
        // Deletion waits for the dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> rows(list) == 2);
        String left = PostFixture.api("/zensaria/index?userCode=" + me.userCode + "&actionCode=1");
        assertTrue(left.contains("newer post") && !left.contains("older post"));
        // Asking the server for the deleted post by its id now gives success false.
        assertTrue(PostFixture.api("/zensaria/oneZensaria?userCode=" + me.userCode + "&zensariaId=" + old)
                .contains("\"success\":false"));
    }

    /** Row i of a plain list as the list draws it. */
    static View item(ListView list, int i) {
        // No header offset here, unlike commentRow.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void inboxCommentsAndLikesOpenTheirPosts() throws Exception {
        Store.User me = signIn("13906000101", "Inbox Owner");
        Store.User fan = account("13906000102", "secret", "Kind Fan");
        int first = post(me, "first of mine", 1, "i1");
        int second = post(me, "second of mine", 1, "i2");
        comment(fan, first, "love it");
        // The owner's own comment on their post is not counted in the inbox.
        comment(me, first, "my own note");
        PostFixture.like(fan, second);

        MainActivity main = openTab(R.id.rb_bottom_message);
        click(main, R.id.rl_com_count);
        CommentActivity comments = next(main, CommentActivity.class);
        ListView commentList = (ListView) comments.findViewById(R.id.lv_comment);
        // One row (the owner's own note is no news) and the "earlier comments" footer, which finds no more.
        waitFor(() -> commentList.getAdapter().getCount() == 1 + commentList.getFooterViewsCount());
        assertEquals("Kind Fan", text(item(commentList, 0), R.id.tv_name));
        assertEquals("love it", text(item(commentList, 0), R.id.tv_mes));
        // Position 1 is the footer. Tapping it asks for earlier comments and toasts that there are
        // none.
        commentList.performItemClick(null, 1, 1);
        String noMore = comments.getString(R.string.there_is_no_more_data);
        waitFor(() -> noMore.equals(ShadowToast.getTextOfLatestToast()));
        commentList.performItemClick(null, 0, 0);
        ZensariaDetailsActivity post = next(comments, ZensariaDetailsActivity.class);
        assertEquals("first of mine", ((TextView) post.findViewById(R.id.tv_msg)).getText().toString());

        click(main, R.id.rl_fav_count);
        FavActivity likes = next(main, FavActivity.class);
        ListView likeList = (ListView) likes.findViewById(R.id.lv_fav);
        waitFor(() -> likeList.getAdapter().getCount() == 1 + likeList.getFooterViewsCount());
        assertEquals("Kind Fan", text(item(likeList, 0), R.id.tv_name));
        likeList.performItemClick(null, 0, 0);
        ZensariaDetailsActivity liked = next(likes, ZensariaDetailsActivity.class);
        assertEquals("second of mine", ((TextView) liked.findViewById(R.id.tv_msg)).getText().toString());
        ImageView heart = (ImageView) liked.findViewById(R.id.title_right_secend);
        // Robolectric's shadow reports which resource the heart drawable came from.
        assertEquals(R.drawable.title_fav_cancle, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bigPicturesPageSaveAndOpenTheirPost() throws Exception {
        Store.User me = signIn("13906000111", "Picture Viewer");
        Store.User friend = account("13906000112", "secret", "Photographer");
        follow(me, friend);
        post(friend, "an older one", 1, "x");
        // Real PNG uploads, so the big-picture pages get actual images to show and save.
        post(friend, "three shots", 1, PostFixture.upload(png(0x112233)), PostFixture.upload(png(0x445566)),
                PostFixture.upload(png(0x778899)));

        MainActivity main = openFeed();
        RefreshListView friends = list(0);
        waitFor(() -> rows(friends) == 2);
        // Lays the list out so its child views exist. The first child after the headers is the
        // newest row, "three shots".
        relayout(friends);
        ViewGroup pages = (ViewGroup) friends.getChildAt(friends.getHeaderViewsCount()).findViewById(R.id.vp);
        pages.getChildAt(0).findViewById(R.id.iv_big_pic).performClick();
        BigImgAc big = next(main, BigImgAc.class);
        TextView counter = (TextView) big.findViewById(R.id.tv_fangda);
        // The counter is page/total: it starts at 1/3 and moving to index 2 shows 3/3.
        assertEquals("1/3", counter.getText().toString());
        ViewPager bigPages = (ViewPager) big.findViewById(R.id.vp_fangda);
        bigPages.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
        // Idles the looper in short steps until the last page has a drawable and a height, so
        // saving has a loaded picture.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return ((ImageView) bigPages.getChildAt(bigPages.getChildCount() - 1)).getDrawable() != null
                    && bigPages.getChildAt(bigPages.getChildCount() - 1).getHeight() > 0;
        });
        assertEquals("赞0", ((TextView) big.findViewById(R.id.tv_tfav)).getText().toString());

        click(big, R.id.tv_save);
        assertEquals(big.getString(R.string.save_pic_success), ShadowToast.getTextOfLatestToast());
        // Saving writes exactly one non-empty file into the Zensaria folder on external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Zensaria").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        // The comment button opens the picture's post, whose detail shows all three pictures.
        click(big, R.id.tv_tcomment);
        ZensariaDetailsActivity detail = next(big, ZensariaDetailsActivity.class);
        assertEquals("three shots", ((TextView) detail.findViewById(R.id.tv_msg)).getText().toString());
        ViewPager detailPages = (ViewPager) detail.findViewById(R.id.vp);
        assertEquals(3, detailPages.getAdapter().getCount());
    }

    @Test
    public void myAlbumShowsAndDeletesPictures() throws Exception {
        Store.User me = signIn("13906000121", "Album Owner");
        // Likes the two-picture post, then adds a one-picture post with two comments.
        PostFixture.like(me, post(me, "two", 1, "a1", "a2"));
        int one = post(me, "one", 1, "b1");
        comment(me, one, "first");
        comment(me, one, "second");

        // As the Me tab opens it.
        PhotoActivity album = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.gv_photo);
        // Three pictures across the two posts.
        waitFor(() -> grid.getAdapter().getCount() == 3);

        // the counts, and the post they open, are those of the page shown (its neighbour is built too)
        grid.performItemClick(null, 0, 0);
        BigImgAc first = next(album, BigImgAc.class);
        assertEquals("赞0", ((TextView) first.findViewById(R.id.tv_tfav)).getText().toString());
        assertEquals("评论2", ((TextView) first.findViewById(R.id.tv_tcomment)).getText().toString());
        click(first, R.id.tv_tcomment);
        ZensariaDetailsActivity opened = next(first, ZensariaDetailsActivity.class);
        assertEquals("one", ((TextView) opened.findViewById(R.id.tv_msg)).getText().toString());

        grid.performItemClick(null, 1, 1);
        BigImgAc big = next(album, BigImgAc.class);
        assertEquals("2/3", ((TextView) big.findViewById(R.id.tv_fangda)).getText().toString());

        // A long press on position 1 asks to delete it. Afterwards the server's list still holds
        // b1 and a2 but not a1.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 2);
        String left = PostFixture.api("/image/personImage?userCode=" + me.userCode + "&actionCode=1");
        assertTrue(left.contains("/images/b1") && left.contains("/images/a2") && !left.contains("/images/a1"));

        // Position 0 is b1, the only picture of its post. Deleting it is refused with a toast and
        // the grid keeps two cells.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        String refused = album.getString(R.string.last_image_can_not_del);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void aPostLeftWithoutPicturesIsTextOnlyAndCanBeOpenedAndForwarded() throws Exception {
        Store.User me = signIn("13906000131", "Text Poster");
        Photos.sPaths.clear();
        Photos.sPaths.add(photo(new File(Environment.getExternalStorageDirectory(), "DCIM/t/only.png"), 0x123456).getPath());
        Robolectric.buildContentProvider(Photos.class).create("media");
        MainActivity main = openFeed();
        click(main, R.id.title_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        GalleryActivity gallery = next(main, GalleryActivity.class);
        GridView grid = (GridView) gallery.findViewById(R.id.id_gridView);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        click(gallery, R.id.title_text_right);
        ShareActivity share = next(gallery, ShareActivity.class);

        GridView pictures = (GridView) share.findViewById(R.id.gv_pic);
        // Cell 1 is the extra cell after the single picture, and tapping it reopens the gallery.
        pictures.getAdapter().getView(1, null, pictures).performClick();
        GalleryActivity again = next(share, GalleryActivity.class);
        GridView grid2 = (GridView) again.findViewById(R.id.id_gridView);
        waitFor(() -> grid2.getAdapter().getCount() == 1);
        // Tapping the same photo in the reopened gallery and confirming leaves the share screen
        // with one cell and no pictures.
        grid2.performItemClick(null, 0, 0);
        click(again, R.id.title_text_right);
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent,
                shadowOf(again).getResultCode(), null);
        assertEquals(1, pictures.getAdapter().getCount());
        type(share, R.id.et_thought, "just words");
        waitFor(() -> UpPicUtil.mImageToken != null);
        click(share, R.id.title_right);
        waitFor(share::isFinishing);

        View row = published(main, "just words");
        // A post without pictures hides the picture pager.
        assertEquals(View.GONE, row.findViewById(R.id.vp).getVisibility());
        row.findViewById(R.id.rl_msg).performClick();
        ZensariaDetailsActivity detail = next(main, ZensariaDetailsActivity.class);
        assertEquals("just words", ((TextView) detail.findViewById(R.id.tv_msg)).getText().toString());

        // Forwarding shows the post's text, and once published, the forward is stored with that
        // text as shareComment.
        row.findViewById(R.id.ll_share).performClick();
        ForwordActivity forward = next(main, ForwordActivity.class);
        assertEquals("just words", ((TextView) forward.findViewById(R.id.tv_fro_msg)).getText().toString());
        click(forward, R.id.title_right);
        waitFor(forward::isFinishing);
        assertTrue(PostFixture.api("/zensaria/index?userCode=" + me.userCode + "&actionCode=1")
                .contains("\"shareComment\":\"just words\""));
    }

    @Test
    public void aPostDetailSharesThePostsOwnPage() throws Exception {
        Store.User me = signIn("13906000141", "Detail Sharer");
        // A filler post, then the run post, then the picture post. The feed lists them newest
        // first, so row 0 is the picture post and row 1 is the run post.
        PostFixture.post(me, "filler", 1, "f");
        int runId = run(me, 4200, 1300);
        int runPostId = runPost(me, "run to share", runId, "map4");
        int picturePostId = post(me, "picture to share", 1, "p4");

        MainActivity main = openFeed();
        RefreshListView friends = list(0);
        waitFor(() -> rows(friends) == 3);
        row(friends, 0).findViewById(R.id.rl_msg).performClick();
        ZensariaDetailsActivity picture = next(main, ZensariaDetailsActivity.class);
        click(picture, R.id.title_right);
        // From the detail of either kind of post, sharing links to the post's own page by post id.
        assertTrue(sharedLink(picture).endsWith("/pages/zensaria/" + picturePostId));

        row(friends, 1).findViewById(R.id.rl_msg).performClick();
        ZensariaDetailsActivity track = next(main, ZensariaDetailsActivity.class);
        assertTrue(((TextView) track.findViewById(R.id.tv_track)).getText().toString().contains("4.2"));
        click(track, R.id.title_right);
        String link = sharedLink(track);
        assertTrue(link, link.endsWith("/pages/zensaria/" + runPostId));
        HttpURLConnection page = (HttpURLConnection) new URL(link).openConnection();
        // The shared link is a page the server serves with status 200.
        assertEquals(200, page.getResponseCode());
    }
}
