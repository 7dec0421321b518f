package app.chat.convert;

import com.dalvebex.android.message.ui.chat.entity.ChatEntity;

import io.reactivex.functions.BiFunction;

/**
 * Stateless, so one shared instance serves every RxJava stream that pairs a ChatEntity with a time
 * value.
 */
public final class ChatEntityTimeSetter implements BiFunction<ChatEntity, Long, ChatEntity> {
    public static final ChatEntityTimeSetter instance = new ChatEntityTimeSetter();

    private ChatEntityTimeSetter() {
    }

    @Override
    public ChatEntity apply(ChatEntity chatEntity, Long time) throws Exception {
        // Returns the same entity object that was passed in, after its time has been set through
        // setEntityTime.
        chatEntity.setTimestamp(time);
        return chatEntity;
    }
}
