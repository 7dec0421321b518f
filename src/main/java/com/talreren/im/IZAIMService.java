/*
 * Binder interface that carries user info, connection and config objects, messages, a listener
 * binder and a conversation id string between processes, and returns a state object. Stub is the
 * receiving side that the service implements, and Proxy is the calling side that writes each call
 * into a Parcel under an interface token and a transaction code. Every call except getState is
 * sent with FLAG_ONEWAY, so it returns without waiting and gets no reply or exception back.
 * getState blocks until a reply arrives. Proxy and onTransact must agree on every code and on the
 * order in which fields are written and read.
 */
package com.talreren.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.talreren.im.api.config.IMConfig;
import com.talreren.im.api.entity.ZAIMConnect;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMState;
import com.talreren.im.api.entity.ZAIMUserInfo;

public interface IZAIMService extends IInterface {

    void setUserInfo(final ZAIMUserInfo userInfo) throws RemoteException;

    void connect(final ZAIMConnect config) throws RemoteException;

    void sendInstruction(final ZAIMMessage message) throws RemoteException;

    void sendChat(final ZAIMMessage message) throws RemoteException;

    void registerListener(final ZAIMListener listener) throws RemoteException;

    void start() throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void release() throws RemoteException;

    void sendCustomData(final String conversationId) throws RemoteException;

    ZAIMState getState() throws RemoteException;

    void init(final IMConfig config) throws RemoteException;

    void sendMessage(final ZAIMMessage message, final boolean forceUpdate) throws RemoteException;

        /**
         * Subclasses implement the interface methods, and onTransact unpacks incoming parcels and
         * calls those methods.
         */
        abstract class Stub extends Binder implements IZAIMService {
        /**
         * Written first by every Proxy call, checked by enforceInterface in onTransact, and the
         * key used by queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.talreren.im.IZAIMService";

        /**
         * Codes are shared by Proxy and onTransact and start at 1, the value of
         * IBinder.FIRST_CALL_TRANSACTION. sendChat travels under 3 (TRANSACTION_saveMessage),
         * sendInstruction under 4 (TRANSACTION_updateMessage) and sendCustomData under 10
         * (TRANSACTION_deleteConversation), so renumbering must change both sides.
         */
        static final int TRANSACTION_setUserInfo = 1;
        static final int TRANSACTION_connect = 2;
        static final int TRANSACTION_updateMessage = 4;
        static final int TRANSACTION_saveMessage = 3;
        static final int TRANSACTION_registerListener = 5;
        static final int TRANSACTION_start = 6;
        static final int TRANSACTION_pause = 7;
        static final int TRANSACTION_resume = 8;
        static final int TRANSACTION_release = 9;
        static final int TRANSACTION_deleteConversation = 10;
        static final int TRANSACTION_getState = 11;
        static final int TRANSACTION_init = 12;
        static final int TRANSACTION_sendMessage = 13;

        /**
         * Registers this object under DESCRIPTOR so queryLocalInterface finds it when caller and
         * service share a process.
         */
        public Stub() { attachInterface(this, DESCRIPTOR); }

