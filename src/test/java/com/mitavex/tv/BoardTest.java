package com.mitavex.tv;

import android.widget.TextView;

import com.mitavex.tv.activity.ProjectDetailsActivity;
import com.mitavex.tv.activity.VdeoListActivity;

import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 7: the project board with its live entrance pushes. */
public class BoardTest extends AppTest {
    @Test
    public void boardShowsAttendanceAndFollowsClockIns() {
        signIn();
        host.click("滨江花园一期");
        awaitFront(ProjectDetailsActivity.class);
        awaitText("tv_total_clock", "今日出勤: 3");
        awaitText("tv_total_online", "在线人数: 2");
        awaitText("tv_total_yd", "昨日出勤: 1");
        for (String text : new String[]{"华建建设集团", "远大机电安装", "木工班", "钢筋班", "水电班", "张三", "李四", "王五"}) {
            assertNotNull(text, host.byText(text));
        }

        // The push client connects 5 s after the board opens; until then a clock-in reaches nobody.
        assertTrue(host.runUntil(() -> {
            clockIn("w4");
            host.run(1000);
            return "今日出勤: 4".contentEquals(((TextView) host.byId("tv_total_clock")).getText());
        }, 20000));
        awaitText("tv_total_online", "在线人数: 3");
        assertTrue(host.runUntil(() -> host.byText("赵六") != null, 5000));

        host.click("btn_video");
        awaitFront(VdeoListActivity.class);
        assertEquals("101", host.front().getIntent().getStringExtra("project_id"));
    }

    private void clockIn(String worker) {
        try {
            HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:" + apiPort + "/clockin").openConnection();
            post.setDoOutput(true);
            try (OutputStream out = post.getOutputStream()) {
                out.write(("{\"user_id\":\"" + worker + "\",\"onduty_offduty_sign\":1}").getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, post.getResponseCode());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void failedRequestToasts() {
        signIn();
        server.stop();
        server = null;
        host.click("滨江花园一期");
        awaitFront(ProjectDetailsActivity.class);
        awaitToast("网络连接失败，请检查网络");
    }
}
