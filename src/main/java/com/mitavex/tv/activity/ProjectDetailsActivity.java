/*
 * Shows one project's attendance screen and keeps it current. onCreate takes the project from the
 * launching intent, shows its name at once, sends the signed detail request and subscribes to
 * EventBus before opening the push connection. The detail answer arrives in onRequestFinish, which
 * fills the detail fields, the counts and both lists. A matching EntranceInfo event updates the
 * counts and sends the request again, so the lists follow. project_id is the shared key: it goes
 * into the request body and the video screen's intent, and it filters the events. onDestroy closes
 * the connection and drops the subscription.
 */
package com.mitavex.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mitavex.tv.adapter.CompanyAdapterTow;
import com.mitavex.tv.adapter.WorkListAdapter;
import com.mitavex.tv.base.BaseApiRequest;
import com.mitavex.tv.dataservice.base.RequestHandler;
import com.mitavex.tv.dataservice.customexception.SWUtils;
import com.mitavex.tv.dataservice.request.ApiRequest;
import com.mitavex.tv.dataservice.response.ApiResponse;
import com.mitavex.tv.netty.KeepAliveClient;
import com.mitavex.tv.user.CountWorkerInfo;
import com.mitavex.tv.user.EntranceInfo;
import com.mitavex.tv.user.bean.Company;
import com.mitavex.tv.user.bean.Project;
import com.mitavex.tv.user.bean.ProjectName;
import com.mitavex.tv.user.bean.Worker;
import com.mitavex.tv.utilsapp.GSONUtils;
import com.mitavex.tv.youpin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Attendance of one project: its details, the clock, the three counts, the companies with their
 * teams and the workers who clocked in today. The project comes from the "bundle" extra
 * ("project_list" and "position"). While open, the screen listens to the push server and
 * reloads on every clock-in of this project.
 */
