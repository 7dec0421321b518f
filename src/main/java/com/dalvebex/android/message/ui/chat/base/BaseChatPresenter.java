/*
 * Drives a chat screen by turning user input into outgoing ChatEntity messages. Every send path
 * builds an entity through a create method, which also passes it to insertEntity. It then adds the
 * entity to the model, refreshes and scrolls the view, and calls the subclass's sendEntity. Text
 * is sent at once; images and voice are sent only after a MediaManager upload. Each media path
 * sets its own upload listener on the MediaManager singleton before starting the upload, and that
 * listener writes the uploaded URL into the entity before sending it.
 */
package com.dalvebex.android.message.ui.chat.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.media_manager.entity.CosSign;
import com.dalvebex.android.common.media_manager.manager.MediaManager;
import com.dalvebex.android.message.im.session.chat.AChatSessionManager;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.talreren.base.util.DateUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.media.Reponse;
import com.talreren.media.RequestTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class BaseChatPresenter<T> implements IBaseChatContract.IPresenter {
    public IBaseChatContract.IModel model;
    public IBaseChatContract.IView view;
    public T chatTarget;
    public AChatSessionManager<T, ChatMessageEntity> sessionManager;
    /**
     * Set to false in the constructor and never changed anywhere else in this class, so subclasses
     * decide when it becomes true.
     */
    public boolean hasLoaded;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * createModel and createSessionManager are called from this base constructor, so a subclass's
     * overrides run before that subclass's own fields are initialised. They can rely only on view
     * and chatTarget, which are assigned just above; the num argument is not read here.
     */
    public BaseChatPresenter(IBaseChatContract.IView view, T chatTarget, int num) {
        this.chatTarget = chatTarget;
        this.view = view;
        this.model = createModel();
        sessionManager = createSessionManager();
        hasLoaded = false;
    }

    @NonNull
    public abstract AChatSessionManager<T, ChatMessageEntity> createSessionManager();

    @NonNull
    public abstract IBaseChatContract.IModel createModel();

    public abstract void loadData();

    /**
     * updateView comes from IBaseChatContract.IPresenter and is left to subclasses; it runs once
     * here before loadData.
     */
    public void start() {
        sessionManager.start();
        updateView();
        loadData();
    }

    public void stop() {
        sessionManager.stop();
        updateView();
    }

    public abstract void sendEntity(ChatEntity entity);

    public ZAArray<ChatEntity> getChatList() {
        return model.getData();
    }

    public abstract void insertEntity(@NonNull ChatEntity entity);

    /**
     * voiceLength and voiceSize go into entity.voiceContent. The entity is added to the model
     * right after the upload starts, and it is sent only when the upload succeeds with a non-null
     * response.
     */
    public void sendVoice(int voiceLength, String voiceLocalPath, long voiceSize) {
        final ChatEntity entity = createVoiceEntity(voiceLength, voiceLocalPath, voiceSize);
        // A non-empty path whose file is missing ends the call before any upload starts; a null or
        // empty path passes this check.
        if (!TextUtils.isEmpty(entity.voiceLocalPath) && !new File(entity.voiceLocalPath).exists()) return;
        MediaManager.getInstance().setContext(BaseApplication.getAppContext());
        MediaManager.getInstance().setUploadListener(new MediaManager.IMediaUploadListener() {

            @Override
            public void onUploadStatus(RequestTask requestTask, int progress, String url) {
                entity.sendState = 2;
                view.refreshList();
                view.scrollToLatest();
            }

            @Override
            public void onUploadSuccess(RequestTask requestTask, Reponse reponse, CosSign cosSign) {
                String mBigImagePath = "";
                if (MediaManager.getInstance().getNameList().size() > 0 && cosSign != null) {
                    mBigImagePath = cosSign.domain + cosSign.directory + MediaManager.getInstance().getNameList().get(0);
                }
                if (reponse != null) {
                    mBigImagePath = reponse.accessUrl == null ? null : mBigImagePath.replace("http://", "https://");
                    entity.voiceContent.voicePath = mBigImagePath;
                    // The sent content is the whole voiceContent as Gson JSON, so length, size and
                    // remote path travel together.
                    entity.content = new Gson().toJson(entity.voiceContent);
                    BaseChatPresenter.this.sendEntity(entity);
                }
            }

            @Override
            public void onUploadError(RequestTask requestTask, int errorType, String errorMsg) {
                entity.sendState = 2;
                view.refreshList();
                view.scrollToLatest();
            }

        });
        MediaManager.getInstance().uploadAvatarImage(entity.voiceLocalPath);
        model.addEntity(entity);
        view.refreshList();
        view.scrollToLatest();
    }

    /**
     * sendEntity is abstract, so the transport is chosen by the subclass; text needs no upload and
     * is sent right after it is shown.
     */
    public void sendText(final String msg) {
        final ChatEntity entity = createTextEntity(msg);
        model.addEntity(entity);
        view.refreshList();
        view.scrollToLatest();
        sendEntity(entity);
    }

    /**
     * extra is attached before the entity reaches the model or sendEntity, but after
     * createTextEntity has already passed it to insertEntity.
     */
    public void sendMessageWithExtra(String content, String extra) {
        ChatEntity chatEntity = createTextEntity(content);
        chatEntity.setExtra(extra);
        model.addEntity(chatEntity);
        view.refreshList();
        view.scrollToLatest();
        sendEntity(chatEntity);
    }

    /**
     * The local path stays in mailImageUrl, which lets resend upload it again later; content holds
     * the remote URL only once the upload succeeds.
     */
    public void sendImage(final String localImagePath) {

        final ChatEntity entity = createImageEntity(localImagePath);


        MediaManager.getInstance().setContext(BaseApplication.getAppContext());
        MediaManager.getInstance().setUploadListener(new MediaManager.IMediaUploadListener() {

            @Override
            public void onUploadStatus(RequestTask requestTask, int progress, String url) {
                entity.sendState = 2;
                view.refreshList();
                view.scrollToLatest();
            }

            @Override
            public void onUploadSuccess(RequestTask requestTask, Reponse reponse, CosSign cosSign) {
                String mBigImagePath = "";
                if (MediaManager.getInstance().getNameList().size() > 0 && cosSign != null) {
                    mBigImagePath = cosSign.domain + cosSign.directory + MediaManager.getInstance().getNameList().get(0);
                }
                entity.content = reponse.accessUrl == null ? null : mBigImagePath.replace("http://", "https://");
                sendEntity(entity);
            }

            @Override
            public void onUploadError(RequestTask requestTask, int errorType, String errorMsg) {
                entity.sendState = 2;
                view.refreshList();
                view.scrollToLatest();
            }
        });
        ArrayList<String> paths = new ArrayList<>();
        paths.add(localImagePath);
        MediaManager.getInstance().uploadCompressedPhotos(6, paths);
        model.addEntity(entity);
        view.refreshList();
        view.scrollToLatest();
    }


    /**
     * Builds one entity per path in list order, starts a single upload for all the paths, then
     * matches each success back to its entity and sends it.
     */
    public void sendImages(ArrayList<String> localImagePathList) {
        // A one-element array serves as a counter the anonymous listener can change, since
        // captured locals must be effectively final; it starts at 1.
        final int[] toUploadCount = {1};
        final List<ChatEntity> entities = new ArrayList<>();
        for (int i = 0; i < localImagePathList.size(); i++) {
            ChatEntity entity = createImageEntity(localImagePathList.get(i));
            entities.add(entity);
        }
        MediaManager.getInstance().setContext(BaseApplication.getAppContext());
        MediaManager.getInstance().setUploadListener(new MediaManager.IMediaUploadListener() {

            @Override
            public void onUploadStatus(RequestTask requestTask, int progress, String url) {
                // Only a task whose requestId is -10000 marks every entity of the batch with state
                // 2; status reports from other tasks are ignored here.
                if (requestTask != null && requestTask.requestId == -10000) {
                    for (int i = 0; i < entities.size(); i++) {
                        entities.get(i).sendState = 2;
                    }
                    view.refreshList();
                    view.scrollToLatest();
                }
            }

            @Override
            public void onUploadSuccess(RequestTask requestTask, final Reponse reponse, CosSign cosSign) {
                ChatEntity entity = null;
                for (int i = 0; i < entities.size(); i++) {
                    // Entity i matches when accessUrl contains the i-th name from getNameList, so
                    // the order of the names has to follow the order of the paths. The first match
                    // wins.
                    if (reponse != null && reponse.accessUrl != null && reponse.accessUrl.contains(MediaManager.getInstance().getNameList().get(i))) {
                        entity = entities.get(i);
                        String mBigImagePath = cosSign.domain + cosSign.directory + MediaManager.getInstance().getNameList().get(i);
                        entity.content = reponse.accessUrl == null ? null : mBigImagePath.replace("http://", "https://");
                        break;
                    }
                }
                // An upload that matches no entity sends nothing.
                if (entity == null) {
                    return;
                }
                // The counter is read and then incremented, so the first three matched uploads are
                // sent 200, 400 and 600 ms later on the main thread.
                final ChatEntity finalEntity = entity;
                // 每上传完一张，依次多延迟200ms再发送
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseChatPresenter.this.sendEntity(finalEntity);
                    }
                }, 200 * toUploadCount[0]++);
            }

            @Override
            public void onUploadError(RequestTask requestTask, int errorType, String errorMsg) {
                if (requestTask != null && requestTask.requestId == -10000) {
                    for (int i = 0; i < entities.size(); i++) {
                        entities.get(i).sendState = 2;
                    }
                    view.refreshList();
                    view.scrollToLatest();
                }
            }
        });
        MediaManager.getInstance().uploadCompressedPhotos(6, localImagePathList);
        model.addAllEntitiesWithFlag(entities, false);
        view.refreshList();
        view.scrollToLatest();
    }

    /**
     * resend uses this to upload an image entity again from mailImageUrl. Because it is final,
     * that path cannot be changed by subclasses. On success it sends the entity and then sets
     * sendState to 0.
     */
    public final void uploadImageEntity(final ChatEntity entity) {
        entity.sendState = 1;
        view.refreshList();
        MediaManager.getInstance().setContext(BaseApplication.getAppContext());
        MediaManager.getInstance().setUploadListener(new MediaManager.IMediaUploadListener() {

            @Override
            public void onUploadStatus(RequestTask requestTask, int progress, String url) {
                entity.sendState = 2;
                view.refreshList();
                view.scrollToLatest();
            }

            @Override
            public void onUploadSuccess(RequestTask requestTask, Reponse reponse, CosSign cosSign) {
                String mBigImagePath = "";
                if (MediaManager.getInstance().getNameList().size() > 0 && cosSign != null) {
                    mBigImagePath = cosSign.domain + cosSign.directory + MediaManager.getInstance().getNameList().get(0);
                }
                entity.content = reponse.accessUrl == null ? null : mBigImagePath.replace("http://", "https://");
                sendEntity(entity);
                entity.sendState = 0;
                view.refreshList();
            }

            @Override
            public void onUploadError(RequestTask requestTask, int errorType, String errorMsg) {
                entity.sendState = 2;
                view.refreshList();
                view.scrollToLatest();
            }

        });
        MediaManager.getInstance().uploadCompressedPhotos(6, Collections.singletonList(entity.mailImageUrl));
    }

    /**
     * All three create methods fill the same header: hasRead and isMyMail true, mailId 0, the
     * current user's uid, send times read from the clock, and sendState 1. They differ in mailType
     * (4 here, 1 for text, 3 for image) and in the payload field. Each one passes the entity to
     * insertEntity before returning it, so subclasses see it before the caller adds it to the
     * model.
     */
    public final ChatEntity createVoiceEntity(int voiceLength, String voiceLocalPath, long voiceSize) {
        final ChatEntity entity = new ChatEntity();
        entity.hasRead = true;
        entity.mailId = 0;
        entity.mailType = 4;
        entity.sendTime = DateUtils.formatDate(new Date());
        entity.timestamp = System.currentTimeMillis();
        entity.sendTimeLocal = System.currentTimeMillis();
        entity.uid = AccountManager.getInstance().getUserId();
        entity.isMyMail = true;
        entity.voiceContent.voiceLength = voiceLength;
        entity.voiceContent.voiceSize = voiceSize;
        entity.voiceLocalPath = voiceLocalPath;
        entity.sendState = 1;
        insertEntity(entity);
        return entity;
    }

    /**
     * This is the only create method that is not final; both sendText and sendMessageWithExtra go
     * through it.
     */
    public ChatEntity createTextEntity(String msg) {
        final ChatEntity entity = new ChatEntity();
        entity.hasRead = true;
        entity.content = msg;
        entity.mailId = 0;
        entity.mailType = 1;
        entity.sendTime = DateUtils.formatDate(new Date());
        entity.sendTimeLocal = System.currentTimeMillis();
        entity.timestamp = System.currentTimeMillis();
        entity.uid = AccountManager.getInstance().getUserId();
        entity.isMyMail = true;
        entity.sendState = 1;
        insertEntity(entity);
        return entity;
    }

    public final ChatEntity createImageEntity(String localImagePath) {
        final ChatEntity entity = new ChatEntity();
        entity.hasRead = true;
        entity.mailImageUrl = localImagePath;
        entity.mailId = 0;
        entity.mailType = 3;
        entity.sendTime = DateUtils.formatDate(new Date());
        entity.sendTimeLocal = System.currentTimeMillis();
        entity.timestamp = System.currentTimeMillis();
        entity.uid = AccountManager.getInstance().getUserId();
        entity.isMyMail = true;
        entity.sendState = 1;
        insertEntity(entity);
        return entity;
    }

    public void resend(ChatEntity entity) {
        if (entity == null) {
            return;
        }
        // mailType 3 is the value createImageEntity sets. Such entities are uploaded again unless
        // sendState is already 1, and an empty mailImageUrl stops the call.
        if (entity.mailType == 3) {
            if (TextUtils.isEmpty(entity.mailImageUrl)) {
                return;
            }
            if (entity.sendState != 1) {
                uploadImageEntity(entity);
            }
        } else {
            // Every other type, voice included, is sent again with its current content and no new
            // upload.
            entity.sendState = 1;
            view.refreshList();
            sendEntity(entity);
        }
    }

    /**
     * Removes the entity with this sid from the model only; the view is not refreshed here.
     */
    public void deleteMessage(long sid) {
        model.removeById(sid);
    }
}
