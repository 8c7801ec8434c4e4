package com.mitavex.tv.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A project of the signed-in user. resuoce_id is the drawable the lists show for it, set by the
 * client, not sent by the server.
 */
public class Project implements Parcelable {
    private String project_id;
    private String project_name;
    private int resuoce_id;

    public Project() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected Project(Parcel in) {
        this.project_id = in.readString();
        this.project_name = in.readString();
        this.resuoce_id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.project_id);
        dest.writeString(this.project_name);
        dest.writeInt(this.resuoce_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Project> CREATOR = new Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel source) {
            return new Project(source);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };

    public String getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public int getResuoce_id() {
        return resuoce_id;
    }

    public void setResuoce_id(int resuoce_id) {
        this.resuoce_id = resuoce_id;
    }
}