        /**
         * Returns null for a null binder, the local Stub when it lives in this process (calls then
         * skip parceling), otherwise a Proxy wrapping the remote binder.
         */
        public static IZAIMService asInterface(IBinder obj){
            if ((obj==null)) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IZAIMService))) {
                return ((IZAIMService)iin);
            }
            return new Proxy(obj);
        }

        @Override public IBinder asBinder() { return this; }

        public static class Proxy implements IZAIMService {

            public IBinder remote;

            public Proxy(IBinder remote) { this.remote = remote; }

            @Override public IBinder asBinder() { return remote; }

            @Override public void setUserInfo(ZAIMUserInfo userInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Nullable parcelable arguments are written as a 1 flag followed by the
                    // object, or as a single 0 for null; onTransact reads the flag the same way.
                    if ((userInfo!=null)) {
                        data.writeInt(1);
                        userInfo.writeToParcel(data, 0);
                    } else data.writeInt(0);
                    // One-way with a null reply parcel, so the call returns once queued and no
                    // service exception comes back; finally recycles the parcel even if transact
                    // throws.
                    remote.transact(Stub.TRANSACTION_setUserInfo, data, null, FLAG_ONEWAY);
                } finally {data.recycle();}
            }

            @Override public void connect(ZAIMConnect config) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((config!=null)) {
                        data.writeInt(1);
                        config.writeToParcel(data, 0);
                    } else data.writeInt(0);
                    remote.transact(Stub.TRANSACTION_connect, data, null, FLAG_ONEWAY);
                } finally { data.recycle(); }
            }

            @Override public void sendInstruction(ZAIMMessage message) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((message!=null)) {
                        data.writeInt(1);
                         message.writeToParcel(data, 0);
                    } else data.writeInt(0);
                    remote.transact(Stub.TRANSACTION_updateMessage, data, null, FLAG_ONEWAY);
                } finally {data.recycle(); }
            }

            @Override public void sendChat(ZAIMMessage message) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((message!=null)) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else data.writeInt(0);
                    remote.transact(Stub.TRANSACTION_saveMessage, data, null, FLAG_ONEWAY);
                } finally {data.recycle(); }
            }

            @Override public void registerListener(ZAIMListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try { data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener's binder, or null; the receiving side wraps it again with
                    // ZAIMListener.Stub.asInterface.
                    data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
                    remote.transact(Stub.TRANSACTION_registerListener, data, null, FLAG_ONEWAY);
                } finally {data.recycle();}
            }

            @Override public void start() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_start, data, null, FLAG_ONEWAY);
                } finally {data.recycle();}
            }

            @Override public void pause() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_pause, data, null, FLAG_ONEWAY);
                } finally {data.recycle();}
            }

            @Override public void resume() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_resume, data, null, FLAG_ONEWAY);
                } finally {data.recycle();}
            }

            @Override public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_release, data, null, FLAG_ONEWAY);
                } finally {data.recycle();}
            }

            @Override public void sendCustomData(String conversationId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null string can be written, and readString on the other side returns it as
                    // null.
                    data.writeString(conversationId);
                    remote.transact(Stub.TRANSACTION_deleteConversation, data, null, FLAG_ONEWAY);
                } finally {data.recycle();}
            }

            /**
             * The only two-way call: it waits for the reply, rethrows any exception the service
             * wrote via readException, then reads the presence flag before building the state.
             */
            @Override public ZAIMState getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ZAIMState result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getState, data, reply, 0);
                    reply.readException();
                    if ((0!=reply.readInt())) {
                        result = ZAIMState.CREATOR.createFromParcel(reply);
                    }
                    else {
                        result = null; }
                } finally {
                    // Both parcels are recycled even if transact or reading fails; the result has
                    // already been built by then.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override public void init(IMConfig config) throws RemoteException {

                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((config!=null)) {
                        data.writeInt(1);
                        config.writeToParcel(data, 0);
                    } else data.writeInt(0);
                    remote.transact(Stub.TRANSACTION_init, data, null, FLAG_ONEWAY);
                } finally {data.recycle();}
            }

            @Override public void sendMessage(ZAIMMessage message, boolean recall) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((message!=null)) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else data.writeInt(0);
                    // The boolean is written after the message as an int, 1 for true, and
                    // onTransact reads it in that order as forceUpdate.
                    data.writeInt(((recall)?(1):(0)));
                    remote.transact(Stub.TRANSACTION_sendMessage, data, null, FLAG_ONEWAY);
                } finally {data.recycle();}
            }

        }

        /**
         * Checks the interface token, then rebuilds the arguments in the order Proxy wrote them
         * and calls the matching method, returning true once handled; unknown codes go to
         * Binder.onTransact.
         */
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch ((code)) {
                // The framework's descriptor query, answered with DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setUserInfo:
                    // enforceInterface throws SecurityException on a token mismatch, so a parcel
                    // for another interface is rejected before any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    ZAIMUserInfo userInfo = null;
                    if (0!=data.readInt()) {
                        userInfo = ZAIMUserInfo.CREATOR.createFromParcel(data);
                    }
                    setUserInfo(userInfo);
                    return true;
                case TRANSACTION_connect:
                    data.enforceInterface(DESCRIPTOR);
                    ZAIMConnect config = null;
                    if (0!=data.readInt()) {
                        config = ZAIMConnect.CREATOR.createFromParcel(data);
                    }
                    connect(config);
                    return true;
                // Code 3 comes from Proxy.sendChat.
                case TRANSACTION_saveMessage:
                    data.enforceInterface(DESCRIPTOR);
                    ZAIMMessage message = null;
                    if (0!=data.readInt()) {
                        message = ZAIMMessage.CREATOR.createFromParcel(data);
                    }
                    sendChat(message);
                    return true;
                // Code 4 comes from Proxy.sendInstruction; message is reused from the case above
                // because all cases share one switch block.
                case TRANSACTION_updateMessage:
                    data.enforceInterface(DESCRIPTOR);
                    message = null;
                    if (0!=data.readInt()) {
                        message = ZAIMMessage.CREATOR.createFromParcel(data);
                    }
                    sendInstruction(message);
                    return true;
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    ZAIMListener listener;
                    // Gives null for a null binder, otherwise the local listener or a proxy to it.
                    listener = ZAIMListener.Stub.asInterface(data.readStrongBinder());
                    registerListener(listener);
                    return true;
                case TRANSACTION_start:
                    data.enforceInterface(DESCRIPTOR);
                    start();
                    return true;
                case TRANSACTION_pause:
                    data.enforceInterface(DESCRIPTOR);
                    pause();
                    return true;
                case TRANSACTION_resume:
                    data.enforceInterface(DESCRIPTOR);
                    resume();
                    return true;
                case TRANSACTION_release:
                    data.enforceInterface(DESCRIPTOR);
                    release();
                    return true;
                // Code 10 comes from Proxy.sendCustomData, with the string as its only field.
                case TRANSACTION_deleteConversation:
                    data.enforceInterface(DESCRIPTOR);
                    String conversationId;
                    conversationId = data.readString();
                    sendCustomData(conversationId);
                    return true;
                case TRANSACTION_getState:
                    data.enforceInterface(DESCRIPTOR);
                    ZAIMState state = this.getState();
                    // Must come before the payload, because Proxy.getState calls readException
                    // before reading the flag.
                    reply.writeNoException();
                    if ((state!=null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the state's writeToParcel that it is
                        // writing a return value.
                        state.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_init:
                    data.enforceInterface(DESCRIPTOR);
                    IMConfig imConfig;
                    if ((0!=data.readInt())) {
                        imConfig = IMConfig.CREATOR.createFromParcel(data);
                    }
                    else {
                        imConfig = null;
                    }
                    this.init(imConfig);
                    return true;
                case TRANSACTION_sendMessage:
                    data.enforceInterface(DESCRIPTOR);
                    ZAIMMessage messageToSend;
                    if ((0!=data.readInt())) {
                        messageToSend = ZAIMMessage.CREATOR.createFromParcel(data);
                    }
                    else {
                        messageToSend = null;
                    }
                    boolean forceUpdate;
                    // Read after the message, matching the order in which Proxy.sendMessage writes
                    // it.
                    forceUpdate = (0!=data.readInt());
                    this.sendMessage(messageToSend, forceUpdate);
                    return true;
            }
            // Codes not listed here are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

    }
}
