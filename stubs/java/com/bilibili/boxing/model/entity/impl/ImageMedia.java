// Stand-in for Boxing 1.x (not served): a picked image that can be compressed and stripped of its EXIF data.
package com.bilibili.boxing.model.entity.impl;

import android.media.ExifInterface;
import android.os.Parcel;
import android.text.TextUtils;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.utils.ImageCompressor;

import java.io.File;
import java.io.IOException;

public class ImageMedia extends BaseMedia {

    private String mCompressPath;

    public ImageMedia(String id, String path) {
        super(id, path);
    }

    public ImageMedia(File file) {
        super(String.valueOf(System.currentTimeMillis()), file.getAbsolutePath());
        mSize = file.length();
    }

    protected ImageMedia(Parcel in) {
        super(in);
        this.mCompressPath = in.readString();
    }

    /** Compresses the image below maxSize bytes; true when a compressed file was written. */
    public boolean compress(ImageCompressor imageCompressor, long maxSize) {
        if (imageCompressor == null) {
            return false;
        }
        try {
            File result = imageCompressor.compress(new File(mPath), maxSize);
            boolean suc = result != null && result.exists();
            if (suc) {
                mCompressPath = result.getAbsolutePath();
            }
            return suc;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The compressed file when there is one, else the picked file. */
    public String getThumbnailPath() {
        if (!TextUtils.isEmpty(mCompressPath) && new File(mCompressPath).exists()) {
            return mCompressPath;
        }
        return mPath;
    }

    /** Drops location and camera tags from the file that getThumbnailPath returns. */
    public void removeExif() {
        try {
            ExifInterface exif = new ExifInterface(getThumbnailPath());
            String[] tags = {
                    ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
                    ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
                    ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
                    ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
                    ExifInterface.TAG_GPS_PROCESSING_METHOD,
                    ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_DATETIME
            };
            for (String tag : tags) {
                exif.setAttribute(tag, null);
            }
            exif.saveAttributes();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mCompressPath);
    }

    public static final Creator<ImageMedia> CREATOR = new Creator<ImageMedia>() {
        @Override
        public ImageMedia createFromParcel(Parcel source) {
            return new ImageMedia(source);
        }

        @Override
        public ImageMedia[] newArray(int size) {
            return new ImageMedia[size];
        }
    };
}
