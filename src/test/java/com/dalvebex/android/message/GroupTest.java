package com.dalvebex.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.R;
import com.dalvebex.android.message.ui.aty.GroupMemberListActivity;
import com.dalvebex.android.message.ui.aty.GroupProfileActivity;
import com.dalvebex.android.message.ui.aty.GroupProfileEditActivity;
import com.dalvebex.android.message.ui.aty.GroupTextEditActivity;
import com.dalvebex.android.message.ui.chat.base.ChatUserInfoWindow;
import com.dalvebex.android.message.ui.chat.group.GroupChatActivity;
import com.dalvebex.android.message.ui.chat.p2p.activity.P2PChatActivity;
import com.dalvebex.android.message.group_member_invite.GroupMemberInviteActivity;
import com.dalvebex.android.mine.pay.rose.PayRoseActivity;
import com.dalvebex.android.mine.pay.rose.RoseRecordActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talreren.base.widget.recyclerview.DragRecyclerView;
import com.talreren.im.api.entity.ZAIMMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Group chat (a gift to its owner too) and managing a group from the start, by touch: 小雨 (1002, the
 * owner of groups 5001 and 5002 in message-seed.json) sends user 1001 an invitation card in their
 * private chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    /** 小雨's chat with her invitation to one of her groups in it. */
    static P2PChatActivity invited(int groupId, String name, String introduce) throws Exception {
        P2PChatActivity chat = ChatTest.chatWithXiaoyu();
        ChatTest.xiaoyu.client.sendChat(card(groupId, name, introduce));
        Host.settle(1500);
        return chat;
    }

    /** 小雨's invitation card to one of her groups, to 1001. */
    static ZAIMMessage card(int groupId, String name, String introduce) {
        JsonObject card = new JsonObject();
        card.addProperty("groupId", groupId);
        card.addProperty("groupName", name);
        card.addProperty("groupDes", introduce);
        card.addProperty("title", "小雨邀请你加入群聊");
        card.addProperty("expireHour", 96);
        Map<String, Object> body = new HashMap<>();
        body.put("receiverId", 1001L);
        body.put("content", card.toString());
        body.put("mailType", 10);
        return new ZAIMMessage(false, body);
    }

    @Test
    public void herInvitationReadsAsOneInTheList() throws Exception {
        MainActivity main = ChatTest.xiaoyuOnline();
        ChatTest.xiaoyu.client.sendChat(card(5002, "南京相亲交友群", "每月一次相亲会"));
        Host.settle(1500);
        int lists = Host.api.received("message/list.do").size();
        Host.drag(main.findViewById(R.id.swipe_rv), 0, 400);   // the list pulled down
        ClickRegisterTest.until(() -> Host.api.received("message/list.do").size() > lists
                && RecommendListTest.shows(main, "[邀请入群]"));
    }

    /** His own invitation card to 小雨, whose hours have run out, reads as lapsed in their chat. */
    @Test
    public void hisOwnLapsedInvitationReadsSo() throws Exception {
        MainActivity main = ChatTest.xiaoyuOnline();
        JsonObject card = new JsonObject();
        card.addProperty("groupId", 5002);
        card.addProperty("groupName", "南京相亲交友群");
        card.addProperty("title", "邀请小雨加入群聊");
        card.addProperty("expireHour", 0);
        JsonObject mail = new JsonObject();
        mail.addProperty("receiverId", 1002L);
        mail.addProperty("content", card.toString());
        mail.addProperty("mailType", 10);
        Host.im.chat(1001L, mail);   // kept as his, as the server keeps what it sends for him
        P2PChatActivity chat = ChatTest.open(main);
        ClickRegisterTest.until(() -> RecommendListTest.shows(chat, "邀请小雨加入群聊")
                && RecommendListTest.shows(chat, "邀请已失效"));
        chat.finish();
    }

    @Test
    public void theInvitationJoinsTheGroupChatWhereMembersTalk() throws Exception {
        MainActivity main = ChatTest.xiaoyuOnline();
        P2PChatActivity chat = ChatTest.open(main);
        ChatTest.xiaoyu.client.sendChat(card(5001, "杭州单身交友群", "周末线下活动"));
        Host.settle(1500);

        assertEquals(price() + "玫瑰加入", ((TextView) chat.findViewById(R.id.btn_join)).getText().toString());   // a man's price
        Host.tap(chat.findViewById(R.id.btn_join));
        GroupChatActivity group = Host.next(5000);
        assertNotNull("the group chat did not open", group);
        assertEquals("5001", MessageTabTest.last("groupchat/joinGroup.do").params.get("groupId"));
        assertEquals(1, Host.api.received("groupchat/joinGroup.do").size());   // one finger, one join
        JsonObject joined = ChatTest.fromMe();   // 小雨 gets her invitation back, taken
        assertTrue(joined.get("content").getAsString(), joined.get("content").getAsString().contains("\"hadJoinGroup\":true"));

        Host.tap(group.footer.getEmailEt());
        group.footer.getEmailEt().setText("大家好，我是小林");
        Host.tap(group, "发送");
        JsonObject data = ChatTest.fromMe();
        assertEquals("5001", data.get("group").getAsString());
        assertEquals("大家好，我是小林", data.get("content").getAsString());

        ChatTest.xiaoyu.client.sendChat(line("5001", "欢迎欢迎"));
        Host.settle(1500);
        Host.find(group, "欢迎欢迎");
        Host.find(group, Host.api.card("1002").get("nickname").getAsString());   // her name on her line

        Host.tap(group.findViewById(R.id.icon_gift));
        Host.settle(1000);
        ClickRegisterTest.until(() -> !Host.api.received("gift/listGift.do").isEmpty() && RecommendListTest.shows(group, "玫瑰"));
        int sent = Host.api.received("gift/send.do").size();
        Host.tap(group, "玫瑰");
        Host.tap(group, "赠送");
        ClickRegisterTest.until(() -> Host.api.received("gift/send.do").size() > sent && RecommendListTest.shows(group, "玫瑰x1"));
        assertEquals("1002", MessageTabTest.last("gift/send.do").params.get("receiverID"));

        // Back to the tabs, 我的 → 我的玫瑰 → 消费记录: the two spends head his records, newest first.
        for (int i = 0; i < 5 && !chat.isFinishing(); i++) {
            Host.back();
        }
        Host.tap(main, "我的");
        Host.tap(main, "我的玫瑰");
        PayRoseActivity roses = Host.next(5000);
        Host.tap(roses, "消费记录");
        RoseRecordActivity records = Host.next(5000);
        assertNotNull("the records did not open", records);
        ClickRegisterTest.until(() -> Host.inSight(records, "x" + price()) != null);
        ViewGroup rows = ((DragRecyclerView) records.findViewById(R.id.rv_rose_record_list)).getRecyclerView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.expense_name);
            if (name != null) {
                shown.add(name.getText() + " " + ((TextView) rows.getChildAt(i).findViewById(R.id.expense_count)).getText());
            }
        }
        assertEquals(shown.toString(), Arrays.asList("赠送礼物 x1", "加入群聊 x" + price()), shown.subList(0, 2));
    }

    /** 小雨's line in a group. */
    static ZAIMMessage line(String groupId, String content) {
        Map<String, Object> body = new HashMap<>();
        body.put("group", groupId);
        body.put("content", content);
        body.put("mailType", 1);
        return new ZAIMMessage(false, body);
    }

    @Test
    public void aMembersCardAddsHerWithTheFriendGiftAndOnceFriendsOpensHerChat() throws Exception {
        P2PChatActivity invitation = invited(5101, "小雅的相亲团", "红娘小雅开播第一时间提醒");   // a group she is in
        Host.tap(MessageTabTest.row(invitation, "小雅的相亲团").findViewById(R.id.btn_join));
        GroupChatActivity group = Host.next(5000);
        ChatTest.xiaoyu.client.sendChat(line("5101", "大家周末好"));
        RecommendListTest.shown(group, "大家周末好");
        int roses = MessageTabTest.balance();

        // not his friend: her card offers 加好友 with the rooms' friend gift; it is paid and asks her
        Host.tap(MessageTabTest.row(group, "大家周末好").findViewById(R.id.iv_avatar));
        ClickRegisterTest.until(() -> RecommendListTest.shows(group, "加好友(1玫瑰)"));
        View card = group.getSupportFragmentManager().findFragmentByTag(ChatUserInfoWindow.class.getName()).requireView();
        assertTrue(Host.find(card, "小雨").isShown());
        assertEquals("sid-1002", MessageTabTest.last("groupchat/getMemberInfoPlus.do").params.get("memberSid"));
        Host.tap(group, "加好友(1玫瑰)");
        ClickRegisterTest.until(() -> "已申请添加好友".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1002", MessageTabTest.last("gift/send.do").params.get("receiverID"));
        assertEquals(roses - 1, MessageTabTest.balance());
        // the request waits in 小雨's 新朋友 list on her phone; she agrees
        assertTrue(Host.callAs("1002", "relationship/listFriendApply.do", "relation", "2").contains("小林"));
        Host.callAs("1002", "relationship/friendApply.do", "objId", "1001");

        // the card closed and opened again (a second later: the avatar ignores taps within a second of the last)
        Host.back();
        int asked = Host.api.received("groupchat/getMemberInfoPlus.do").size();
        Thread.sleep(1000);
        Host.tap(MessageTabTest.row(group, "大家周末好").findViewById(R.id.iv_avatar));
        ClickRegisterTest.until(() -> Host.api.received("groupchat/getMemberInfoPlus.do").size() > asked
                && RecommendListTest.shows(group, "发消息"));   // her card of a friend
        Host.tap(group, "发消息");

        P2PChatActivity chat = Host.next(5000);
        assertNotNull("her chat did not open", chat);
        RecommendListTest.shown(chat, "小雨");
        assertEquals("1002", MessageTabTest.last("message/getChatInfo.do").params.get("objectId"));
        JsonArray friends = Host.api.table("friends").getAsJsonArray();
        friends.remove(friends.size() - 1);   // her agreement, undone
    }

    @Test
    public void theGroupsProfileJoinsListsMembersInvitesAFriendAndLeaves() throws Exception {
        P2PChatActivity chat = invited(5002, "南京相亲交友群", "每月一次相亲会");

        Host.tap(chat, "南京相亲交友群");
        GroupProfileActivity opened = Host.next(5000);
        assertNotNull("the group profile did not open", opened);
        ClickRegisterTest.until(() -> !Host.api.received("groupchat/groupProfile.do").isEmpty()
                && RecommendListTest.shows(opened, "每月一次相亲会"));
        int roses = MessageTabTest.balance();
        Host.tap(opened, price() + "玫瑰加入群聊");   // a man's price, from appConfig
        GroupChatActivity group = Host.next(5000);
        assertNotNull(group);
        assertEquals(roses - price(), MessageTabTest.balance());

        int asked = Host.api.received("groupchat/groupProfile.do").size();
        Host.tap(group.getBaseTitleBar().getRightView());
        GroupProfileActivity profile = Host.next(5000);
        ClickRegisterTest.until(() -> Host.api.received("groupchat/groupProfile.do").size() > asked
                && RecommendListTest.shows(profile, "退出群"));   // a member's profile
        Host.tap(profile, "群成员");
        GroupMemberListActivity members = Host.next(5000);
        ClickRegisterTest.until(() -> !Host.api.received("groupchat/groupUsers.do").isEmpty()
                && RecommendListTest.shows(members, "(4人)"));
        Host.find(members, "阿杰");
        members.finish();

        Host.tap(profile, "邀请");
        GroupMemberInviteActivity invite = Host.next(5000);
        ClickRegisterTest.until(() -> !Host.api.received("groupchat/inviteList.do").isEmpty()
                && RecommendListTest.shows(invite, "小美"));
        Host.tap(invite, "邀请");
        ClickRegisterTest.until(() -> !Host.api.received("groupchat/inviteJoinGroup.do").isEmpty()
                && RecommendListTest.shows(invite, "已邀请"));
        assertEquals("1005", MessageTabTest.last("groupchat/inviteJoinGroup.do").params.get("receiverId"));
        invite.finish();

        Host.tap(profile, "退出群");
        Host.tap(profile, "确定");
        ClickRegisterTest.until(() -> !Host.api.received("groupchat/exitGroup.do").isEmpty());
        assertEquals("5002", MessageTabTest.last("groupchat/exitGroup.do").params.get("groupId"));
        JsonArray left = Host.api.table("groups").getAsJsonObject().getAsJsonObject("5002").getAsJsonArray("members");
        assertTrue(left.toString(), !left.toString().contains("1001"));
    }

    /** His own group's invite list, pulled down to reload, still lists each friend once. */
    @Test
    public void theInviteListPulledDownListsEachFriendOnce() throws Exception {
        JsonObject his = new JsonObject();
        his.addProperty("groupId", "5004");
        his.addProperty("groupName", "无锡徒步群");
        his.addProperty("introduce", "每周徒步一次");
        his.addProperty("workcityStr", "无锡");
        his.addProperty("ownerId", 1001);
        JsonArray members = new JsonArray();
        members.add(1001);
        his.add("members", members);
        Host.api.table("groups").getAsJsonObject().add("5004", his);
        // his friend 小美 (1005) passes the card on, in her chat, not in 小雨's where later tests join by card
        MainActivity main = MessageTabTest.messageTab();
        Host.ImUser her = Host.ImUser.connect(Host.im, 1005L);
        assertTrue(her.logins.poll(10, TimeUnit.SECONDS));
        her.client.sendChat(card(5004, "无锡徒步群", "每周徒步一次"));
        Host.settle(1500);
        int lists = Host.api.received("message/list.do").size();
        Host.drag(main.findViewById(R.id.swipe_rv), 0, 400);   // the list pulled down
        ClickRegisterTest.until(() -> Host.api.received("message/list.do").size() > lists
                && RecommendListTest.shows(main, "小美"));
        Host.tap(main, "小美");
        P2PChatActivity chat = Host.next(5000);
        RecommendListTest.shown(chat, "无锡徒步群");

        int asked = Host.api.received("groupchat/groupProfile.do").size();
        Host.tap(chat, "无锡徒步群");
        GroupProfileActivity profile = Host.next(5000);
        ClickRegisterTest.until(() -> Host.api.received("groupchat/groupProfile.do").size() > asked
                && profile.editButton.isShown());   // the owner's
        Host.tap(profile, "邀请");
        GroupMemberInviteActivity invite = Host.next(5000);
        ClickRegisterTest.until(() -> !Host.api.received("groupchat/inviteList.do").isEmpty()
                && RecommendListTest.shows(invite, "小美"));
        int invites = Host.api.received("groupchat/inviteList.do").size();
        Host.drag(invite.findViewById(R.id.recycler_view), 0, 400);   // the list pulled down
        ClickRegisterTest.until(() -> Host.api.received("groupchat/inviteList.do").size() > invites
                && RecommendListTest.shows(invite, "小美"));
        Host.settle(500);
        ViewGroup rows = ((DragRecyclerView) invite.findViewById(R.id.recycler_view)).getRecyclerView();
        int xiaomei = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            xiaomei += Host.find(rows.getChildAt(i), "小美") != null ? 1 : 0;
        }
        assertEquals(1, xiaomei);
        invite.finish();
    }

    /** A man whose roses don't pay the group's price is refused (-980112) and sent to the rose page. */
    @Test
    public void aManShortOfTheGroupsPriceIsSentToTheRosePage() throws Exception {
        P2PChatActivity chat = invited(5002, "南京相亲交友群", "每月一次相亲会");
        int roses = MessageTabTest.balance();
        Host.api.table("roseBalance").getAsJsonObject().addProperty("1001", price() - 1);
        try {
            int asked = Host.api.received("groupchat/groupProfile.do").size();
            Host.tap(chat, "南京相亲交友群");
            GroupProfileActivity profile = Host.next(5000);
            ClickRegisterTest.until(() -> Host.api.received("groupchat/groupProfile.do").size() > asked
                    && RecommendListTest.shows(profile, price() + "玫瑰加入群聊"));
            Host.tap(profile, price() + "玫瑰加入群聊");
            Activity pay = Host.next(5000);
            assertTrue(String.valueOf(pay), pay instanceof PayRoseActivity);
            assertEquals(price() - 1, MessageTabTest.balance());
            String members = Host.api.table("groups").getAsJsonObject().getAsJsonObject("5002").get("members").toString();
            assertTrue(members, !members.contains("1001"));
        } finally {
            Host.api.table("roseBalance").getAsJsonObject().addProperty("1001", roses);
        }
    }

    /** A man's price to join a group (the stand-in's seed, which appConfig answers). */
    static int price() {
        return Host.api.table("joinGroupCostRoseNum").getAsInt();
    }

    @Test
    public void theOwnerRenamesHisGroupOnItsProfile() throws Exception {
        JsonObject his = new JsonObject();
        his.addProperty("groupId", "5003");
        his.addProperty("groupName", "苏州读书会");
        his.addProperty("introduce", "每周读一本书");
        his.addProperty("workcityStr", "苏州");
        his.addProperty("ownerId", 1001);
        JsonArray members = new JsonArray();
        members.add(1001);
        members.add(1002);
        his.add("members", members);
        Host.api.table("groups").getAsJsonObject().add("5003", his);
        P2PChatActivity chat = invited(5003, "苏州读书会", "每周读一本书");

        int asked = Host.api.received("groupchat/groupProfile.do").size();
        Host.tap(chat, "苏州读书会");
        GroupProfileActivity profile = Host.next(5000);
        ClickRegisterTest.until(() -> Host.api.received("groupchat/groupProfile.do").size() > asked
                && profile.editButton.isShown());   // the owner's
        Host.tap(profile.editButton);
        GroupProfileEditActivity edit = Host.next(5000);
        ClickRegisterTest.until(() -> Host.api.received("groupchat/groupProfile.do").size() > asked + 1
                && RecommendListTest.shows(edit, "每周读一本书"));
        Host.tap(edit, "群名称");
        GroupTextEditActivity name = Host.next(5000);
        Host.tap(name.contentEdit);
        name.contentEdit.setText("苏州周末读书会");
        Host.tap(name, "完成");
        Host.finished(name);
        ClickRegisterTest.until(() -> !Host.api.received("groupchat/updateGroup.do").isEmpty());

        assertEquals("苏州周末读书会", MessageTabTest.last("groupchat/updateGroup.do").params.get("groupName"));
        Host.find(edit, "苏州周末读书会");
    }
}
