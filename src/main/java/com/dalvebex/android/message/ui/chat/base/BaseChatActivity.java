/*
 * Provides the shared chat screen: it finds and wires the message list, the input footer, the
 * title bar and a gift effect overlay, and leaves data, titles, paging and media results to
 * subclasses through abstract methods. init builds the title bar, runs initData and then makes the
 * adapter from getChatData, while findViews looks up the views and adds the gift layer.
 * initViewData needs both of those to have run, since it attaches the adapter to the list found by
 * findViews. Touches outside the input views close the keyboard and panels. Camera and album
 * results come back through onActivityResult under request codes 19 and 18, and a re-login
 * listener is added in init and removed in onDestroy.
 */
package com.dalvebex.android.message.ui.chat.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.gyf.immersionbar.ImmersionBar;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.constants.CommonConstants;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.listener.OnReLoginListener;
import com.dalvebex.android.common.framework.loggo.Log2File;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider;
import com.dalvebex.android.common.utils.PermissionUtil;
import com.dalvebex.android.common.utils.ViewUtils;
import com.dalvebex.android.gift_impl.queue.AllGiftQueue;
import com.dalvebex.android.gift_impl.widget.GiftEffectLayout2;
import com.dalvebex.android.message.R;
import com.dalvebex.android.message.gift.MessageGiftManager;
import com.dalvebex.android.message.ui.chat.entity.BlindDateWaitingEntity;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.dalvebex.android.message.ui.chat.entity.InviteJoinGroupContentEntity;
import com.dalvebex.android.message.ui.chat.p2p.adapter.EmailChatAdapter;
import com.dalvebex.android.message.ui.chat.p2p.listener.ChatListener;
import com.dalvebex.android.message.ui.chat.widget.BlindDateWaitingHelper;
import com.dalvebex.android.message.ui.chat.widget.EmailChatFooter;
import com.dalvebex.android.message.view.widget.ChatHeaderEntranceView;
import com.talreren.album.Matisse;
import com.talreren.album.MatisseUtils;
import com.talreren.album.internal.entity.CaptureStrategy;
import com.talreren.base.frame.activity.BaseOnResultActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.FilePathUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.base.util.ZAArray;
import com.talreren.base.widget.BaseTitleBar;
import com.talreren.base.widget.recyclerview.DragRecyclerView;
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener;
import com.talreren.base.widget.recyclerview.xrecylerview.XRecyclerView;
import com.talreren.gift.resource.GiftResourceManager;

