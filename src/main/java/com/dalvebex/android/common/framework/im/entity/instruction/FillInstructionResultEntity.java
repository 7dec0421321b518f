/*
 * Wraps a list of Parcelable results and moves it through a Parcel with writeList and readList.
 * Its only constructor takes a Parcel, so instances are made by CREATOR from parcelled data, not
 * built by hand.
 */
package com.dalvebex.android.common.framework.im.entity.instruction;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FillInstructionResultEntity<T extends Parcelable> implements Parcelable{

    public ArrayList<T> list;

    public FillInstructionResultEntity(Parcel in) {
        // readList appends into an existing list, so the list has to be created before it is
        // filled.
        this.list = new ArrayList<>();
        // Element classes are resolved through this class's class loader, so each element type
        // must be loadable by that loader.
        in.readList(this.list, FillInstructionResultEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.list);
    }

    /**
     * A raw-typed CREATOR loses T; the elements read back are not checked against it.
     */
    public static final Parcelable.Creator<FillInstructionResultEntity> CREATOR = new Parcelable.Creator<FillInstructionResultEntity>() {
        @Override
        public FillInstructionResultEntity createFromParcel(Parcel source) {
            return new FillInstructionResultEntity(source);
        }

        @Override
        public FillInstructionResultEntity[] newArray(int size) {
            return new FillInstructionResultEntity[size];
        }
    };
}
