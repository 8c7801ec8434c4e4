/*
 * Tests the project board and the pieces that feed it. One test signs in, opens a project and
 * checks the attendance counts and names. It then posts clock-ins to the server's /clockin until a
 * pushed update changes the counts. Another drives KeepAliveClient directly against a plain
 * ServerSocket to check reconnecting and line splitting. The rest check WorkListAdapter row reuse,
 * ApiService on a reply that is not JSON, and the toast shown when the server is gone.
 */
package com.mitavex.tv;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mitavex.tv.adapter.WorkListAdapter;
import com.mitavex.tv.app.QCApplication;
import com.mitavex.tv.base.BaseApiRequest;
import com.mitavex.tv.dataservice.base.RequestHandler;
import com.mitavex.tv.dataservice.request.ApiRequest;
import com.mitavex.tv.dataservice.response.ApiResponse;
import com.mitavex.tv.dataservice.service.ApiService;
import com.mitavex.tv.netty.KeepAliveClient;
import com.mitavex.tv.user.EntranceInfo;
import com.mitavex.tv.user.bean.Image;
import com.mitavex.tv.user.bean.Worker;
import com.mitavex.tv.youpin.R;

import com.mitavex.tv.activity.ProjectDetailsActivity;
import com.mitavex.tv.activity.VdeoListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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

        // The clock text is captured while the view is hidden, so the last check passes only if
        // ticking resumes once it is visible again.
        TextView clock = (TextView) host.byId("tv_custom_time");
        clock.setVisibility(View.INVISIBLE);
        host.run(1500);
        String frozen = clock.getText().toString();
        clock.setVisibility(View.VISIBLE);
        assertTrue("the clock ticks again", host.runUntil(() -> !frozen.contentEquals(clock.getText()), 3000));

        host.click("btn_video");
        awaitFront(VdeoListActivity.class);
        // The video list gets the project id through the intent extra.
        assertEquals("101", host.front().getIntent().getStringExtra("project_id"));
    }

    private void clockIn(String worker) {
        try {
            HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:" + apiPort + "/clockin").openConnection();
            post.setDoOutput(true);
            try (OutputStream out = post.getOutputStream()) {
                // The body gives the worker id and a duty sign of 1.
                out.write(("{\"user_id\":\"" + worker + "\",\"onduty_offduty_sign\":1}").getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, post.getResponseCode());
        } catch (IOException e) {
            // IOException is rethrown as an AssertionError so the lambda passed to runUntil need
            // not declare it.
            throw new AssertionError(e);
        }
    }

    /** Collects the entrance pushes that the push client posts. */
    public static class Entrances {
        /**
         * The test thread reads this list while events arrive on whatever thread posts them, so a
         * copy-on-write list is used.
         */
        final List<EntranceInfo> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(EntranceInfo info) {
            got.add(info);
        }
    }

    @Test
    public void pushClientKeepsALateLinkAndReadsLinesHoweverSent() throws Exception {
        int port;
        // Binding port 0 finds a free port; closing it at once leaves nothing listening for the
        // client's first attempt.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        Entrances entrances = new Entrances();
        EventBus.getDefault().register(entrances);
        KeepAliveClient client = new KeepAliveClient("127.0.0.1", port);
        client.start();
        // The first attempt, after 5 s, finds nothing listening; the next one, 5 s later, connects.
        Thread.sleep(6500);
        try (ServerSocket push = new ServerSocket(port)) {
            push.setSoTimeout(10000);
            Socket link = push.accept();
            link.setSoTimeout(7000);
            BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8));
            // The first line the client sends must contain the ping method name.
            assertTrue(in.readLine().contains("hgeTVComponent.ping"));
            OutputStream out = link.getOutputStream();
            // Three records, the third split across two writes 300 ms apart, so the client must
            // join a partial line before parsing it.
            out.write("{\"project_id\":\"101\"}\n{\"project_id\":\"102\"}\n{\"project_id\":".getBytes(StandardCharsets.UTF_8));
            out.flush();
            Thread.sleep(300);
            out.write("\"103\"}\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            assertTrue(host.runUntil(() -> entrances.got.size() == 3, 5000));
            assertEquals("103", entrances.got.get(2).getProject_id());
            try {
                // readLine waits up to the 7 s timeout; a closed link returns null and reaches
                // fail, so only a timeout passes.
                in.readLine();
                fail("the client dropped a working link");
            } catch (SocketTimeoutException e) {
                // still connected after the next reconnect tick
            }
        } finally {
            // Stopping the client and unregistering keeps the default EventBus free of this
            // subscriber in later tests.
            client.stop();
            EventBus.getDefault().unregister(entrances);
        }
    }

    @Test
    public void rowOfWorkerWithoutClockInShowsNoTime() {
        Worker clocked = new Worker();
        clocked.setClock_in_time(System.currentTimeMillis());
        clocked.setHead_image(new Image());
        Worker absent = new Worker();
        absent.setHead_image(new Image());
        WorkListAdapter adapter = new WorkListAdapter(Arrays.asList(clocked, absent), host.app);
        // The clocked worker's row is built first and then passed as the recycled view for the
        // absent worker, so the check fails if a stale time stays in the row.
        View row = adapter.getView(0, null, null);
        assertEquals("", ((TextView) adapter.getView(1, row, null).findViewById(R.id.tv_intime)).getText().toString());
    }

    @Test
    public void replyThatIsNoApiAnswerFailsWithItsStatus() {
        BaseApiRequest request = new BaseApiRequest("hgeProjectsComponent.findMasterApprovedProject", 1) {
            @Override
            public String getUrl() {
                // The URL points at a PNG file, which the server serves with status 200 but which
                // is no API answer.
                return "http://localhost:" + apiPort + "/files/head1.png";
            }
        };
        String[] outcome = new String[1];
        ((ApiService) QCApplication.getInstance().getService("api")).exec(request, new RequestHandler<ApiRequest, ApiResponse>() {
            public void onRequestStart(ApiRequest r) {
            }

            public void onRequestProgress(ApiRequest r, int progress, int total) {
            }

            public void onRequestFinish(ApiRequest r, ApiResponse response, JsonObject json) {
                outcome[0] = "finished";
            }

            public void onRequestFailed(ApiRequest r, ApiResponse response, String error) {
                outcome[0] = error;
            }
        });
        // Whichever callback runs first sets the outcome; "finished" would fail the next check,
        // which expects the failure to carry the HTTP status.
        assertTrue(host.runUntil(() -> outcome[0] != null, 5000));
        assertEquals("200", outcome[0]);
    }

    @Test
    public void failedRequestToasts() {
        signIn();
        server.stop();
        // Clearing the field makes stopServer skip the server that is already stopped.
        server = null;
        host.click("滨江花园一期");
        awaitFront(ProjectDetailsActivity.class);
        awaitToast("网络连接失败，请检查网络");
    }
}
