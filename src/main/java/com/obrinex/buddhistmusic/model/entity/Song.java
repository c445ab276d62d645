/*
 * A parcelable song record holding name, source, image and two flags; only the playing flag can
 * change after construction.
 */
package com.obrinex.buddhistmusic.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Song implements Parcelable {
    private String name;
    private String data_source;
    private String image;
    private boolean downloaded;
    private boolean playing;

    public Song(String name, String data_source, String image, boolean downloaded, boolean playing) {
        this.name = name;
        this.data_source = data_source;
        this.image = image;
        this.downloaded = downloaded;
        this.playing = playing;
    }

    protected Song(Parcel in) {
        // Reads the fields in the exact order writeToParcel writes them, three strings then two
        // flag bytes; changing one order without the other scrambles the fields.
        this(in.readString(), in.readString(), in.readString(), in.readByte() != 0, in.readByte() != 0);
    }

    /**
     * Lets Android rebuild songs from a parcel, as when a song list travels in an intent extra.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getData_source() {
        return data_source;
    }

    public String getImage() {
        return image;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(data_source);
        dest.writeString(image);
        // Flags are written as bytes 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeByte((byte) (playing ? 1 : 0));
    }
}
