/*
 * Holds the storage, encryption and limit settings handed to Loggo.init. Builder collects the two
 * paths plus its own field defaults and copies them into a new Config through the setters. isValid
 * requires both paths to be non-empty.
 */
package com.talreren.zaloggo.api;

import android.text.TextUtils;

public class Config
{

    public String cachePath;
    public String filePath;
    public byte[] encryptKey;
    public byte[] encryptIv;
    /**
     * The default is 10 MiB (10485760 bytes).
     */
    public long maxFileSize = 10 * 1024 * 1024;
    /**
     * The default is 7 days in milliseconds: 604800000, which still fits in int arithmetic.
     */
    public long deleteDuration = 7 * 24 * 1000 * 60 * 60;
    /**
     * Builder has no field for this value, so a built Config always keeps this default of 500.
     */
    public long maxQueueSize = 500;
    /**
     * The default is 50 MiB (52428800 bytes).
     */
    public long minSdcardSize = 50 * 1024 * 1024;


    /**
     * Null and empty paths both fail. No other field is checked.
     */
    public boolean isValid()
    {
        return !TextUtils.isEmpty(this.cachePath)
                && !TextUtils.isEmpty(this.filePath);
    }



    public void setCachePath(String cachePath)
    {
        this.cachePath = cachePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public void setMaxFileSize(long maxFileSize)
    {
        this.maxFileSize = maxFileSize;
    }

    public void setDeleteDuration(long deleteDuration)
    {
        this.deleteDuration = deleteDuration;
    }


    public void setMinSdcardSize(long minSdcardSize)
    {
        this.minSdcardSize = minSdcardSize;
    }

    public void setEncryptKey(byte[] encryptKey)
    {
        this.encryptKey = encryptKey;
    }

    public void setEncryptIv(byte[] encryptIv)
    {
        this.encryptIv = encryptIv;
    }



    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Sizes are shown in MiB (10485760 bytes prints as 10.0M) and the duration in days. A null
        // key or iv prints a placeholder text instead of bytes.
        sb.append("Cache path: ").append(this.cachePath)
                .append("\nFile path: ").append(this.filePath)
                .append("\nMax file: ").append( this.maxFileSize / 1048576.0F ).append("M")
                .append("\nDelete day: ").append( this.deleteDuration / 86400000.0F ).append("D")
                .append("\nMax queue: ").append(this.maxQueueSize)
                .append("\nMin sdcard size: ").append( this.minSdcardSize / 1048576.0F ).append("M")
                .append("\nEncrypt key: ").append( this.encryptKey == null ? "default value(in so)" : new String(this.encryptKey) )
                .append("\nEncrypt iv: ").append( this.encryptIv == null ? "default value(in so)" : new String(this.encryptIv) );

        return sb.toString();
    }

    /**
     * Only the two paths have chained setters. The other public fields are assigned directly and
     * start from the same defaults as Config.
     */
    public static final class Builder
    {
        public String cachePath;
        public String filePath;
        public byte[] encryptKey;
        public byte[] encryptIv;
        public long maxFileSize = 10 * 1024 * 1024;
        public long deleteDuration = 7 * 24 * 1000 * 60 * 60;
        public long minSdcardSize = 50 * 1024 * 1024;


        public Builder setCachePath(String cachePath)
        {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setFilePath(String filePath)
        {
            this.filePath = filePath;
            return this;
        }

        /**
         * Each build returns a new Config. The key and iv arrays are passed by reference, not
         * copied.
         */
        public Config build()
        {
            Config config = new Config();
            config.setCachePath(cachePath);
            config.setFilePath(filePath);
            config.setMaxFileSize(maxFileSize);
            config.setMinSdcardSize(minSdcardSize);
            config.setDeleteDuration(deleteDuration);
            config.setEncryptKey(encryptKey);
            config.setEncryptIv(encryptIv);

            return config;
        }
    }
}
