package com.talreren.im.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Body of a result or notice from the server: a code and a text (often JSON) content.
 */
public class MessageBaseBody implements Parcelable {

    public int code;
    public String content;

    public MessageBaseBody() {
    }

    public MessageBaseBody(Parcel in) {
        code = in.readInt();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageBaseBody> CREATOR = new Creator<MessageBaseBody>() {
        @Override
        public MessageBaseBody createFromParcel(Parcel in) {
            return new MessageBaseBody(in);
        }

        @Override
        public MessageBaseBody[] newArray(int size) {
            return new MessageBaseBody[size];
        }
    };
}