public class ProjectDetailsActivity extends BaseActivity implements View.OnClickListener,
        RequestHandler<ApiRequest, ApiResponse> {
    /**
     * These labels prefix every count that showCounts writes, so counts from the detail answer and
     * from a pushed event look the same.
     */
    private static final String CLOCK_WORD = "今日出勤: ";
    private static final String ONLINE_WORD = "在线人数: ";
    private static final String YD_WORD = "昨日出勤: ";

    private TextView tvProjectName;
    private TextView tvProjectAddr;
    private TextView tvProjectIntro;
    private TextView tvProjectDevCompany;
    private TextView tvTotalClock;
    private TextView tvTotalOnline;
    private TextView tvTotalYd;
    private RecyclerView rvCompany;
    private ListView lvWorkers;
    private Button btnVideo;

    /**
     * Id of the shown project, as the push server sends it in EntranceInfo.
     */
    private String project_id;
    /**
     * Push connection, opened at the end of onCreate and stopped in onDestroy.
     */
    private KeepAliveClient keepAliveClient;
    /**
     * Decodes the "project" and "count" objects of the detail answer.
     */
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_project_details);
        initView();

        // The caller must put a Bundle under "bundle" that holds a Project list and a valid index
        // into it. For example, position 2 picks the third project.
        Bundle b = getIntent().getBundleExtra("bundle");
        ArrayList<Project> projectList = b.getParcelableArrayList("project_list");
        Project project = projectList.get(b.getInt("position"));
        // project_id must be set before findProjectDetail and before the EventBus subscription,
        // because the request body and the event filter both read it.
        project_id = project.getProject_id();
        // The name is known already; the rest arrives with the details.
        tvProjectName.setText(project.getProject_name());

        findProjectDetail();

        // Registers onEvent for EntranceInfo events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        keepAliveClient = new KeepAliveClient(getString(R.string.push_host),
                getResources().getInteger(R.integer.push_port));
        keepAliveClient.start();
    }

    private void initView() {
        tvProjectName = (TextView) findViewById(R.id.tv_project_name);
        tvProjectAddr = (TextView) findViewById(R.id.tv_project_addr);
        tvProjectIntro = (TextView) findViewById(R.id.tv_project_intro);
        tvProjectDevCompany = (TextView) findViewById(R.id.tv_project_dev_company);
        tvTotalClock = (TextView) findViewById(R.id.tv_total_clock);
        tvTotalOnline = (TextView) findViewById(R.id.tv_total_online);
        tvTotalYd = (TextView) findViewById(R.id.tv_total_yd);
        rvCompany = (RecyclerView) findViewById(R.id.rv_company);
        lvWorkers = (ListView) findViewById(R.id.lv_workers);
        btnVideo = (Button) findViewById(R.id.btn_video);

        // Without a layout manager the RecyclerView shows nothing; with this one, the companies
        // stack vertically.
        rvCompany.setLayoutManager(new LinearLayoutManager(this));
        btnVideo.setOnClickListener(this);
        // Gives the video button the first remote-control focus.
        btnVideo.requestFocus();
    }

    /**
     * Asks for the details. A new request each time, since ApiService drops an instance that is
     * still in flight.
     */
    private void findProjectDetail() {
        // Method 1 is POST, by the constructor's codes.
        BaseApiRequest request = new BaseApiRequest("hgeProjectsComponent.findProjectDetail", 1);
        HashMap<String, String> map = new HashMap<>();
        map.put("project_id", project_id);
        // The body map is also signed in formatRequestParams, so project_id is part of the sign.
        request.setBodysparams(map);
        // The answer returns to onRequestFinish or onRequestFailed on this activity.
        getApiService().exec(request, this);
    }

    /**
     * Shows each number after its label. For example, clock 12 shows as CLOCK_WORD followed by 12.
     */
    private void showCounts(int clock, int online, int yd) {
        tvTotalClock.setText(CLOCK_WORD + clock);
        tvTotalOnline.setText(ONLINE_WORD + online);
        tvTotalYd.setText(YD_WORD + yd);
    }

    @Override
    public void onClick(View v) {
        // Only the video button has this listener.
        if (v.getId() == R.id.btn_video) {
            Intent intent = new Intent(this, VdeoListActivity.class);
            // The video list gets the same project id under "project_id".
            intent.putExtra("project_id", project_id);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestStart(ApiRequest request) {

    }

    @Override
    public void onRequestProgress(ApiRequest request, int current, int total) {

    }

    @Override
    public void onRequestFinish(ApiRequest request, ApiResponse response, JsonObject resultJsonObject) {
        // With no answer object, the screen keeps what it already shows.
        if (resultJsonObject == null) {
            return;
        }
        // Each part of the answer is handled on its own. If the "project" key is absent, Gson
        // returns null and the detail fields stay as they are.
        ProjectName project = gson.fromJson(resultJsonObject.get("project"), ProjectName.class);
        if (project != null) {
            // Replaces the name taken from the intent with the server's copy.
            tvProjectName.setText(project.getProject_name());
            tvProjectAddr.setText("项目地址: " + project.getProject_addr());
            tvProjectIntro.setText("项目简介: " + project.getProject_intro());
            tvProjectDevCompany.setText("建设单位: " + project.getProject_dev_company());
        }
        CountWorkerInfo count = gson.fromJson(resultJsonObject.get("count"), CountWorkerInfo.class);
        if (count != null) {
            showCounts(count.getTotal_clock_people(), count.getTotal_online_people(),
                    count.getTotal_yd_clock_people());
        }
        // A null list becomes an empty one, so the old rows are cleared rather than left in place.
        List<Company> companies = GSONUtils.getListBean(resultJsonObject, Company.class, "companies");
        if (companies == null) {
            companies = new ArrayList<>();
        }
        // CompanyAdapterTow reads the size once, so each answer gets a new adapter.
        rvCompany.setAdapter(new CompanyAdapterTow(companies, this));
        List<Worker> workers = GSONUtils.getListBean(resultJsonObject, Worker.class, "workers");
        if (workers == null) {
            workers = new ArrayList<>();
        }
        // The workers list also gets a new adapter on every answer.
        lvWorkers.setAdapter(new WorkListAdapter(workers, this));
    }

    @Override
    public void onRequestFailed(ApiRequest request, ApiResponse response, String errorCode) {
        // APIException always throws, so the catch block is the normal path and shows the message
        // for the code. A non-numeric errorCode makes Integer.valueOf throw NumberFormatException,
        // which the same catch shows.
        try {
            SWUtils.APIException(Integer.valueOf(errorCode));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A clock-in pushed by the server: the counts of this project change at once, and the lists
     * follow with the reloaded details.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EntranceInfo info) {
        // Ignores events for other projects, and all events while no project id is known.
        if (info == null || project_id == null || !project_id.equals(info.getProject_id())) {
            return;
        }
        // Shows the pushed counts at once. The reloaded answer then writes the server's counts
        // over them.
        showCounts(info.getTotal_clock_people(), info.getTotal_online_people(),
                info.getTotal_yd_clock_people());
        findProjectDetail();
    }

    @Override
    protected void onDestroy() {
        // Stops the push connection and unsubscribes, so no event reaches a destroyed screen.
        super.onDestroy();
        if (keepAliveClient != null) {
            keepAliveClient.stop();
        }
        EventBus.getDefault().unregister(this);
    }
}
