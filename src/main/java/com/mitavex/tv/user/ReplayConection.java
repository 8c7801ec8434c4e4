/*
 * Serializable holder for one long timestamp, set in the constructor and changeable through its
 * setter.
 */
package com.mitavex.tv.user;

import java.io.Serializable;

public class ReplayConection implements Serializable {
    private long crrentTime;

    public ReplayConection(long crrentTime) {
        this.crrentTime = crrentTime;
    }

    public long getCrrentTime() {
        return crrentTime;
    }

    public void setCrrentTime(long crrentTime) {
        this.crrentTime = crrentTime;
    }

    @Override
    public String toString() {
        // The value is printed inside single quotes, for example
        // ReplayConection{crrentTime='1000'}.
        return "ReplayConection{" +
                "crrentTime='" + crrentTime + '\'' +
                '}';
    }
}
