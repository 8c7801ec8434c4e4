/*
 * Parcelable description of one video device: ten string fields covering id, name, serial, status,
 * login account and password, stream and device type, manufacturer and domain. writeToParcel and
 * the Parcel constructor copy the fields in one fixed order, and CREATOR lets Android rebuild
 * instances from a Parcel when they travel in Intents or Bundles.
 */
package com.mitavex.tv.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoListBean implements Parcelable {
    private String id;
    private String device_name;
    private String device_sn;
    private String status;
    private String device_account;
    private String device_passwd;
    private String stream_type;
    private String device_type;
    private String device_manufacturer;//设备生产商
    private String domain;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in VideoListBean(Parcel); swapping two lines
        // here without swapping them there puts each value into the wrong field.
        dest.writeString(this.id);
        dest.writeString(this.device_name);
        dest.writeString(this.device_sn);
        dest.writeString(this.status);
        dest.writeString(this.device_account);
        dest.writeString(this.device_passwd);
        dest.writeString(this.stream_type);
        dest.writeString(this.device_type);
        dest.writeString(this.device_manufacturer);
        dest.writeString(this.domain);
    }

    /**
     * No-argument constructor for building an empty instance and filling it through the setters.
     */
    public VideoListBean() {
    }

    /**
     * Reads the ten strings in the exact order writeToParcel wrote them; a null string is written
     * and read back as null.
     */
    protected VideoListBean(Parcel in) {
        this.id = in.readString();
        this.device_name = in.readString();
        this.device_sn = in.readString();
        this.status = in.readString();
        this.device_account = in.readString();
        this.device_passwd = in.readString();
        this.stream_type = in.readString();
        this.device_type = in.readString();
        this.device_manufacturer = in.readString();
        this.domain = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name when unparceling; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<VideoListBean> CREATOR = new Creator<VideoListBean>() {
        @Override
        public VideoListBean createFromParcel(Parcel source) {
            return new VideoListBean(source);
        }

        @Override
        public VideoListBean[] newArray(int size) {
            return new VideoListBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDevice_account() {
        return device_account;
    }

    public void setDevice_account(String device_account) {
        this.device_account = device_account;
    }

    public String getDevice_passwd() {
        return device_passwd;
    }

    public void setDevice_passwd(String device_passwd) {
        this.device_passwd = device_passwd;
    }

    public String getStream_type() {
        return stream_type;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    /**
     * These accessor names drop the trailing r, but they read and write device_manufacturer.
     */
    public String getDevice_manufacture() {
        return device_manufacturer;
    }

    public void setDevice_manufacture(String device_manufacture) {
        this.device_manufacturer = device_manufacture;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String toString() {
        // The printed label device_manufacture holds the device_manufacturer value.
        return "VideoListBean{" +
                "id='" + id + '\'' +
                ", device_name='" + device_name + '\'' +
                ", device_sn='" + device_sn + '\'' +
                ", status='" + status + '\'' +
                ", device_account='" + device_account + '\'' +
                ", device_passwd='" + device_passwd + '\'' +
                ", stream_type='" + stream_type + '\'' +
                ", device_type='" + device_type + '\'' +
                ", device_manufacture='" + device_manufacturer + '\'' +
                ", domain='" + domain + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }
}
