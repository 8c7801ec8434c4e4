/*
 * Home screen that fetches the approved project list from the API service and shows it in a
 * horizontal RecyclerView, keeping a "<current/total>" label in step with focus. onCreate builds
 * the views, registers a local receiver for the token-invalid broadcast and fires the request.
 * onRequestFinish then parses the "projects" array, gives each project a drawable, installs the
 * adapter and only afterwards wires item clicks. NetworkEvents from EventBus either re-run the
 * request or show the network dialog, and the menu key opens the exit screen. Both registrations
 * made at creation are undone in onDestroy.
 */
package com.mitavex.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mitavex.tv.activity.BaseActivity;
import com.mitavex.tv.activity.LoginActivity;
import com.mitavex.tv.activity.ProjectDetailsActivity;
import com.mitavex.tv.adapter.MyAdapter;
import com.mitavex.tv.app.QCApplication;
import com.mitavex.tv.base.BaseApiRequest;
import com.mitavex.tv.dataservice.base.RequestHandler;
import com.mitavex.tv.dataservice.customexception.SWUtils;
import com.mitavex.tv.dataservice.request.ApiRequest;
import com.mitavex.tv.dataservice.response.ApiResponse;
import com.mitavex.tv.net.NetworkEvent;
import com.mitavex.tv.user.bean.Project;
import com.mitavex.tv.widget.ClipViewPager;
import com.mitavex.tv.widget.ExitActivity;
import com.mitavex.tv.widget.ExitAppDialog;
import com.mitavex.tv.youpin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener, RequestHandler<ApiRequest, ApiResponse>, View.OnFocusChangeListener {
    BaseApiRequest batchPassApprovalRequest;
    private RecyclerView recyclerView;
    /**
     * Replaced wholesale by each response that reaches onRequestFinish; onFocusChange and item
     * clicks read its current size and contents.
     */
    private List<Project> projectList = new ArrayList<>();
    private Gson gson = new Gson();
    private ArrayList<Integer> res_id = new ArrayList<>();
    private int mynewState = RecyclerView.SCROLL_STATE_IDLE;
    private ClipViewPager mViewPager;
    private TextView tvPosition;
    private MyAdapter adapter;
    private LinearLayout linearLayout;
    ExitAppDialog dialog;
    ExitListenerReceiver exitReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉程序标题
        setContentView(R.layout.activity_mainapp);
        initView();
        // No adapter exists and the list stays empty until the response reaches onRequestFinish.
        batchPassApproval();
        // NetworkEvent delivery starts here and is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        tvPosition = (TextView) findViewById(R.id.tv_position);

        testRecyclerViewLinerLayout();

        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app with
        // the token-invalid action reach it.
        exitReceiver = new ExitListenerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qcec.columbus.action.TOKEN_INVALID");
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, intentFilter);
    }

    /**
     * Sends the user to LoginActivity and closes this screen; FLAG_ACTIVITY_REORDER_TO_FRONT
     * brings an existing LoginActivity in the task forward instead of stacking a new one.
     */
    private class ExitListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent i = new Intent(MainActivity.this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
            finish();
        }
    }
    /**
     * Dereferences adapter, so it may only run after onRequestFinish has created one, which is why
     * it is called at the end of that method rather than from initView.
     */
    private void initEvent() {

        adapter.setOnItemClickLitener(new MyAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                // Passes the whole list plus the tapped index so the details screen can page
                // through projects; the cast holds because Gson builds an ArrayList for a List
                // type.
                b.putParcelableArrayList("project_list", (ArrayList<? extends Parcelable>) projectList);
                b.putInt("position", position);
                intent.putExtra("bundle", b);
                intent.setClass(MainActivity.this, ProjectDetailsActivity.class);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                Toast.makeText(MainActivity.this, position + " long click", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Builds the approved-projects request with an empty body map and hands it to the lazily
     * fetched ApiService with this activity as callback. It runs at creation and again whenever
     * the network comes back, so onRequestFinish can run more than once.
     */
    public void batchPassApproval() {
        batchPassApprovalRequest = new BaseApiRequest("hgeProjectsComponent.findMasterApprovedProject", 1);
        HashMap<String, String> params = new HashMap<>();
        batchPassApprovalRequest.setBodysparams(params);
        getApiService().exec(batchPassApprovalRequest, this);
    }

    private void testRecyclerViewLinerLayout() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Horizontal and not reversed: items run left to right in a single row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onRequestStart(ApiRequest request) {

    }

    @Override
    public void onRequestProgress(ApiRequest request, int progress, int total) {

    }

    @Override
    public void onRequestFinish(ApiRequest request, ApiResponse response, JsonObject jsonResult) {
        // A null result returns at once; if "projects" is missing, Gson returns null for it,
        // projectList is left null and the method returns before touching the adapter or label.
        if (jsonResult == null) return;
        JsonElement projects = jsonResult.get("projects");
        projectList = gson.fromJson(projects, new TypeToken<List<Project>>() {
        }.getType());
        if (projectList == null) return;
        // The first 11 projects take imge_id in order and later ones draw a random index 0–10.
        // With 13 projects, items 0–10 get the eleven drawables in order and items 11 and 12 each
        // get a random one, so images repeat.
        for (int i = 0; i < projectList.size(); i++) {
            if (i < 11) {
                projectList.get(i).setResuoce_id(imge_id[i]);
            } else {
                Random r = new Random();
                int int_Ceshi = r.nextInt(11);
                projectList.get(i).setResuoce_id(imge_id[int_Ceshi]);
            }
        }

        // A fresh adapter per response replaces any earlier one on the RecyclerView.
        adapter = new MyAdapter(MainActivity.this, projectList, MainActivity.this);
        recyclerView.setAdapter(adapter);
        // Queues a message for mhandler, whose handleMessage scrolls the list back to its first
        // item.
        mhandler.sendMessageAtTime(new Message(), 1000*4);

        String size = projectList.size() + "";

        // Starts the label at the first item, for example "<1/7>" for seven projects;
        // onFocusChange moves it afterwards.
        tvPosition.setText("<1/" + size + ">");
        initEvent();
    }

    /**
     * The code string is parsed as an int and passed to SWUtils.APIException; any exception from
     * either step, including a non-numeric code, is caught and its message shown as a toast.
     */
    @Override
    public void onRequestFailed(ApiRequest request, ApiResponse response, String errorCode) {
        try {
            SWUtils.APIException(Integer.valueOf(errorCode));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Object getService(String name) {
        return QCApplication.getInstance().getService(name);
    }

    /**
     * Eleven drawables indexed by onRequestFinish; the 11 in its bound check and in nextInt(11)
     * must track this length.
     */
    int[] imge_id = {R.drawable.project_image02, R.drawable.project_image03, R.drawable.project_image05,
            R.drawable.project_image04, R.drawable.project_image10, R.drawable.project_image11,
            R.drawable.project_image13, R.drawable.project_image14, R.drawable.project_image16,
            R.drawable.project_image18, R.drawable.movie};

    @Override
    public void onClick(View v) {

    }

    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            recyclerView.scrollToPosition(0);
            //这个handler所在的线程是UI线程，所以这里可以直接更新布局
        }
    };



    /**
     * Only views with id ll_item update the label. Their tag under R.string.temp holds a
     * zero-based position and must be an Integer, or the unboxing cast throws; a tag of 2 with
     * five projects shows "<3/5>".
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int vId = v.getId();
        if (vId == R.id.ll_item) {
            int vTag = (int) v.getTag(R.string.temp);
            String currentposition = (vTag + 1) + "";
            String size = projectList.size() + "";
            tvPosition.setText("<" + currentposition + "/" + size + ">");
        }
    }


    /**
     * Delivered on the main thread, so it can touch views and show a toast directly. An available
     * network re-runs the request, which rebuilds the list and adapter; otherwise the event's
     * message goes to showExitDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkEvent event) {
        if (event.isNetisavailable()) {
            batchPassApproval();
            Toast.makeText(MainActivity.this, "重新加载数据 ", Toast.LENGTH_SHORT).show();
        } else {
            showExitDialog(event.getMsg());
        }
    }

    /**
     * The menu key opens ExitActivity and is consumed; every other key keeps its default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                Intent intent = new Intent(this, ExitActivity.class);
                startActivity(intent);
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Undoing both registrations here stops EventBus and the local broadcast manager from holding
     * on to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
    }
}