import app.fileprovider.FileProviderAuthority;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseChatActivity extends BaseOnResultActivity
        implements IBaseChatContract.IView, ChatListener, ChatHeaderEntranceView.ClickListener {

    /**
     * Filled by saveFirstVisiblePosition and handed out by getListSize; it stays 0 when there is
     * no list or the layout manager is not linear.
     */
    public int firstVisiblePosition = 0;
    public AllGiftQueue giftQueue;
    public GiftEffectLayout2 giftEffectLayout;
    public MessageGiftManager giftManager;
    public ImmersionBar immersionBar;
    public EmailChatAdapter adapter;
    public TextView titleTv;
    public TextView subTitleTv;
    public RecyclerView recyclerView;
    public DragRecyclerView dragRecyclerView;
    public EmailChatFooter footer;
    public View rootLayout;
    public FrameLayout rootFrameLayout;
    public String imagePath;
    public ChatHeaderEntranceView headerEntranceView;
    public BlindDateWaitingHelper blindDateWaitingHelper;
    /**
     * Forwards IM re-login to the overridable onReLogin. The same instance must be passed to both
     * add and remove, so it is kept in a field.
     */
    public OnReLoginListener reLoginListener = new OnReLoginListener() {
        @Override
        public void onReLogin() {
            BaseChatActivity.this.onReLogin();
        }
    };

    /**
     * 重连成功的回调
     */
    public void onReLogin() {

    }


    /**
     * Needs rootFrameLayout to be set, so findViews calls this only after finding that view. The
     * seat layout starts 40 dp down and uses the width from computeGiftWidth.
     */
    public final void initGiftEffectLayout() {
        giftEffectLayout = new GiftEffectLayout2(this);
        int baseY = DensityUtils.dp2px(this, 40.0f);
        int width = computeGiftWidth();
        giftEffectLayout.setSeatGiftLayoutParams(baseY, -1, width);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index -1 appends the overlay as the last child, so it is drawn above the earlier
        // children and fills the whole frame.
        rootFrameLayout.addView(giftEffectLayout, -1, layoutParams);
    }

    /**
     * Divides the screen width by a scale, which the live provider replaces when the router
     * returns one. Example with the default scale and a 1080 px screen: 1080 / 0.96899223 ≈
     * 1114.56, cast down to 1114 px.
     */
    public int computeGiftWidth() {
        float scale = 0.96899223f;
        IProvider provider = RouterManager.getProvider("/module_live/provider/LiveProvider");
        if (provider instanceof ILiveProvider) {
            ILiveProvider service = (ILiveProvider) provider;
            scale = service.getLiveScore();
        }
        return (int) (DensityUtils.getScreenWidth(this) / scale);
    }

    /**
     * Created lazily from giftEffectLayout as it is at the first call, so this must come after
     * initGiftEffectLayout or the queue is built with a null layout. onDestroy releases it only if
     * it was created.
     */
    public AllGiftQueue getGiftQueue() {
        if (giftQueue == null) {
            giftQueue = new AllGiftQueue(giftEffectLayout, null);
        }
        return giftQueue;
    }

    /**
     * Closes the soft keyboard, puts the voice layout in state 1, hides the emoji and more panels
     * and unchecks the emoji icon. It reads footer directly, so it needs findViews to have run.
     */
    public final void hideInputPanels() {
        hideSoftInput();
        footer.getVoiceLayout().setState(1);
        View[] views = new View[]{footer.getEmojiLayout(), footer.getChatMoreLayout()};
        ViewUtils.hide(views);
        footer.uncheckEmojiIcon();
    }

    /**
     * Returns quietly when there is no context or the footer has no edit text, so it can be called
     * during setup or teardown.
     */
    public final void hideSoftInput() {
        if (getContext() == null || footer.getEmailEt() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(footer.getEmailEt().getWindowToken(), 0);
    }

    /**
     * isTouchInside looks these ids up with findViewById, and isInputView matches them against the
     * focused view. Returning null or an empty array turns off panel closing in
     * dispatchTouchEvent.
     */
    public int[] getInputViewIds() {
        return new int[]{R.id.edt_email};
    }

    /**
     * A touch in any of these views counts as inside the input area, so panels stay open when the
     * user taps send, emoji, voice or the more panel.
     */
    public View[] getInputViews() {
        return new View[]{footer.getSendTv(), footer.getEmojiLayout(),
                footer.getVoiceLayout(), footer.getVoiceIcon(),
                footer.getEmojiIcon(), footer.getChatMoreLayout(),
                footer.getChatMore()};
    }

    /**
     * The reset comes first so that a missing list or a non-linear layout manager leaves 0.
     * findFirstVisibleItemPosition can return -1 when nothing is visible.
     */
    public void saveFirstVisiblePosition() {
        firstVisiblePosition = 0;
        if (dragRecyclerView == null || dragRecyclerView.getRecyclerView() == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = dragRecyclerView.getRecyclerView().getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
    }

    /**
     * Subclasses that override this must call super. The status bar gets dark icons, and the
     * keyboard handling follows isKeyboardEnable.
     */
    @CallSuper
    public void initTitleBar() {
        immersionBar = ImmersionBar.with(this);
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(true).keyboardEnable(isKeyboardEnable()).init();
        }

        BaseTitleBar baseTitleBar = getBaseTitleBar();
        baseTitleBar.setTitleBarBackgroundColor(com.dalvebex.android.common.R.color.white);
        baseTitleBar.setTitleTextColor(com.dalvebex.android.common.R.color.color_333333);
        baseTitleBar.setLeftButton(com.dalvebex.android.common.R.drawable.icon_back_black, null);
        baseTitleBar.getTitleTv().getPaint().setFakeBoldText(true);
        baseTitleBar.updateTitleStyle();

        // A custom middle view with a title and a subtitle replaces the plain title. The subtitle
        // starts hidden until a subclass shows it.
        View midView = LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_session_activity_title_bar_middle, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        midView.setLayoutParams(params);
        baseTitleBar.setCenterView(midView);
        titleTv = midView.findViewById(R.id.tv_title);
        subTitleTv = midView.findViewById(R.id.tv_sub_title);
        titleTv.setText(getTitleText());
        subTitleTv.setVisibility(View.GONE);
        // The throttled listener sends title taps to the subclass's onTitleClicked.
        ViewsUtil.setThrottledClickListener(midView, v -> onTitleClicked());

        baseTitleBar.updateLayout();
    }

    public abstract void onTitleClicked();

    /**
     * Both callbacks are empty, so granting or refusing here starts nothing further.
     */
    public void requestAlbumPermission() {
        PermissionUtil.requestStoragePermission(this,
                false,
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGrand() {

                    }

                    @Override
                    public void onDenied() {

                    }
                }, R.string.permission_chat_album);
    }

    /**
     * Does nothing when there is no list or no items.
     */
    public void scrollListToBottom() {
        if (recyclerView == null) {
            return;
        }
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount());
        }
    }


    /**
     * Makes the image folder if needed and names the file after the current time in milliseconds.
     * It stores the path in imagePath so that onActivityResult case 19 can hand it to
     * onImageCaptured.
     */
    public final void openCamera() {
        if (getActivity() == null) {
            return;
        }
        String compressPath = FilePathUtils.getImageDirPath(BaseApplication.getAppContext());
        File file = new File(compressPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File outputImage = new File(file, System.currentTimeMillis() + ".jpg");
        imagePath = outputImage.getPath();
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(getActivity(), CommonConstants.fileProviderAuthority, outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // Request code 19 is the one onActivityResult maps to onImageCaptured.
        startActivityForResult(cameraIntent, 19);
    }


    /**
     * Subclasses that override this must call super. Besides the listeners, pull-to-refresh at the
     * top loads older messages through loadMore, while loading more at the bottom is turned off in
     * findViews.
     */
    @Override
    @CallSuper
    public void bindListener() {
        headerEntranceView.setListener(this);
        rootLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Scrolls to the bottom whenever the root's bottom edge moves either way while both
            // values are non-zero. Example: the keyboard opens and bottom drops from 1920 to 1200,
            // so the list scrolls. An equal bottom or a first layout with oldBottom 0 does
            // nothing.
            if (oldBottom != 0 && bottom != 0 && oldBottom > bottom) {
                scrollListToBottom();
            } else if (oldBottom != 0 && bottom != 0 && bottom > oldBottom) {
                scrollListToBottom();
            }
        });
        footer.setReportListener(new EmailChatFooter.ReportListener() {
            @Override
            public void onSend() {

            }

            @Override
            public void onInputTouched() {
            }
        });
        dragRecyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onRefresh() {
                loadMore();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    public abstract void loadMore();


    @Override
    public void setListPosition(int position) {
        // Ignores positions at or below 0 and at or past the item count. Example: with 10 items,
        // position 10 is ignored and 9 scrolls.
        if (dragRecyclerView == null || adapter == null || adapter.getItemCount() <= 0
                || adapter.getItemCount() <= position || position <= 0) {
            return;
        }
        dragRecyclerView.getRecyclerView().scrollToPosition(position);
    }

    public abstract boolean isGroupChat();

    public abstract boolean isSecretChat();

    public abstract String getTitleText();

    public abstract ZAArray<ChatEntity> getChatData();

    public abstract MessageGiftManager getGiftManager();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected. The event is always passed on to super, so closing
        // panels never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch in an input view, or having no input ids at all, leaves the panels as they
            // are.
            if (isTouchInside(getInputViews(), ev) || getInputViewIds() == null || getInputViewIds().length == 0) {
                return super.dispatchTouchEvent(ev);
            }
            View currentFocus = getCurrentFocus();
            // Panels close only when focus sits on a listed EditText or on an XRecyclerView.
            if (isInputView(currentFocus, getInputViewIds())) {
                hideInputPanels();
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * True for an EditText whose id is one of entranceIds, or for any XRecyclerView. Any other
     * view, including null, gives false.
     */
    public final boolean isInputView(View view, int... entranceIds) {
        if (view instanceof EditText) {
            for (int id : entranceIds) {
                if (view.getId() == id) {
                    return true;
                }
            }
        }
        return view instanceof XRecyclerView;
    }

    @Override
    public void refreshList() {
        if (dragRecyclerView == null || adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Joins the given views with the views found by getInputViewIds and tests the touch against
     * each one's box on screen. The comparisons are strict, so a touch exactly on an edge is
     * outside. A null or empty listView returns false before any id is checked.
     */
    public final boolean isTouchInside(View[] listView, MotionEvent ev) {
        if (listView == null || listView.length == 0) {
            return false;
        }
        List<View> views = new ArrayList<>();
        Collections.addAll(views, listView);
        int[] inputViewIds = getInputViewIds();
        for (int i : inputViewIds) {
            views.add(findViewById(i));
        }
        int[] location = new int[2];
        for (View view : views) {
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getWidth();
            int bottom = top + view.getHeight();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return true;
            }
        }
        return false;
    }


    /**
     * Order matters here: rootFrameLayout must be found before initGiftEffectLayout, and
     * headerEntranceView.setGroup asks the subclass's isGroupChat at this point.
     */
    @Override
    public void findViews() {
        dragRecyclerView = (DragRecyclerView) find(R.id.recyclerview);
        rootFrameLayout = (FrameLayout) find(R.id.base_root_layout);
        dragRecyclerView.setLoadMoreEnable(false);
        recyclerView = dragRecyclerView.getRecyclerView();
        rootLayout = find(R.id.ll_root);
        footer = (EmailChatFooter) find(R.id.layout_message_input);
        headerEntranceView = (ChatHeaderEntranceView) find(R.id.view_header_entrance);
        headerEntranceView.setGroup(isGroupChat());
        initGiftEffectLayout();
    }

    /**
     * Pull-to-refresh is turned off while a refresh runs and turned back on once isRefreshing is
     * false.
     */
    @Override
    public void setRefreshing(boolean isRefreshing) {
        if (dragRecyclerView != null) {
            dragRecyclerView.setRefreshEnable(!isRefreshing);
        }
    }


    @Override
    public boolean isImmersionBarEnable() {
        return true;
    }

    /**
     * Returns the saved first visible position, not the number of items.
     */
    @Override
    public int getListSize() {
        return firstVisiblePosition;
    }

    /**
     * Subclasses that override this must call super. Router fields are injected first so that
     * getTitleText in initTitleBar and initData can read them. The adapter is built after initData
     * so that getChatData returns what initData prepared.
     */
    @Override
    @CallSuper
    public void init() {
        RouterManager.injectTarget(this);
        initTitleBar();
        initData();
        adapter = new EmailChatAdapter(this, getChatData(), isGroupChat(), isSecretChat());
        adapter.setChatListener(this);
        ZAIM.addReLoginListener(reLoginListener);
    }

    public abstract void initData();

    /**
     * Needs dragRecyclerView from findViews and adapter from init. Subclasses that override this
     * must call super.
     */
    @Override
    @CallSuper
    public void initViewData() {
        dragRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dragRecyclerView.setAdapter(adapter);
        getGiftManager().loadGifts();
        GiftResourceManager.loadResources();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored from a saved state: restart the app from the splash screen
        if (savedInstanceState != null) {
            RouterManager.buildSlidePostcard("/module_login/login/SplashActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation();
            // Writes a level 5 log entry whose first character says whether a group or a private
            // chat was restored.
            Log2File.create("app")
                    .setLevel(5)
                    .write((isGroupChat() ? "群" : "私") + "聊从异常恢复");
        }

    }


    public abstract void onImageCaptured(String imagePath);

    /**
     * Type 2 opens the album picker for up to 9 images under request 18, and type 5 asks for
     * camera permission and then opens the camera. Any other value does nothing.
     */
    public void handleMediaAction(int actionType) {
        if (actionType != 2) {
            if (actionType == 5) {
                PermissionUtil.requestCameraPermission(this,
                        new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onGrand() {
                                launchCamera(BaseChatActivity.this);
                            }

                            @Override
                            public void onDenied() {

                            }
                        }, false, R.string.permission_chat_camera);
            }
        } else {
            // The capture strategy passes the app's FileProvider authority so the picker can save
            // photos taken from inside it.
            MatisseUtils.openImagePickerWithCount(getActivity(), 18, 9, false,
                    new CaptureStrategy(true, FileProviderAuthority.getAuthority()));
        }
    }

    @Override
    public void scrollToLatest() {
        if (dragRecyclerView == null) {
            return;
        }
        if (adapter.getItemCount() > 0) {
            // Same as scrollListToBottom, but reaches the list through dragRecyclerView.
            dragRecyclerView.getRecyclerView().scrollToPosition(adapter.getItemCount());
        }
    }


    /**
     * Static so the anonymous permission callback can reach openCamera, which is final, through
     * the activity reference.
     */
    public static void launchCamera(BaseChatActivity baseChatActivity) {
        baseChatActivity.openCamera();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick or capture reaches neither subclass
        // callback.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 18:
                    List<String> paths = new ArrayList<>();
                    paths.addAll(Matisse.obtainPathResult(data));
                    // The cast holds because paths was built as an ArrayList just above.
                    onImagesSelected((ArrayList<String>) paths);
                    break;
                case 19:
                    onImageCaptured(imagePath);
                    break;
            }
        }
    }

    public abstract void onImagesSelected(ArrayList<String> paths);

    /**
     * Each release is guarded because the gift manager, the queue and the blind-date helper may
     * never have been created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (giftManager != null) {
            giftManager.destroy();
        }
        if (giftQueue != null) {
            giftQueue.release();
        }
        if (blindDateWaitingHelper != null) {
            blindDateWaitingHelper.release();
        }
        ZAIM.removeReLoginListener(reLoginListener);
    }

    @Override
    public void onReload() {
        // Reloading goes through the same path as pull-to-refresh, loadMore.
        super.onReload();
        loadMore();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onMessageRead(long sid) {

    }

    @Override
    public void dismissLoading() {
        // Ends the list's refresh state once loading finishes.
        if (dragRecyclerView != null) {
            dragRecyclerView.stopRefresh();
        }
    }

    @Override
    public void onInviteJoinGroup(InviteJoinGroupContentEntity entity) {

    }

    public void showGiftPanel(BaseUserInfoEntity receiver) {
        getGiftManager().setReceiver(receiver);
        // Sets the receiver before showing, so the panel opens aimed at that user, with -1 passed
        // as the show argument.
        getGiftManager().show(-1);
    }

    public void showBlindDateWaiting(BlindDateWaitingEntity entity) {
        // Releases and replaces any earlier helper. onDestroy releases whichever one the field holds then.
        if (blindDateWaitingHelper != null) {
            blindDateWaitingHelper.release();
        }
        blindDateWaitingHelper = new BlindDateWaitingHelper(this);
        blindDateWaitingHelper.showInvite(entity);
    }
}
