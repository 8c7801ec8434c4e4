/*
 * Stand-in for the camera vendor's P2P player SDK player (com.Player.Core.PlayerCore), with only
 * the members this app calls. It is a plain stand-in: no network, no video. PlayP2P simulates a
 * connection that becomes "playing" after 1.5 s for a device with a serial number and "failed"
 * otherwise.
 */
package com.Player.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.Player.Source.TAlarmFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays one camera channel. Camera player states (PlayCoreGetCameraPlayerState): 0 ready,
 * 1 connecting, 2 playing, 3 failed, 4 stopped.
 */
public class PlayerCore {

    private static final int STATE_READY = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_FAILED = 3;
    private static final int STATE_STOPPED = 4;

    /** How long the simulated connection takes, in ms. */
    private static final long CONNECT_MS = 1500;

    private ImageView imageView;

    /** Read and written by the UI thread and the callers' worker threads (changes are synchronized). */
    private volatile int state = STATE_READY;
    private volatile long playStartMillis;
    private volatile boolean hasSerial;
    private volatile int streamType;

    private String albumDir;
    private String albumName;

    /** The context is not needed by the stand-in. */
    public PlayerCore(Context context) {
    }

    /** Stores the view the video would be drawn in; the first two arguments are unused. */
    public void InitParam(String param, int type, ImageView view) {
        this.imageView = view;
    }

    /** No-op (push-to-talk mode). */
    public void SetPPtMode(boolean ppt) {
    }

    /** No-op (no audio). */
    public void OpenAudio() {
    }

    /**
     * Starts a simulated P2P play of the device's channel: the state becomes connecting (1), then
     * after 1.5 s playing (2) when sn is non-empty, else failed (3). Returns true.
     */
    public synchronized boolean PlayP2P(String sn, String account, String passwd, int channel, int streamType) {
        this.hasSerial = sn != null && sn.length() > 0;
        this.streamType = streamType;
        this.playStartMillis = System.currentTimeMillis();
        this.state = STATE_CONNECTING;
        return true;
    }

    /** Sets the state to stopped (4). */
    public synchronized void Stop() {
        state = STATE_STOPPED;
    }

    /** Camera player state: 0 ready, 1 connecting, 2 playing, 3 failed, 4 stopped. */
    public synchronized int PlayCoreGetCameraPlayerState() {
        if (state == STATE_CONNECTING
                && System.currentTimeMillis() - playStartMillis >= CONNECT_MS) {
            state = hasSerial ? STATE_PLAYING : STATE_FAILED;
        }
        return state;
    }

    /** 1 while playing, else 0. */
    public int GetPlayerState() {
        return PlayCoreGetCameraPlayerState() == STATE_PLAYING ? 1 : 0;
    }

    /** Frames per second: 25 for stream type 0, 15 otherwise, while playing; 0 when not. */
    public int GetFrameRate() {
        if (GetPlayerState() != 1) {
            return 0;
        }
        return streamType == 0 ? 25 : 15;
    }

    /** Bit rate in kbps: 1024 for stream type 0, 256 otherwise, while playing; 0 when not. */
    public int GetFrameBitRate() {
        if (GetPlayerState() != 1) {
            return 0;
        }
        return streamType == 0 ? 1024 : 256;
    }

    /** No-op (no pan/tilt/zoom). */
    public void SetPtz(int command, int step) {
    }

    /** Stores the folder and file name the next snapshot is written to. */
    public void SetAlbumPath(String dir, String name) {
        this.albumDir = dir;
        this.albumName = name;
    }

    /**
     * With true while playing, writes a small dark JPEG to the album folder (created if needed)
     * under the album name.
     */
    public void SetSnapPicture(boolean snap) {
        if (!snap || GetPlayerState() != 1 || albumDir == null || albumName == null) {
            return;
        }
        File dir = new File(albumDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x20, 0x20, 0x20));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(albumDir + albumName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            bitmap.recycle();
        }
    }

    /** Always false (no video recording). */
    public boolean GetIsSnapVideo() {
        return false;
    }

    /** Always false (no push-to-talk). */
    public boolean GetIsPPT() {
        return false;
    }

    /** No-op. */
    public void StopPPTAudio() {
    }

    /** Always null: the stand-in reports no alarms. */
    public TAlarmFrame CameraGetAlarmInfo() {
        return null;
    }

    /** No-op. */
    public void CameraStopGetAlarmInfo() {
    }
}
