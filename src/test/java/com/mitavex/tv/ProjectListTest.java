/*
 * Tests the screens reached after sign-in: focus moves on the project list and grid update the
 * "<n/2>" label, clicks open a project's board and a long click removes a grid item. Further tests
 * cover the MENU exit prompt and a stub server restarted from its data file, after which the
 * splash must end on login. They also cover the network dialog with its reload on reconnect, and
 * NetWorkDialog's setters.
 */
package com.mitavex.tv;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mitavex.tv.activity.DemoRecyclerViewActivity;
import com.mitavex.tv.activity.LoginActivity;
import com.mitavex.tv.activity.ProjectDetailsActivity;
import com.mitavex.tv.activity.SplashActivity;
import com.mitavex.tv.widget.ExitActivity;
import com.mitavex.tv.widget.NetWorkDialog;
import com.mitavex.tv.youpin.R;

import org.junit.Test;

import java.nio.file.Paths;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Jobs 3 to 6 and 12: the two project lists, session expiry, network change and exit. */
public class ProjectListTest extends AppTest {
    @Test
    public void listFollowsFocusAndOpensTheBoard() {
        signIn();
        assertNotNull(host.byText("滨江花园一期"));
        // If the list screen leaves DPAD_RIGHT unhandled, Host moves focus right itself as a
        // device would; either way focus must land on the second of two projects.
        host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        awaitText("tv_position", "<2/2>");
        host.click("城西综合体");
        awaitFront(ProjectDetailsActivity.class);
        awaitText("tv_project_name", "城西综合体");
    }

    @Test
    public void gridFollowsFocusOpensBoardAndRemovesOnLongClick() {
        signIn();
        host.start(new Intent(host.app, MainActivity.class));
        awaitText("tv_position", "<1/2>");
        RecyclerView grid = (RecyclerView) host.byId("recyclerView");
        // getChildAt(1) gives null until both cards are laid out, so two children are awaited
        // first.
        assertTrue(host.runUntil(() -> grid.getChildCount() == 2, 3000));
        grid.getChildAt(1).requestFocus();
        awaitText("tv_position", "<2/2>");
        // Long-clicking the first card must drop the adapter count from 2 to 1 within 500 ms, and
        // 城西综合体 must still open its board.
        grid.getChildAt(0).performLongClick();
        host.run(500);
        assertEquals(1, grid.getAdapter().getItemCount());
        host.click("城西综合体");
        awaitFront(ProjectDetailsActivity.class);
    }

    @Test
    public void menuAsksAndNoGoesBackYesCloses() {
        signIn();
        host.key(KeyEvent.KEYCODE_MENU);
        awaitFront(ExitActivity.class);
        host.click("否");
        awaitFront(DemoRecyclerViewActivity.class);
        host.key(KeyEvent.KEYCODE_MENU);
        awaitFront(ExitActivity.class);
        host.click("是");
        // isEmpty turns true only once Host has removed every finishing activity from its stack.
        assertTrue(host.runUntil(host::isEmpty, 3000));
    }

    @Test
    public void expiredSessionSendsListBackToLogin() throws Exception {
        signIn();
        // Finishing the list empties the stack, so the final size of 1 shows that login replaced
        // the splash instead of stacking on it.
        host.front().finish();
        server.stop();
        server = StubServer.start(Paths.get("stubs/server/data.json"), apiPort, pushPort);
        host.start(new Intent(host.app, SplashActivity.class));
        awaitFront(LoginActivity.class);
        host.run(500);
        assertEquals(1, host.activities().size());
    }

    @Test
    public void networkLossShowsDialogAndReturnReloads() {
        signIn();
        host.click("滨江花园一期");
        awaitFront(ProjectDetailsActivity.class);
        host.key(KeyEvent.KEYCODE_BACK);
        awaitFront(DemoRecyclerViewActivity.class);
        // The old adapter is kept so that the reload can be detected by identity: reconnecting
        // must install a new adapter, not refill this one.
        RecyclerView.Adapter<?> before = ((RecyclerView) host.byId("recyclerView")).getAdapter();
        host.network(false);
        assertTrue(host.runUntil(() -> host.dialog() != null, 3000));
        assertEquals("确认", ((TextView) host.dialog().findViewById(R.id.tv_confirm)).getText().toString());
        // While the dialog shows, Host searches the dialog's window, so tv_confirm is found there.
        host.click("tv_confirm");
        host.network(true);
        assertTrue(host.runUntil(() -> ((RecyclerView) host.byId("recyclerView")).getAdapter() != before, 5000));
        assertNotSame(before, ((RecyclerView) host.byId("recyclerView")).getAdapter());
    }

    @Test
    public void networkDialogTakesTitleMessageAndSideButtons() {
        signIn();
        // Built straight on the front activity with null listeners, so only the setters and show()
        // are tested; no button is pressed.
        NetWorkDialog dialog = new NetWorkDialog(host.front());
        dialog.setShowTitle(true);
        dialog.setTitle("网络");
        dialog.setMessage("网络已断开");
        dialog.btnLeft("重试", null);
        dialog.btnRight("取消", null);
        dialog.show();
        host.run(200);
        for (String text : new String[]{"网络", "网络已断开", "重试", "取消"}) {
            assertNotNull(text, host.byText(text));
        }
    }
}
