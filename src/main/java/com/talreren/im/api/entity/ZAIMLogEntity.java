package com.talreren.im.api.entity;

import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;

/**
 * One log line of the IM SDK with the thread and process it was written on.
 */
public class ZAIMLogEntity implements Parcelable {

    public int priority;
    public String log;
    public String methodInfo;
    public boolean printStack;
    public long threadId;
    public String threadName;
    public boolean isMainThread;
    public int processId;

    public ZAIMLogEntity(int priority, String log, String methodInfo, boolean printStack) {
        this.priority = priority;
        this.log = log;
        this.methodInfo = methodInfo;
        this.printStack = printStack;
        Thread thread = Thread.currentThread();
        threadId = thread.getId();
        threadName = thread.getName();
        isMainThread = Looper.myLooper() == Looper.getMainLooper();
        processId = Process.myPid();
    }

    public ZAIMLogEntity(Parcel in) {
        priority = in.readInt();
        log = in.readString();
        methodInfo = in.readString();
        printStack = in.readInt() != 0;
        threadId = in.readLong();
        threadName = in.readString();
        isMainThread = in.readInt() != 0;
        processId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeString(log);
        dest.writeString(methodInfo);
        dest.writeInt(printStack ? 1 : 0);
        dest.writeLong(threadId);
        dest.writeString(threadName);
        dest.writeInt(isMainThread ? 1 : 0);
        dest.writeInt(processId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZAIMLogEntity> CREATOR = new Creator<ZAIMLogEntity>() {
        @Override
        public ZAIMLogEntity createFromParcel(Parcel in) {
            return new ZAIMLogEntity(in);
        }

        @Override
        public ZAIMLogEntity[] newArray(int size) {
            return new ZAIMLogEntity[size];
        }
    };
}
