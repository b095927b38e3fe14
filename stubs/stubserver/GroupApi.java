/*
 * Part of the stand-in backend (see StubServer): chat groups (the app's /easemob/... paths) — create, the groups an
 * account is in, group details, members (list, add, remove, leave, search), name and notice, owner transfer,
 * dissolving, the per-member "no disturb" switch, and the search among the people an account follows.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupApi {

    /** A chat group; its members are accounts' imUserNames, the owner first on creation. */
    public static class Group {
        public String groupId;
        public String groupName;
        public String desc;
        public String descTimeStamp;
        public String imageUrl;
        public String owner;
        public String timeStamp;
        public final List<String> members = new ArrayList<>();
        /** Members who blocked the group's chat messages (ChatApi delivers none to them). */
        public final Set<String> blocked = new HashSet<>();
    }

    /** A row of the member lists and searches (GroupMemBean, SearchGMemBean, SearchGFBean, AddGMemBean). */
    private static class Member {
        String nickName;
        String imageUrl;
        String imUserName;
        String province;
        String city;
        String area;
        /** searchMyFriend only: 1 when already in the group asked about. */
        Integer isMember;

        Member(Store.User user) {
            nickName = user.nickName;
            imageUrl = FeedApi.imageUrl(user.imageUrl);
            imUserName = user.imUserName;
            province = user.province;
            city = user.city;
            area = user.area;
        }
    }

    private final Store mStore;
    /** "No disturb" (editGroupJpush jPush=1): an imUserName -> the conversations (groups or users) it muted. */
    private final Map<String, Set<String>> mMuted = new HashMap<>();
    private long mNextGroupId = 100000001L;

    private GroupApi(Store store) {
        mStore = store;
    }

    static void register(StubServer server) {
        GroupApi api = new GroupApi(server.store);
        server.route("/easemob/joinedChatgroups", api::joined);
        server.route("/easemob/chatgroups", api::create);
        server.route("/easemob/chatgroups/*", api::group);
        server.route("/easemob/chatgroupsOwner/*", api::changeOwner);
        server.route("/easemob/editGroupJpush", api::editJpush);
        server.route("/easemob/searchMember/*", api::searchMember);
        server.route("/easemob/searchMyFriend", api::searchMyFriend);
    }

    /** The groups the caller is in, oldest first. */
    private Object joined(StubServer.Request r) {
        Store.User me = mStore.byCode(r.get("userCode"));
        if (me == null) {
            return Reply.fail(1711, "no such user");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Group group : mStore.groups.values()) {
            if (group.members.contains(me.imUserName)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("groupId", group.groupId);
                row.put("groupName", group.groupName);
                row.put("imageUrl", group.imageUrl);
                list.add(row);
            }
        }
        return Reply.ok().list(list);
    }

    /** POST param=CreatGroupBean: the caller owns the new group; members are imUserNames. */
    private Object create(StubServer.Request r) {
        Store.User me = mStore.byCode(r.get("userCode"));
        if (me == null || !"POST".equals(r.method)) {
            return Reply.fail(1721, "cannot create the group");
        }
        JsonObject param = new JsonParser().parse(r.get("param", "{}")).getAsJsonObject();
        Group group = new Group();
        group.groupId = String.valueOf(mNextGroupId++);
        group.groupName = AccountApi.string(param, "groupName");
        group.desc = AccountApi.string(param, "desc");
        group.imageUrl = FeedApi.imageUrl(AccountApi.string(param, "imageUrl"));
        group.owner = me.imUserName;
        group.timeStamp = Store.now();
        group.members.add(me.imUserName);
        if (param.has("members") && param.get("members").isJsonArray()) {
            JsonArray members = param.getAsJsonArray("members");
            for (JsonElement member : members) {
                String im = member.getAsString();
                if (mStore.byIm(im) != null && !group.members.contains(im)) {
                    group.members.add(im);
                }
            }
        }
        mStore.groups.put(group.groupId, group);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("groupId", group.groupId);
        data.put("imageUrl", group.imageUrl);
        return Reply.ok().data(data);
    }

    /** /easemob/chatgroups/{id}, /{id}/users, /{id}/users/{imUserName}, /{id}/edit. */
    private Object group(StubServer.Request r) {
        String[] parts = r.path.substring("/easemob/chatgroups/".length()).split("/");
        Group group = mStore.groups.get(parts[0]);
        Store.User me = mStore.byCode(r.get("userCode"));
        if (parts.length == 1 && "GET".equals(r.method)) {
            return info(group, me);
        } else if (parts.length == 1 && "DELETE".equals(r.method)) {
            if (group == null || me == null || !me.imUserName.equals(group.owner)) {
                return Reply.fail(1751, "cannot dissolve the group");
            }
            mStore.groups.remove(group.groupId);
            return Reply.ok();
        } else if (parts.length == 2 && "users".equals(parts[1])) {
            if ("GET".equals(r.method)) {
                return members(group, me);
            } else if ("POST".equals(r.method)) {
                return addMembers(group, me, r.get("usernames", ""));
            } else if ("DELETE".equals(r.method)) {
                return removeMembers(group, me, r.get("usernames", ""));
            }
        } else if (parts.length == 3 && "users".equals(parts[1]) && "DELETE".equals(r.method)) {
            return leave(group, me, parts[2]);
        } else if (parts.length == 2 && "edit".equals(parts[1])) {
            return edit(group, me, r.get("param", "{}"));
        }
        return null;
    }

    private Object info(Group group, Store.User me) {
        if (group == null || me == null || !group.members.contains(me.imUserName)) {
            return Reply.fail(1731, "no such group");
        }
        Store.User owner = mStore.byIm(group.owner);
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("groupName", group.groupName);
        entity.put("desc", group.desc);
        entity.put("descTimeStamp", group.descTimeStamp);
        entity.put("owner", group.owner);
        entity.put("ownerNickName", owner == null ? null : owner.nickName);
        entity.put("ownerImageUrl", owner == null ? null : FeedApi.imageUrl(owner.imageUrl));
        return Reply.ok().entity(entity);
    }

    private Object members(Group group, Store.User me) {
        if (group == null || me == null || !group.members.contains(me.imUserName)) {
            return Reply.fail(1761, "no such group");
        }
        List<Member> list = new ArrayList<>();
        for (String im : group.members) {
            Store.User user = mStore.byIm(im);
            if (user != null) {
                list.add(new Member(user));
            }
        }
        return Reply.ok().list(list);
    }

    /** Any member may add people; the reply lists those added. */
    private Object addMembers(Group group, Store.User me, String usernames) {
        if (group == null || me == null || !group.members.contains(me.imUserName)) {
            return Reply.fail(1771, "cannot add to the group");
        }
        List<Member> added = new ArrayList<>();
        for (String im : usernames.split(",")) {
            Store.User user = mStore.byIm(im.trim());
            if (user != null && !group.members.contains(user.imUserName)) {
                group.members.add(user.imUserName);
                Member member = new Member(user);
                member.isMember = 0;
                added.add(member);
            }
        }
        if (added.isEmpty()) {
            return Reply.fail(1781, "nobody to add");
        }
        return Reply.ok().list(added);
    }

    /** The owner removes members (not himself). */
    private Object removeMembers(Group group, Store.User me, String usernames) {
        if (group == null || me == null || !me.imUserName.equals(group.owner)) {
            return Reply.fail(1791, "cannot remove members");
        }
        for (String im : usernames.split(",")) {
            if (!im.trim().equals(group.owner)) {
                group.members.remove(im.trim());
                group.blocked.remove(im.trim());
            }
        }
        return Reply.ok();
    }

    /**
     * A member leaves (or the owner removes one). The owner leaving keeps the ownership, so that the app's next
     * call can dissolve the group.
     */
    private Object leave(Group group, Store.User me, String im) {
        if (group == null || me == null || !group.members.contains(im)
                || !(me.imUserName.equals(im) || me.imUserName.equals(group.owner))) {
            return Reply.fail(1811, "cannot leave the group");
        }
        group.members.remove(im);
        group.blocked.remove(im);
        return Reply.ok();
    }

    /** The owner renames the group (param {groupname}) or sets its notice (param {desc}). */
    private Object edit(Group group, Store.User me, String param) {
        if (group == null || me == null || !me.imUserName.equals(group.owner)) {
            return Reply.fail(1741, "cannot edit the group");
        }
        JsonObject edit = new JsonParser().parse(param).getAsJsonObject();
        String name = AccountApi.string(edit, "groupname");
        String desc = AccountApi.string(edit, "desc");
        if (name != null) {
            group.groupName = name;
        }
        if (desc != null) {
            group.desc = desc;
            group.descTimeStamp = Store.now();
        }
        return Reply.ok();
    }

    /** POST /easemob/chatgroupsOwner/{id}, param {newowner}: the owner hands the group to another member. */
    private Object changeOwner(StubServer.Request r) {
        Group group = mStore.groups.get(r.path.substring("/easemob/chatgroupsOwner/".length()));
        Store.User me = mStore.byCode(r.get("userCode"));
        String newOwner = AccountApi.string(new JsonParser().parse(r.get("param", "{}")).getAsJsonObject(),
                "newowner");
        if (group == null || me == null || !me.imUserName.equals(group.owner) || newOwner == null
                || newOwner.equals(group.owner) || !group.members.contains(newOwner)) {
            return Reply.fail(1821, "cannot change the owner");
        }
        group.owner = newOwner;
        group.blocked.remove(newOwner);
        return Reply.ok();
    }

    /**
     * The caller's "no disturb" for a conversation: groupId is a group the caller is in, or (single chats) another
     * account's imUserName; jPush 1 mutes it, 0 lets it notify again.
     */
    private Object editJpush(StubServer.Request r) {
        Store.User me = mStore.byCode(r.get("userCode"));
        String id = r.get("groupId", "");
        Group group = mStore.groups.get(id);
        if (me == null || !me.imUserName.equals(r.get("imUserName"))
                || (group == null ? mStore.byIm(id) == null : !group.members.contains(me.imUserName))) {
            return Reply.fail(1741, "cannot change the group's notification");
        }
        Set<String> muted = mMuted.get(me.imUserName);
        if (muted == null) {
            muted = new HashSet<>();
            mMuted.put(me.imUserName, muted);
        }
        if (r.getInt("jPush", 0) == 1) {
            muted.add(id);
        } else {
            muted.remove(id);
        }
        return Reply.ok();
    }

    /** GET /easemob/searchMember/{id}?nickName=: the group's members whose nickname contains the text. */
    private Object searchMember(StubServer.Request r) {
        Group group = mStore.groups.get(r.path.substring("/easemob/searchMember/".length()));
        Store.User me = mStore.byCode(r.get("userCode"));
        if (group == null || me == null || !group.members.contains(me.imUserName)) {
            return Reply.fail(1841, "cannot search the group");
        }
        String text = r.get("nickName", "");
        List<Member> list = new ArrayList<>();
        for (String im : group.members) {
            Store.User user = mStore.byIm(im);
            if (user != null && user.nickName != null && user.nickName.contains(text)) {
                list.add(new Member(user));
            }
        }
        return Reply.ok().list(list);
    }

    /**
     * GET /easemob/searchMyFriend?nickName=&groupId=: the people the caller follows whose nickname contains the
     * text, each marked isMember 1 when already in the group (groupId 0: no group).
     */
    private Object searchMyFriend(StubServer.Request r) {
        Store.User me = mStore.byCode(r.get("userCode"));
        if (me == null) {
            return Reply.fail(1831, "no such user");
        }
        Group group = mStore.groups.get(r.get("groupId", ""));
        String text = r.get("nickName", "");
        List<Member> list = new ArrayList<>();
        for (Store.User user : mStore.users()) {
            if (mStore.isFollowing(me.userCode, user.userCode) && user.nickName != null
                    && user.nickName.contains(text)) {
                Member member = new Member(user);
                member.isMember = group != null && group.members.contains(user.imUserName) ? 1 : 0;
                list.add(member);
            }
        }
        return Reply.ok().list(list);
    }
}
