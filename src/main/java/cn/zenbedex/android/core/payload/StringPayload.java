package cn.zenbedex.android.core.payload;

public abstract class StringPayload {
    public abstract String serialize();
}
