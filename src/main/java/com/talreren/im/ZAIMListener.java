package com.talreren.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.talreren.im.api.entity.ZAIMLogEntity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.api.entity.ZAIMResult;
import com.talreren.im.api.entity.ZAIMState;

/**
 * Binder callback from the IM service to the app (as AIDL generates it from a oneway interface):
 * the service calls it through Proxy, the app implements Stub.
 */
public interface ZAIMListener extends IInterface {

    void onResult(int type, ZAIMResult result) throws RemoteException;

    void onSendChatResult(boolean success, ZAIMResult result) throws RemoteException;

    void onConnectResult(boolean success, ZAIMResult result) throws RemoteException;

    void onReceiveResult(ZAIMResult result) throws RemoteException;

    void onReceiveChat(ZAIMMessage msg) throws RemoteException;

    void onSendInstructionResult(boolean success, ZAIMResult result) throws RemoteException;

    void onReceiveInstruction(ZAIMMessage msg) throws RemoteException;

    void onStateChanged(ZAIMState state, String message) throws RemoteException;

    void onLog(ZAIMLogEntity entity) throws RemoteException;

    abstract class Stub extends Binder implements ZAIMListener {
        private static final String DESCRIPTOR = "com.talreren.im.ZAIMListener";

        static final int TRANSACTION_onResult = 1;
        static final int TRANSACTION_onSendChatResult = 2;
        static final int TRANSACTION_onConnectResult = 3;
        static final int TRANSACTION_onReceiveResult = 4;
        static final int TRANSACTION_onReceiveChat = 5;
        static final int TRANSACTION_onSendInstructionResult = 6;
        static final int TRANSACTION_onReceiveInstruction = 7;
        static final int TRANSACTION_onStateChanged = 8;
        static final int TRANSACTION_onLog = 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ZAIMListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ZAIMListener) {
                return (ZAIMListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static <T extends Parcelable> T readNullable(Parcel data, Parcelable.Creator<T> creator) {
            return data.readInt() != 0 ? creator.createFromParcel(data) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    onResult(type, readNullable(data, ZAIMResult.CREATOR));
                    return true;
                }
                case TRANSACTION_onSendChatResult: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = data.readInt() != 0;
                    onSendChatResult(success, readNullable(data, ZAIMResult.CREATOR));
                    return true;
                }
                case TRANSACTION_onConnectResult: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = data.readInt() != 0;
                    onConnectResult(success, readNullable(data, ZAIMResult.CREATOR));
                    return true;
                }
                case TRANSACTION_onReceiveResult:
                    data.enforceInterface(DESCRIPTOR);
                    onReceiveResult(readNullable(data, ZAIMResult.CREATOR));
                    return true;
                case TRANSACTION_onReceiveChat:
                    data.enforceInterface(DESCRIPTOR);
                    onReceiveChat(readNullable(data, ZAIMMessage.CREATOR));
                    return true;
                case TRANSACTION_onSendInstructionResult: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = data.readInt() != 0;
                    onSendInstructionResult(success, readNullable(data, ZAIMResult.CREATOR));
                    return true;
                }
                case TRANSACTION_onReceiveInstruction:
                    data.enforceInterface(DESCRIPTOR);
                    onReceiveInstruction(readNullable(data, ZAIMMessage.CREATOR));
                    return true;
                case TRANSACTION_onStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    ZAIMState state = readNullable(data, ZAIMState.CREATOR);
                    onStateChanged(state, data.readString());
                    return true;
                }
                case TRANSACTION_onLog:
                    data.enforceInterface(DESCRIPTOR);
                    onLog(readNullable(data, ZAIMLogEntity.CREATOR));
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ZAIMListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private static void writeNullable(Parcel data, Parcelable value) {
                if (value != null) {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            private void transactOneway(int code, Parcel data) throws RemoteException {
                try {
                    remote.transact(code, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            private static Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onResult(int type, ZAIMResult result) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(type);
                writeNullable(data, result);
                transactOneway(TRANSACTION_onResult, data);
            }

            @Override
            public void onSendChatResult(boolean success, ZAIMResult result) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(success ? 1 : 0);
                writeNullable(data, result);
                transactOneway(TRANSACTION_onSendChatResult, data);
            }

            @Override
            public void onConnectResult(boolean success, ZAIMResult result) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(success ? 1 : 0);
                writeNullable(data, result);
                transactOneway(TRANSACTION_onConnectResult, data);
            }

            @Override
            public void onReceiveResult(ZAIMResult result) throws RemoteException {
                Parcel data = obtain();
                writeNullable(data, result);
                transactOneway(TRANSACTION_onReceiveResult, data);
            }

            @Override
            public void onReceiveChat(ZAIMMessage msg) throws RemoteException {
                Parcel data = obtain();
                writeNullable(data, msg);
                transactOneway(TRANSACTION_onReceiveChat, data);
            }

            @Override
            public void onSendInstructionResult(boolean success, ZAIMResult result) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(success ? 1 : 0);
                writeNullable(data, result);
                transactOneway(TRANSACTION_onSendInstructionResult, data);
            }

            @Override
            public void onReceiveInstruction(ZAIMMessage msg) throws RemoteException {
                Parcel data = obtain();
                writeNullable(data, msg);
                transactOneway(TRANSACTION_onReceiveInstruction, data);
            }

            @Override
            public void onStateChanged(ZAIMState state, String message) throws RemoteException {
                Parcel data = obtain();
                writeNullable(data, state);
                data.writeString(message);
                transactOneway(TRANSACTION_onStateChanged, data);
            }

            @Override
            public void onLog(ZAIMLogEntity entity) throws RemoteException {
                Parcel data = obtain();
                writeNullable(data, entity);
                transactOneway(TRANSACTION_onLog, data);
            }
        }
    }
}
