/*
 * Drives the camera screens through Host as a remote would: each test signs in, opens a project's
 * board and its camera list, then checks what is shown. One test plays a channel, waits for a JPEG
 * snapshot on external storage and reopens the tiles to compare picture widths. The other two
 * expect a connection failure in the player and the no-data view.
 */
package com.mitavex.tv;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mitavex.tv.activity.PlayActivity;
import com.mitavex.tv.activity.ProjectDetailsActivity;
import com.mitavex.tv.activity.VdeoListActivity;
import com.mitavex.tv.activity.VideoAllShowActivity;
import com.mitavex.tv.youpin.R;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 8 to 10: cameras, channels and playback. */
public class CameraTest extends AppTest {
    /**
     * Each click is followed by awaitFront so that the next click searches the new screen; click
     * takes btn_video as a view id before trying it as shown text.
     */
    private void openCameras(String project) {
        signIn();
        host.click(project);
        awaitFront(ProjectDetailsActivity.class);
        host.click("btn_video");
        awaitFront(VdeoListActivity.class);
    }

    @Test
    public void camerasChannelsAndPlaybackWithSnapshot() {
        openCameras("滨江花园一期");
        // Only the first camera name is awaited; the later checks assume the rest of the list came
        // with it, and byText gives null for a name that is not shown.
        assertTrue(host.runUntil(() -> host.byText("视频东大门") != null, 5000));
        assertNotNull(host.byText("视频塔吊区"));
        assertEquals(null, host.byText("视频材料堆场"));

        host.click("视频东大门");
        awaitFront(VideoAllShowActivity.class);
        for (String tile : new String[]{"视频1", "视频2", "视频3", "视频4"}) {
            assertNotNull(tile, host.byText(tile));
        }
        host.click("视频2");
        awaitFront(PlayActivity.class);
        awaitText("tv_video_state", "播放中");
        awaitText("tv_video_fps", "25fps");
        awaitText("tv_video_kbps", "1024kbps");
        File snapshot = new File(Environment.getExternalStorageDirectory(), "hgy/东大门/1.jpeg");
        assertTrue(host.runUntil(snapshot::exists, 3000));

        host.key(KeyEvent.KEYCODE_BACK);
        awaitFront(VideoAllShowActivity.class);
        host.key(KeyEvent.KEYCODE_BACK);
        awaitFront(VdeoListActivity.class);
        host.click("视频东大门");
        awaitFront(VideoAllShowActivity.class);
        // Reopening builds the tiles again after the snapshot exists, so tile 2 must reach width
        // 140 and tile 1 the 160-wide placeholder, each within 5 s.
        assertTrue("the tile shows the snapshot", host.runUntil(() -> tileImageWidth("视频2") == 140, 5000));
        assertTrue("the others show the placeholder", host.runUntil(() -> tileImageWidth("视频1") == 160, 5000));
    }

    /** Width of the tile's picture: 140 for a snapshot (resized), 160 for the movie placeholder. */
    private int tileImageWidth(String tile) {
        // If the label is not shown, byText gives null and this line throws NullPointerException,
        // which escapes runUntil and fails the test at once instead of waiting.
        ImageView image = (ImageView) ((View) host.byText(tile).getParent()).findViewById(R.id.iv_image);
        // -1 while no picture is set, so runUntil keeps polling until one is loaded.
        return image.getDrawable() == null ? -1 : image.getDrawable().getIntrinsicWidth();
    }

    @Test
    public void deviceWithoutSerialShowsFailureAndReconnects() {
        openCameras("滨江花园一期");
        assertTrue(host.runUntil(() -> host.byText("视频塔吊区") != null, 5000));
        host.click("视频塔吊区");
        awaitFront(VideoAllShowActivity.class);
        assertEquals(null, host.byText("视频3"));
        host.click("视频1");
        awaitFront(PlayActivity.class);
        awaitText("tv_video_state", "连接失败");
        awaitToast("重新连接中");
        host.key(KeyEvent.KEYCODE_BACK);
        awaitFront(VideoAllShowActivity.class);
    }

    @Test
    public void projectWithoutCamerasShowsNoData() {
        openCameras("城西综合体");
        // byId throws if tv_no_project is not on the screen, so that case fails at once rather
        // than after the 5 s timeout.
        assertTrue(host.runUntil(() -> host.byId("tv_no_project").getVisibility() == View.VISIBLE, 5000));
    }
}
