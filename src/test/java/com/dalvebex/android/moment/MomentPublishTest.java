package com.dalvebex.android.moment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.common.voice.MediaManager;
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView;
import com.dalvebex.android.moment.publish.PublishActivity;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.AccountRoutes;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.talreren.album.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * From the 动态 tab's publish button, a text moment in a topic picked on the publish screen,
 * a moment of two photos from the album (uploaded, then published) and a voice moment recorded on
 * the publish screen, each shown in the latest feed (the voice plays at a finger on it); and a matchmaker's
 * moment recommending a friend found by name, picked after a finger removed the one she picked from her list, shown
 * on the publish screen and with the moment in the feed; her friend list, drawn down, shows her friends of now.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MomentPublishTest extends MomentTab {

    /** Taps the publish button and, once the entries have come in, the entry of the given kind. */
    static void entry(MainActivity main, String kind) throws InterruptedException {
        Host.tap(main.findViewById(R.id.btn_publish));
        View item = Host.find(main, kind);
        MomentTab.waitFor(() -> item.getAlpha() == 1f && item.getTranslationY() == 0f);
        Host.tap(item);
    }

    /** On the publish screen, a finger on the button opens a list whose picked entry comes back. */
    static void pick(PublishActivity publish, String button, String entry) throws Exception {
        Host.tap(publish, button);
        Activity list = Host.next(2000);
        MomentTab.waitFor(() -> MomentTab.shows(list, entry));
        Host.tap(list, entry);
        Host.finished(list);
    }

    /** Types the moment's words and taps 发布; the screen closes and the server keeps the moment. */
    static JsonObject publish(PublishActivity publish, String words) throws Exception {
        EditText content = publish.findViewById(R.id.content_et);
        Host.tap(content);
        content.setText(words);
        Host.tap(publish, "发布");
        MomentTab.waitFor(publish::isFinishing);
        MomentTab.waitFor(() -> Host.api.table("publishedMoments").toString().contains(words));
        JsonArray published = Host.api.table("publishedMoments").getAsJsonArray();
        return published.get(published.size() - 1).getAsJsonObject();
    }

    /**
     * The latest feed: once its refresh has settled, the list keeps the moment that was on top
     * in place and the new one lies above it, so a finger draws the list down to its top.
     */
    /** Puts photos of one colour in the album, then picks them all through 相册 and 完成. */
    static PublishActivity fromAlbum(MainActivity main, int colour, String... names) throws Exception {
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(Host.MediaLibrary.album(), name))) {
                Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
                photo.eraseColor(colour);
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        entry(main, "相册");
        Host.allow(main);
        MatisseActivity picker = Host.next(2000);
        for (int i = 0; i < names.length; i++) {
            Host.tap(picker.recyclerView.getChildAt(i));
        }
        Host.tap(picker, "完成(" + names.length + ")");
        Host.finished(picker);
        return Host.next(2000);
    }

    static View latestRowOf(MainActivity main, String words) throws InterruptedException {
        Host.tap(MomentTab.in(main.findViewById(R.id.layout_tabs), "最新"));
        DragRecyclerView refresh = MomentTab.shownList(main);
        RecyclerView list = refresh.getRecyclerView();
        MomentTab.waitFor(() -> refresh.isIdle() && list.getTranslationY() == 0f && list.getChildCount() > 0);
        Host.drag(list, 0, 200);
        MomentTab.waitFor(() -> MomentTab.shows(main, words) && refresh.isIdle() && list.getTranslationY() == 0f);
        return MomentTab.rowOf(Host.find(main, words));
    }

    @Test
    public void aTextMomentInAPickedTopicIsPublished() throws Exception {
        JsonObject linxi = Host.api.table("users").getAsJsonObject().getAsJsonObject("20009");
        linxi.addProperty("avatarURL", "avatar-20009.jpg");   // her avatar passed the server's review
        MainActivity main = MomentTab.open("20009");
        entry(main, "文字");
        PublishActivity publish = Host.next(2000);
        pick(publish, "选择话题", "周末去哪儿");
        assertEquals("周末去哪儿", ((TextView) publish.findViewById(R.id.tv_topic)).getText().toString());
        JsonObject moment = publish(publish, "山顶的日出");

        assertEquals("20009", moment.get("memberID").getAsString());
        assertEquals("0", moment.get("type").getAsString());
        assertEquals("11", moment.get("topicID").getAsString());
        View row = latestRowOf(main, "山顶的日出");
        assertEquals("林夕", ((TextView) MomentTab.inRow(row, R.id.tv_nickname)).getText().toString());
        View avatar = MomentTab.inRow(row, R.id.img_avatar);
        MomentTab.waitFor(() -> ClickRegisterTest.shows(avatar, AccountRoutes.photoColour("avatar-20009.jpg")));   // her photo, as served
        linxi.remove("avatarURL");
    }

    @Test
    public void aMomentOfTwoPhotosFromTheAlbumIsUploadedAndPublished() throws Exception {
        MainActivity main = MomentTab.open("20009");
        JsonObject moment = publish(fromAlbum(main, 0xFF2E86C1, "sea.jpg", "hill.jpg"), "海边的日落");

        assertEquals(2, moment.getAsJsonArray("photos").size());
        File store = new File(System.getProperty("cos.store.dir"), "photo/20009");
        for (JsonElement photo : moment.getAsJsonArray("photos")) {
            assertTrue(new File(store, photo.getAsJsonObject().get("photoName").getAsString()).isFile());
        }
        View row = latestRowOf(main, "海边的日落");
        ImageView shown = Host.first(MomentTab.inRow(row, R.id.layout_middle), ImageView.class);
        MomentTab.waitFor(() -> ClickRegisterTest.shows(shown, 0x2E86C1));   // the posted photo, not the placeholder
    }

    /** A moment on its way and then published brings up no 发布失败 banner on the 动态 tab (of a user without a failed one). */
    @Test
    public void aPublishedMomentShowsNoFailure() throws Exception {
        MainActivity main = MomentTab.open("20010");
        entry(main, "文字");
        publish(Host.next(2000), "湖边散步");
        latestRowOf(main, "湖边散步");
        assertNull(main.findViewById(R.id.layout_moment_publish_failed));   // the banner's stub was never inflated
    }

    /** A moment whose picked photo left the phone before 发布 is skipped; the next moment is still published. */
    @Test
    public void aMomentWhosePhotoIsGoneDoesNotHoldUpTheNext() throws Exception {
        MainActivity main = MomentTab.open("20009");
        PublishActivity gone = fromAlbum(main, 0xFF8E44AD, "gone.jpg");
        for (File file : Host.MediaLibrary.album().listFiles()) {   // she deletes the photo meanwhile
            assertTrue(file.delete());
        }
        EditText content = gone.findViewById(R.id.content_et);
        Host.tap(content);
        content.setText("照片没了");
        Host.tap(gone, "发布");
        MomentTab.waitFor(gone::isFinishing);

        Thread.sleep(1000);   // the publish button takes one tap a second, by the wall clock
        entry(main, "文字");
        publish(Host.next(2000), "下一条动态");
        assertFalse(Host.api.table("publishedMoments").toString().contains("照片没了"));
    }

    @Test
    public void aMatchmakerRecommendsGuestsInAMoment() throws Exception {
        for (String friend : new String[]{"20032", "1005"}) {
            Host.api.table("friends").getAsJsonArray().add(JsonParser.parseString("[\"20010\", \"" + friend + "\"]"));
        }
        MainActivity main = MomentTab.open("20010");
        entry(main, "文字");
        PublishActivity publish = Host.next(2000);
        pick(publish, "推荐嘉宾", "晓晓");
        View picked = publish.findViewById(R.id.rv_recommend_user);
        MomentTab.waitFor(() -> MomentTab.shows(publish, "晓晓"));
        Host.tap(((View) MomentTab.in(picked, "晓晓").getParent()).findViewById(R.id.iv_delete));
        MomentTab.waitFor(() -> !picked.isShown());
        Thread.sleep(1000); // the button takes one tap a second, by the wall clock
        Host.tap(publish, "推荐嘉宾");
        Activity friends = Host.next(2000);
        Host.tap(friends, "搜索好友");
        Activity search = Host.next(2000);
        EditText words = search.findViewById(R.id.edittext);
        Host.tap(words);
        words.setText("小美");
        Host.tap(search, "搜索");
        RecyclerView found = search.findViewById(R.id.rv_friends);
        MomentTab.waitFor(() -> found.getChildCount() == 1 && MomentTab.in(found, "小美") != null);
        Host.tap(MomentTab.in(found, "小美"));
        Host.finished(search);
        Host.finished(friends);
        MomentTab.waitFor(() -> MomentTab.shows(publish, "小美"));
        JsonObject moment = publish(publish, "给大家介绍一位好姑娘");

        assertEquals("1005", moment.get("atUsers").getAsString());
        View guests = MomentTab.inRow(latestRowOf(main, "给大家介绍一位好姑娘"), R.id.rv_recommend_user);
        assertTrue(MomentTab.in(guests, "小美").isShown());
    }

    @Test
    public void aMatchmakersFriendListDrawnDownLeavesOutAFormerFriend() throws Exception {
        JsonArray pairs = Host.api.table("friends").getAsJsonArray();
        JsonElement xiaomei = JsonParser.parseString("[\"20010\", \"1005\"]");
        for (JsonElement pair : new JsonElement[]{JsonParser.parseString("[\"20010\", \"20032\"]"), xiaomei}) {
            if (!pairs.contains(pair)) {
                pairs.add(pair);
            }
        }
        MainActivity main = MomentTab.open("20010");
        entry(main, "文字");
        PublishActivity publish = Host.next(2000);
        Host.tap(publish, "推荐嘉宾");
        Activity friends = Host.next(2000);
        SmartRefreshLayout refresh = friends.findViewById(R.id.refresh_layout);
        MomentTab.waitFor(() -> MomentTab.shows(friends, "晓晓") && MomentTab.shows(friends, "小美"));
        pairs.remove(xiaomei);   // 小美 ends the friendship meanwhile
        try {
            int asked = Host.api.received("relationship/listRelationship.do").size();
            Host.drag(friends.findViewById(R.id.rv_friends), 0, 400);   // a finger draws the list down, and it refreshes
            MomentTab.waitFor(() -> Host.api.received("relationship/listRelationship.do").size() > asked
                    && refresh.getState() == RefreshState.None);

            assertTrue(MomentTab.shows(friends, "晓晓"));
            assertFalse(MomentTab.shows(friends, "小美"));
        } finally {
            pairs.add(xiaomei);
        }
    }

    @Test
    @Config(shadows = Host.Microphone.class)
    public void aVoiceMomentIsRecordedAndPublished() throws Exception {
        MainActivity main = MomentTab.open("20009");
        entry(main, "语音");
        PublishActivity publish = Host.next(2000);
        View record = publish.findViewById(R.id.iv_record_status);
        Host.tap(record);
        Host.allow(publish);
        // 2.5 s go by on the phone: the wall clock, by which the voice panel counts, and the app's
        // clock, by which the microphone records, run on together
        long from = System.currentTimeMillis();
        long app = SystemClock.uptimeMillis();
        for (long t = 0; t < 2500; t = System.currentTimeMillis() - from) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, Math.min(2500, System.currentTimeMillis() - from) - (SystemClock.uptimeMillis() - app))));
        }
        Host.tap(record);
        Host.tap(publish, "确定");
        JsonObject moment = publish(publish, "唱首歌给你听");

        assertEquals("4", moment.get("type").getAsString());
        int seconds = moment.getAsJsonObject("audio").get("secondCount").getAsInt();
        assertTrue(seconds >= 2);
        latestRowOf(main, "唱首歌给你听");
        // the row shows its voice once the feed has bound the moment's audio
        MomentTab.waitFor(() -> MomentTab.rowOf(Host.find(main, "唱首歌给你听")).findViewById(R.id.tv_voice_second).isShown());
        View row = MomentTab.rowOf(Host.find(main, "唱首歌给你听"));
        Host.tap(MomentTab.inRow(row, R.id.tv_voice_second));   // a finger on the voice plays it
        // the wave of the row that shows the moment now (a rebound list gives it a new row)
        MomentTab.waitFor(() -> ((LottieAnimationView) MomentTab.rowOf(Host.find(main, "唱首歌给你听")).findViewById(R.id.voice_animation)).isAnimating());
        assertTrue(MediaManager.isPlaying());
        assertFalse(ShadowToast.showedToast("网络连接失败，请检查网络设置"));
        String served = moment.getAsJsonObject("audio").get("audioName").getAsString();   // the take the stand-in serves
        File take = new File(System.getProperty("cos.store.dir"), "photo/20009/" + served.substring(served.lastIndexOf('/') + 1));
        assertArrayEquals(Files.readAllBytes(take.toPath()), Files.readAllBytes(new File(MediaManager.getCurrentPath()).toPath()));
        assertEquals(seconds, (take.length() - 6) / 13 * 20 / 1000);   // the take lasts as long as the moment says (AMR, 13 bytes a 20 ms frame)
    }

}
