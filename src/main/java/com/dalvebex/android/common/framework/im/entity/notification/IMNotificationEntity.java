/*
 * Notification message body that adds a group, an id and a timestamp to the fields inherited from
 * MessageBaseBody. Parcelling chains through the superclass: the base fields come first, then
 * these three, in the same order both ways. The inherited content string is decoded from JSON on
 * demand into a class or a generic Type.
 */
package com.dalvebex.android.common.framework.im.entity.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.talreren.im.model.base.MessageBaseBody;
import com.talreren.im.utils.JsonUtils;

import java.lang.reflect.Type;

public class IMNotificationEntity extends MessageBaseBody {

    public String group;

    public String id;

    public long timestamp;

    public IMNotificationEntity(Parcel in) {
        // Must come first, because the superclass's fields sit ahead of this class's fields in the
        // Parcel.
        super(in);
        this.group = in.readString();
        this.id = in.readString();
        this.timestamp = in.readLong();
    }

    /**
     * 随便取出个数据封装
     * */
    public <T> T getContentEntity(Class<T> clazz){
        // Parses the inherited content each time it is called; nothing is cached, so repeated
        // calls decode again.
        return JsonUtils.fromJson(content, clazz);
    }

    /**
     * 随便取出个数据封装
     * */
    public <T> T getListEntity(Type type){
        // Takes a java.lang.reflect.Type, so a parameterized type such as a list of entities can
        // be decoded, which a plain Class cannot express.
        return JsonUtils.fromJson(content, type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, to mirror the order the constructor reads in: base fields,
        // then group, id and timestamp.
        super.writeToParcel(dest, flags);
        dest.writeString(this.group);
        dest.writeString(this.id);
        dest.writeLong(this.timestamp);
    }

    public static final Parcelable.Creator<IMNotificationEntity> CREATOR = new Parcelable.Creator<IMNotificationEntity>() {
        @Override
        public IMNotificationEntity createFromParcel(Parcel source) {
            return new IMNotificationEntity(source);
        }

        @Override
        public IMNotificationEntity[] newArray(int size) {
            return new IMNotificationEntity[size];
        }
    };
}
