/*
 * Lists the camera entries of one project for a TV screen. onCreate reads the project id from the
 * intent and sends a CCTV list request. The response handler copies the "cctvs" array into data
 * and then builds the rows, or shows a no-data label when the list is empty. Each category in
 * LeanbackTestData.MOVIE_CATEGORY gets a row holding the whole list, and a click on any item opens
 * VideoAllShowActivity with that entry.
 */
package com.mitavex.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.mitavex.tv.adapter.VideoAdapter;
import com.mitavex.tv.base.BaseApiRequest;
import com.mitavex.tv.dataservice.base.RequestHandler;
import com.mitavex.tv.dataservice.customexception.SWUtils;
import com.mitavex.tv.dataservice.request.ApiRequest;
import com.mitavex.tv.dataservice.response.ApiResponse;
import com.mitavex.tv.leanback.adapter.GeneralAdapter;
import com.mitavex.tv.leanback.mode.ItemListPresenter;
import com.mitavex.tv.leanback.mode.ListRow;
import com.mitavex.tv.leanback.mode.ListRowPresenter;
import com.mitavex.tv.leanback.recycle.RecyclerViewTV;
import com.mitavex.tv.user.bean.VideoListBean;
import com.mitavex.tv.utilsapp.GSONUtils;
import com.mitavex.tv.youpin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VdeoListActivity extends BaseActivity implements RequestHandler<ApiRequest, ApiResponse>,
        RecyclerViewTV.OnItemListener, RecyclerViewTV.OnItemClickListener {
    private RecyclerViewTV mRecyclerView;
    private BaseApiRequest findCCTVListRequest;
    private String project_id;
    private TextView tvNoData;
    VideoAdapter adapter;
    /**
     * Shared backing list: every row is filled from it and onItemClick indexes into it, so it must
     * stay in step with what the rows show.
     */
    private ArrayList<VideoListBean> data=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_layout);
        mRecyclerView = (RecyclerViewTV) findViewById(R.id.rc_tv);
        project_id = getIntent().getStringExtra("project_id");
        tvNoData = (TextView) findViewById(R.id.tv_no_project);
        httpData();
    }

    private void httpData() {
        // The request names its remote method and carries the manufacturer and project id as body
        // parameters; results come back through the RequestHandler callbacks on this activity.
        findCCTVListRequest = new BaseApiRequest("hgeProjectsComponent.findCCTVListInProject", 1);
        HashMap<String, String> map = new HashMap<>();
        map.put("device_manufacturer","gxd");
        map.put("project_id", project_id);
        Log.e("project_id", project_id);
        findCCTVListRequest.setBodysparams(map);
        getApiService().exec(findCCTVListRequest, this);
    }

    private View oldView;

    @Override
    public void onRequestFinish(ApiRequest request, ApiResponse response, JsonObject resultJsonObject) {
        // A null result leaves the screen untouched, with neither rows nor the no-data label
        // changed.
        if (resultJsonObject == null) {
            return;
        }
        List<VideoListBean> videoListBeen = GSONUtils.getListBean(resultJsonObject, VideoListBean.class, "cctvs");
        // The old entries are cleared before the empty check, so an empty response also leaves
        // data empty.
        data.clear();
        if (videoListBeen != null && videoListBeen.size() > 0) {
            tvNoData.setVisibility(View.GONE);
            data.addAll(videoListBeen);
            testLeanbackDemo();
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, ApiResponse response, String errorCode) {
        try {
            // A non-numeric code makes the parse throw; that exception, like any exception
            // APIException throws, is shown as a short toast.
            SWUtils.APIException(Integer.valueOf(errorCode));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestProgress(ApiRequest request, int current, int total) {

    }

    @Override
    public void onRequestStart(ApiRequest request) {

    }

    List<ListRow> mListRows=new ArrayList<>();
    private void testLeanbackDemo() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setSelectedItemAtCentered(true);
        // Each row receives every item of data, so two categories, for example, give two rows with
        // identical entries.
        for (int j = 0; j < LeanbackTestData.MOVIE_CATEGORY.length; j++) {
            String category = LeanbackTestData.MOVIE_CATEGORY[j];
            ListRow row = new ListRow(category);
            row.addAll(data);
            VideoMainPresenter presenter=new VideoMainPresenter();
            presenter.setOnItemListener(new RecyclerViewTV.OnItemListener() {
                @Override
                public void onItemPreSelected(RecyclerViewTV recyclerViewTV, View itemView, int position) {
             
                }

                @Override
                public void onItemSelected(RecyclerViewTV recyclerViewTV, View itemView, int position) {
                
                }

                @Override
                public void onReviseFocusFollow(RecyclerViewTV recyclerViewTV, View itemView, int position) {
               
                }
            });
            // Item clicks in every row go to this activity's onItemClick, while the per-row
            // selection listener above does nothing.
            presenter.setOnItemClickListener(this);
            row.setOpenPresenter(presenter);

            mListRows.add(row);
        }
        ItemListPresenter presenter = new ItemListPresenter();
        mListRowPresenter = new ListRowPresenter(mListRows, new ItemHeaderPresenter(), presenter);
        // Initial focus goes to the first item of the first row.
        mListRowPresenter.setDefulatPos(0, 0);
        GeneralAdapter adapter = new GeneralAdapter(mListRowPresenter);
        mRecyclerView.setAdapter(adapter);
        // The list itself does not take focus and leaves it to the item views inside the rows.
        mRecyclerView.setFocusable(false);

    }
    ListRowPresenter mListRowPresenter;
    @Override
    public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
        // The position is the item's index within its row; because every row holds the same list,
        // it maps to the same entry of data whichever row was clicked.
        VideoListBean videoListBean=data.get(position);
        if(videoListBean!=null){
            Intent intent=new Intent(this,VideoAllShowActivity.class);
            Bundle bundle=new Bundle();
            bundle.putParcelable("video_bean",videoListBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }else{
            Toast.makeText(this,"is null",Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isListRowPresenter() {
        // The cast expects the adapter set in testLeanbackDemo, which only exists after a
        // non-empty response.
        GeneralAdapter adapter = (GeneralAdapter) mRecyclerView.getAdapter();
        return adapter.getPresenter() instanceof ListRowPresenter;
    }
    @Override
    public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
        if (isListRowPresenter()) {

        }
    }

    @Override
    public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
        // While the row presenter is in place nothing is recorded; oldView is stored only for
        // other presenters.
        if (isListRowPresenter()) {

        } else {
            oldView = itemView;
        }
    }

    @Override
    public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
        if (isListRowPresenter()) {

        } else {
            oldView = itemView;
        }
    }
}
