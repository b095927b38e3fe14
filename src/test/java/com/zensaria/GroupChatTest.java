/*
 * Tests group chat screens end to end. They cover creating a group from followed people and a
 * search, renaming it and setting its notice, adding and removing members, handing it over,
 * leaving and dissolving it, pinning and muting it, searching and clearing its history, and
 * starting a group from a single chat. They also check the size and owner-only rules. Most tests
 * put members and groups straight into the server store, log one account in, and walk the screens
 * with open and back, so results reach the screen that started them. Assertions check the store
 * (members, owner, blocked) and what screens show. A second member then logs in to see the notices
 * the changes left.
 */
package com.zensaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.zensaria.activity.ChatActivity;
import com.zensaria.activity.EidtGNotifyActivity;
import com.zensaria.activity.GroupNameActivity;
import com.zensaria.activity.GroupNotifyActivity;
import com.zensaria.hy.GroupSearchMessageActivity;
import com.zensaria.util.UpPicUtil;
import com.zensaria.view.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.GroupApi;
import stubserver.Store;

/** Group chats: the group list, creating a group, the group's info screens. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest extends ChatTestBase {

    /** The names under the member grid's icons (the add/remove/all icons have none). */
    static List<String> grid(Activity info) {
        // Each grid item is built fresh from the adapter, with nothing to recycle. Action icons
        // add empty strings after the member names, so the list shows both the members and how
        // many actions the viewer gets.
        GridView grid = (GridView) info.findViewById(R.id.gv_icons);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Clicks the icon of the member grid's item at the position (from the end when negative). */
    static void clickGrid(Activity info, int position) {
        GridView grid = (GridView) info.findViewById(R.id.gv_icons);
        // A negative position counts back from the end: with five items, minus three picks index
        // two, the first action icon.
        int count = grid.getAdapter().getCount();
        // The click goes to the icon inside a freshly built item, not to the grid's item click, so
        // only the icon's own listener runs.
        grid.getAdapter().getView(position < 0 ? count + position : position, null, grid)
                .findViewById(R.id.civ_icon).performClick();
    }

    /** The names a list of people shows (below the letter headers of the follow list). */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows under a letter header keep the person inside rl_item; rows without it are the
            // person themselves.
            View item = row.findViewById(R.id.rl_item) != null ? row.findViewById(R.id.rl_item) : row;
            names.add(((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Clicks the list's row that shows the name. */
    static void clickName(ListView list, String name) {
        // The name must be one the list shows. getChildAt takes a child index, which matches the
        // adapter position only while the list is scrolled to its top.
        int i = names(list).indexOf(name);
        list.performItemClick(list.getChildAt(i), i, i);
    }

    /** A tap on the switch, once it has settled (its delayed turn has come and its animation drawn). */
    static void tap(View view) {
        // Lets delayed posts of the last 400 ms run on the main looper, so a switch that turns
        // after a delay has turned before the next tap.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // A view not yet laid out has width or height zero, and a bitmap needs at least one pixel,
        // hence the max with one.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        // Drawing a dozen frames gives an animation that advances on each draw the chance to
        // finish.
        for (int i = 0; i < 12; i++) {
            view.draw(new Canvas(frame));
        }
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and point make a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * The creator follows both others and starts a group from the group list: the first is chosen from the follow
     * list, the second searched for by the query until the search shows only that person.
     */
    static StartGChatActivity chooseOneThenSearch(Store.User creator, Store.User chosen, Store.User searched,
                                                  String query) throws Exception {
        // Follows are stored before the log in so that the follow list the app loads afterwards
        // has both people.
        follow(creator, chosen);
        follow(creator, searched);
        logIn(creator);
        AllGChatActivity groups = Robolectric.buildActivity(AllGChatActivity.class).setup().get();
        click(groups, R.id.title_right);
        StartGChatActivity start = next(groups, StartGChatActivity.class);
        ListView follows = (ListView) start.findViewById(R.id.lv_follow);
        waitFor(() -> follows.getAdapter() != null && follows.getAdapter().getCount() == 2);
        // The group created later gets an image under the server's images path, so the upload
        // token is awaited first.
        waitFor(() -> UpPicUtil.mImageToken != null);
        clickName(follows, chosen.nickName);
        EditText search = (EditText) start.findViewById(R.id.et_search);
        search.setText(query);
        // Acts as the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) start.findViewById(R.id.lv_search);
        // The search runs on a server reply; it is polled until it shows exactly the searched
        // person.
        waitFor(() -> names(found).equals(Arrays.asList(searched.nickName)));
        return start;
    }

    @Test
    public void aGroupIsCreatedFromFollowedPeopleAndTheyAreInvited() throws Exception {
        Store.User ann = member("13908000101", "Ann81");
        Store.User ben = member("13908000102", "Ben81");
        Store.User cat = member("13908000103", "Cat81");
        StartGChatActivity start = chooseOneThenSearch(ann, ben, cat, "Cat");
        ListView found = (ListView) start.findViewById(R.id.lv_search);
        // The place line is built from the member's city and area: 杭州市 and 西湖区 show as 杭州 西湖区.
        assertEquals("杭州 西湖区", ((TextView) found.getAdapter().getView(0, null, found)
                .findViewById(R.id.tv_addr)).getText().toString());
        found.performItemClick(found.getChildAt(0), 0, 0);
        // The count in the confirm button includes the creator: one chosen from the follow list,
        // one from the search, plus the creator gives three.
        assertEquals("确定(3)", ((TextView) start.findViewById(R.id.title_text_right)).getText().toString());
        click(start, R.id.title_text_right);
        ChatActivity chat = next(start, ChatActivity.class);

        // For a group chat the chat's userId is the group id.
        GroupApi.Group group = sServer.store.groups.get(chat.userId);
        assertEquals(new HashSet<>(Arrays.asList(ann.imUserName, ben.imUserName, cat.imUserName)),
                new HashSet<>(group.members));
        assertTrue(group.imageUrl.startsWith(sServer.base() + "/images/"));
        waitFor(() -> rows(chat).equals(Arrays.asList("notice: Ann81邀请您加入该群")));
        // The default name joins the three nicks with 、. Their order is not fixed here, so sets
        // are compared.
        assertEquals(new HashSet<>(Arrays.asList("Ann81", "Ben81", "Cat81")),
                new HashSet<>(Arrays.asList(group.groupName.split("、"))));

        logIn(ben);
        // Ben sees the same invitation notice in his copy of the group.
        ChatActivity bensChat = openFirstGroup();
        assertEquals(group.groupId, bensChat.userId);
        waitFor(() -> rows(bensChat).equals(Arrays.asList("notice: Ann81邀请您加入该群")));
    }

    @Test
    public void aSearchedPersonWithTheSameAvatarAsOneChosenIsChosenToo() throws Exception {
        Store.User ann = member("13908000231", "Amy82");
        Store.User ben = member("13908000232", "Bob82");
        Store.User cat = member("13908000233", "Cyd82");
        // Two different people now share one avatar; the search pick must still count as a new
        // member, raising the count to three.
        cat.imageUrl = ben.imageUrl;
        StartGChatActivity start = chooseOneThenSearch(ann, ben, cat, "Cyd");
        ListView found = (ListView) start.findViewById(R.id.lv_search);
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertEquals("确定(3)", ((TextView) start.findViewById(R.id.title_text_right)).getText().toString());
    }

    @Test
    public void theOwnerRenamesTheGroupAndSetsItsNotice() throws Exception {
        Store.User ann = member("13908000111", "Ann811");
        Store.User ben = member("13908000112", "Ben811");
        group("908000111", "Morning", ann, ben);
        logIn(ann);
        ChatActivity chat = openFirstGroup();
        GChatMesActivity info = details(chat);
        // Two members plus three action icons: the owner's layout.
        waitFor(() -> grid(info).equals(Arrays.asList("Ann811", "Ben811", "", "", "")));
        assertEquals("Morning", ((TextView) info.findViewById(R.id.tv_gname)).getText().toString());

        click(info, R.id.rl_gname);
        GroupNameActivity name = open(info, GroupNameActivity.class);
        type(name, R.id.et_gname, "Evening");
        click(name, R.id.title_text_right);
        // The rename finishes its screen only after the server replies; back then destroys it and
        // hands its result to the info screen.
        waitFor(name::isFinishing);
        back(name, info);
        assertEquals("Evening", sServer.store.groups.get("908000111").groupName);
        assertEquals("Evening", ((TextView) info.findViewById(R.id.tv_gname)).getText().toString());

        click(info, R.id.rl_notify);
        GroupNotifyActivity notice = open(info, GroupNotifyActivity.class);
        // The title button of the notice screen opens its editor; the notice screen then shows the
        // saved text before the user leaves it.
        click(notice, R.id.title_text_right);
        EidtGNotifyActivity edit = open(notice, EidtGNotifyActivity.class);
        type(edit, R.id.et_notify, "Bring water");
        click(edit, R.id.title_text_right);
        waitFor(edit::isFinishing);
        back(edit, notice);
        assertEquals("Bring water", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        click(notice, R.id.title_left);
        back(notice, info);
        assertEquals("Bring water", sServer.store.groups.get("908000111").desc);
        assertEquals("Bring water", ((TextView) info.findViewById(R.id.tv_notify)).getText().toString());

        logIn(ben);
        ChatActivity bens = openFirstGroup();
        // Ben's chat shows the rename as a notice, and the notice as a message from Ann that
        // starts with @所有人.
        waitFor(() -> rows(bens).equals(Arrays.asList("notice: 群名称修改为\"Evening\"了",
                "Ann811 | @所有人\n群公告:Bring water")));
        GChatMesActivity bensInfo = details(bens);
        waitFor(() -> "Evening".equals(((TextView) bensInfo.findViewById(R.id.tv_gname)).getText().toString()));
        assertEquals("Bring water", ((TextView) bensInfo.findViewById(R.id.tv_notify)).getText().toString());
    }

    @Test
    public void theOwnerAddsFollowedPeopleAndRemovesMembers() throws Exception {
        Store.User ann = member("13908000121", "Ann812");
        Store.User ben = member("13908000122", "Ben812");
        Store.User cat = member("13908000123", "Cat812");
        Store.User dan = member("13908000124", "Dan812");
        follow(ann, ben);
        follow(ann, cat);
        follow(ann, dan);
        // Ann follows three people, but Ben is already in the group, so only Cat and Dan can be
        // added.
        group("908000121", "Runners", ann, ben);
        logIn(ann);
        GChatMesActivity info = details(openFirstGroup());
        waitFor(() -> grid(info).size() == 5);

        // With five items, minus three is index two: the add icon.
        clickGrid(info, -3);
        AddGMemberActivity add = open(info, AddGMemberActivity.class);
        ListView candidates = (ListView) add.findViewById(R.id.lv_member);
        waitFor(() -> new HashSet<>(names(candidates)).equals(new HashSet<>(Arrays.asList("Cat812", "Dan812"))));
        clickName(candidates, "Cat812");
        click(add, R.id.title_text_right);
        waitFor(add::isFinishing);
        back(add, info);
        // The new member is appended after the existing ones.
        assertEquals(Arrays.asList(ann.imUserName, ben.imUserName, cat.imUserName),
                sServer.store.groups.get("908000121").members);
        assertEquals(Arrays.asList("Ann812", "Ben812", "Cat812", "", "", ""), grid(info));

        // Minus two is the remove icon; its list holds every member, the owner too.
        clickGrid(info, -2);
        EditGroupMemberActivity remove = open(info, EditGroupMemberActivity.class);
        ListView members = (ListView) remove.findViewById(R.id.lv_member);
        assertEquals(Arrays.asList("Ann812", "Ben812", "Cat812"), names(members));
        EditText search = (EditText) remove.findViewById(R.id.et_search);
        search.setText("Ben");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) remove.findViewById(R.id.lv_search);
        waitFor(() -> names(found).equals(Arrays.asList("Ben812")));
        // The pick is made in the search results; cancelling the search shows the full list again
        // and keeps the pick, since Ben is removed below.
        found.performItemClick(found.getChildAt(0), 0, 0);
        click(remove, R.id.tv_cancel);
        assertEquals(View.VISIBLE, members.getVisibility());
        click(remove, R.id.title_text_right);
        waitFor(remove::isFinishing);
        back(remove, info);
        assertEquals(Arrays.asList(ann.imUserName, cat.imUserName), sServer.store.groups.get("908000121").members);
        assertEquals(Arrays.asList("Ann812", "Cat812", "", "", ""), grid(info));

        // Minus one is the icon that lists all members.
        clickGrid(info, -1);
        EditGroupMemberActivity all = open(info, EditGroupMemberActivity.class);
        assertEquals(Arrays.asList("Ann812", "Cat812"), names((ListView) all.findViewById(R.id.lv_member)));

        logIn(cat);
        ChatActivity cats = openFirstGroup();
        // Cat, added later, sees the notice of her own invitation.
        waitFor(() -> rows(cats).equals(Arrays.asList("notice: Ann812邀请了Cat812加入了群聊")));
    }

    @Test
    public void theOwnerHandsTheGroupOverLeavesAndTheNewOwnerDissolvesIt() throws Exception {
        Store.User ann = member("13908000131", "Ann813");
        Store.User ben = member("13908000132", "Ben813");
        Store.User cat = member("13908000133", "Cat813");
        group("908000131", "Hills", ann, ben, cat);
        logIn(ann);
        AllGChatActivity groups = Robolectric.buildActivity(AllGChatActivity.class).setup().get();
        ChatActivity chat = openFirstGroup(groups);
        GChatMesActivity info = details(chat);
        // Three members plus the owner's three action icons.
        waitFor(() -> grid(info).size() == 6);

        click(info, R.id.tv_change_holder);
        ChangeGHolerActivity change = open(info, ChangeGHolerActivity.class);
        clickName((ListView) change.findViewById(R.id.lv_member), "Ben813");
        click(change, R.id.title_text_right);
        waitFor(change::isFinishing);
        back(change, info);
        assertEquals(ben.imUserName, sServer.store.groups.get("908000131").owner);
        // Once Ben owns the group, Ann's grid has only two action icons, a member's layout.
        assertEquals(Arrays.asList("Ann813", "Ben813", "Cat813", "", ""), grid(info));

        click(info, R.id.tv_leave);
        // Leaving finishes the info screen. Back then hands its result to the chat, which finishes
        // as well.
        waitFor(info::isFinishing);
        back(info, chat);
        assertTrue(chat.isFinishing());
        assertEquals(Arrays.asList(ben.imUserName, cat.imUserName), sServer.store.groups.get("908000131").members);
        // openFirstGroup waits for more than one row, so a count of one here is the list once this
        // group has gone.
        waitFor(() -> ((ListView) groups.findViewById(R.id.lv_gchat)).getAdapter().getCount() == 1);

        logIn(ben);
        ChatActivity bens = openFirstGroup();
        waitFor(() -> rows(bens).equals(Arrays.asList("notice: Ben813成为了新的群主")));
        GChatMesActivity bensInfo = details(bens);
        waitFor(() -> grid(bensInfo).equals(Arrays.asList("Ben813", "Cat813", "", "", "")));
        click(bensInfo, R.id.tv_leave);
        waitFor(bensInfo::isFinishing);
        // Ben is the owner now, so his leaving removes the group from the server.
        assertNull(sServer.store.groups.get("908000131"));
    }

    @Test
    public void aMemberPinsAndMutesTheGroup() throws Exception {
        Store.User ann = member("13908000141", "Ann814");
        Store.User ben = member("13908000142", "Ben814");
        Store.User cat = member("13908000143", "Cat814");
        group("908000141", "Track", ann, ben);
        logIn(ann);
        send(openFirstGroup(), "first");
        logIn(cat);
        // Cat's single message to Ben is sent after Ann's group message.
        send(chatWith(ben), "hey");

        logIn(ben);
        MainActivity main = mainScreen();
        click(main, R.id.rb_bottom_message);
        waitFor(() -> main.findViewById(R.id.lv_message) != null);
        ListView tab = (ListView) main.findViewById(R.id.lv_message);
        // The first two rows of the message tab are skipped; the later message puts Cat ahead of
        // the group.
        waitFor(() -> names(tab).subList(2, names(tab).size()).equals(Arrays.asList("Cat814", "Track")));

        GChatMesActivity info = details(openFirstGroup());
        // Turns on pinning, then muting, each tap waiting for the switch to settle.
        tap(info.findViewById(R.id.sv_top));
        tap(info.findViewById(R.id.sv_mes));
        GroupApi.Group group = sServer.store.groups.get("908000141");
        // Muting ends on the server by adding Ben to the group's blocked set.
        waitFor(() -> group.blocked.contains(ben.imUserName));
        assertTrue(((SwitchView) info.findViewById(R.id.sv_mes)).isOpened());
        click(info, R.id.title_left);
        back(info, main);
        // After pinning, the group stays above Cat even though Cat's message is newer.
        waitFor(() -> names(tab).subList(2, names(tab).size()).equals(Arrays.asList("Track", "Cat814")));
        // The main screen's tab fragments are kept app-wide, so it is destroyed before other
        // accounts log in.
        close(main);

        logIn(ann);
        send(openFirstGroup(), "second");
        logIn(ben);
        ChatActivity chat = openFirstGroup();
        // The message Ann sent while Ben had the group muted does not reach his chat.
        assertEquals(Arrays.asList("Ann814 | first"), rows(chat));
        GChatMesActivity again = details(chat);
        assertTrue(((SwitchView) again.findViewById(R.id.sv_mes)).isOpened());
        tap(again.findViewById(R.id.sv_mes));
        // Unmuting removes Ben from the blocked set, so the third message reaches him.
        waitFor(() -> !group.blocked.contains(ben.imUserName));
        logIn(ann);
        send(openFirstGroup(), "third");
        logIn(ben);
        assertEquals(Arrays.asList("Ann814 | first", "Ann814 | third"), rows(openFirstGroup()));
    }

    @Test
    public void aMemberSearchesTheHistoryAndClearsIt() throws Exception {
        Store.User ann = member("13908000151", "Ann815");
        Store.User ben = member("13908000152", "Ben815");
        group("908000151", "Trail", ann, ben);
        logIn(ann);
        ChatActivity anns = openFirstGroup();
        send(anns, "first run");
        send(anns, "rest day");
        send(anns, "second run");

        logIn(ben);
        GChatMesActivity info = details(openFirstGroup());
        click(info, R.id.tv_search_mes);
        GroupSearchMessageActivity search = open(info, GroupSearchMessageActivity.class);
        // Typing alone runs the search, with no search key.
        type(search, R.id.query, "run");
        ListView found = (ListView) search.findViewById(R.id.listview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            View row = found.getAdapter().getView(i, null, found);
            texts.add(((TextView) row.findViewById(R.id.name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.message)).getText());
        }
        // Only the two messages that contain run match, newest first.
        assertEquals(Arrays.asList("Ann815 | second run", "Ann815 | first run"), texts);
        type(search, R.id.query, "swim");
        // A query with no match shows the empty-result view.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_result).getVisibility());

        click(info, R.id.tv_del_mes);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // Confirming the dialog deletes the local conversation; the chat client then has none for
        // the group id.
        assertNull(EMClient.getInstance().chatManager().getConversation("908000151"));

        logIn(ann);
        send(openFirstGroup(), "new week");
        logIn(ben);
        // After clearing, only a message sent later shows up.
        assertEquals(Arrays.asList("Ann815 | new week"), rows(openFirstGroup()));
    }

    @Test
    public void aGroupIsStartedFromASingleChat() throws Exception {
        Store.User ann = member("13908000161", "Ann816");
        Store.User ben = member("13908000162", "Ben816");
        Store.User cat = member("13908000163", "Cat816");
        follow(ann, ben);
        follow(ann, cat);
        logIn(ann);
        ChatActivity single = chatWith(ben);
        find(single.getWindow().getDecorView(), TextView.class, "详情").performClick();
        ChatDetailActivity detail = open(single, ChatDetailActivity.class);
        // A single chat's detail grid holds the partner and one add icon.
        assertEquals(Arrays.asList("Ben816", ""), grid(detail));
        clickGrid(detail, -1);
        StartGChatActivity start = open(detail, StartGChatActivity.class);
        ListView follows = (ListView) start.findViewById(R.id.lv_follow);
        waitFor(() -> follows.getAdapter() != null && follows.getAdapter().getCount() == 2);
        waitFor(() -> UpPicUtil.mImageToken != null);
        follows.performItemClick(follows.getChildAt(0), 0, 0);
        // Picks both followed people by position, giving three with the creator.
        follows.performItemClick(follows.getChildAt(1), 1, 1);
        click(start, R.id.title_text_right);
        ChatActivity group = open(start, ChatActivity.class);
        // The creation finishes the start screen and, through the results passed back, the detail
        // screen and the single chat too.
        back(start, detail);
        back(detail, single);
        assertTrue(single.isFinishing());
        assertEquals(new HashSet<>(Arrays.asList(ann.imUserName, ben.imUserName, cat.imUserName)),
                new HashSet<>(sServer.store.groups.get(group.userId).members));
        waitFor(() -> rows(group).equals(Arrays.asList("notice: Ann816邀请您加入该群")));
    }

    @Test
    public void aGroupNeedsTwoOthersBesidesTheCreator() throws Exception {
        Store.User ann = member("13908000171", "Ann817");
        Store.User ben = member("13908000172", "Ben817");
        Store.User cat = member("13908000173", "Cat817");
        follow(ann, ben);
        follow(ann, cat);
        logIn(ann);
        StartGChatActivity start = Robolectric.buildActivity(StartGChatActivity.class).setup().get();
        ListView follows = (ListView) start.findViewById(R.id.lv_follow);
        waitFor(() -> follows.getAdapter() != null && follows.getAdapter().getCount() == 2);
        TextView confirm = (TextView) start.findViewById(R.id.title_text_right);
        View hint = start.findViewById(R.id.tv_icons_hint);
        // With no one chosen, confirming only shows the toast.
        click(start, R.id.title_text_right);
        assertEquals("群组至少选择三人", ShadowToast.getTextOfLatestToast());

        clickName(follows, "Ben817");
        // The hint under the chosen icons hides once someone is chosen and shows again when no one
        // is.
        assertEquals(View.GONE, hint.getVisibility());
        clickName(follows, "Cat817");
        assertEquals("确定(3)", confirm.getText().toString());
        // A second click on a chosen person un-chooses them: the count drops from three to two.
        clickName(follows, "Cat817");
        assertEquals("确定(2)", confirm.getText().toString());
        ShadowToast.reset();
        click(start, R.id.title_text_right);
        assertEquals("群组至少选择三人", ShadowToast.getTextOfLatestToast());
        clickName(follows, "Ben817");
        assertEquals("确定(1)", confirm.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        // No chat was started and no group on the server has the creator, so no failed attempt
        // created one.
        assertNull(shadowOf(start).getNextStartedActivity());
        for (GroupApi.Group group : sServer.store.groups.values()) {
            assertFalse(group.members.contains(ann.imUserName));
        }
    }

    @Test
    public void onlyTheOwnerManagesTheGroupAndTheOwnerCannotMuteIt() throws Exception {
        Store.User ann = member("13908000181", "Ann818");
        Store.User ben = member("13908000182", "Ben818");
        GroupApi.Group group = group("908000181", "Lake", ann, ben);
        logIn(ann);
        GChatMesActivity info = details(openFirstGroup());
        waitFor(() -> grid(info).size() == 5);
        // The owner cannot mute; the tap ends in a toast and the blocked set stays without the
        // owner.
        tap(info.findViewById(R.id.sv_mes));
        assertEquals("群主无法屏蔽消息", ShadowToast.getTextOfLatestToast());
        click(info, R.id.tv_change_holder);
        ChangeGHolerActivity change = open(info, ChangeGHolerActivity.class);
        // Confirming with no one chosen, as owner, keeps the screen open with a toast.
        click(change, R.id.title_text_right);
        assertEquals("您已经是群主了", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        clickGrid(info, -3);
        AddGMemberActivity add = open(info, AddGMemberActivity.class);
        // Confirming an add with no one chosen gives a toast.
        click(add, R.id.title_text_right);
        assertEquals("请选择要添加的成员", ShadowToast.getTextOfLatestToast());
        assertEquals(ann.imUserName, group.owner);
        assertFalse(group.blocked.contains(ann.imUserName));

        logIn(ben);
        GChatMesActivity bens = details(openFirstGroup());
        // A member sees the two members and only two action icons.
        waitFor(() -> grid(bens).equals(Arrays.asList("Ann818", "Ben818", "", "")));
        click(bens, R.id.rl_gname);
        click(bens, R.id.tv_change_holder);
        // Neither the rename row nor the handover button starts a screen for a member; one null
        // from the queue covers both clicks.
        assertNull(shadowOf(bens).getNextStartedActivity());
        click(bens, R.id.rl_notify);
        GroupNotifyActivity notice = open(bens, GroupNotifyActivity.class);
        // A member can read the notice, which names the owner, but its edit button starts nothing.
        assertEquals("Ann818", ((TextView) notice.findViewById(R.id.tv_name)).getText().toString());
        click(notice, R.id.title_text_right);
        assertNull(shadowOf(notice).getNextStartedActivity());
        // In the member's four-item grid, minus two is index two, the add icon, so members may
        // still add people.
        clickGrid(bens, -2);
        open(bens, AddGMemberActivity.class);
    }
}
