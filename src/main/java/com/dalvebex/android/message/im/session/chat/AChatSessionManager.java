/*
 * Base for chat session managers; it keeps the session id and leaves start and stop to each
 * subclass.
 */
package com.dalvebex.android.message.im.session.chat;

public abstract class AChatSessionManager<SessionId, MessageEntity> {

    public SessionId sessionId;

    public AChatSessionManager(SessionId sessionId) {
        this.sessionId = sessionId;
    }


    public abstract void start();

    public abstract void stop();


}
