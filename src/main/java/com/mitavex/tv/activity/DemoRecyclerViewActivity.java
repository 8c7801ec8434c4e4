/*
 * Leanback-style version of the project screen. It fetches the approved project list, gives each
 * project a drawable, and builds one ListRow per movie category, each row holding the same full
 * project list. The rows go into a ListRowPresenter with a header presenter and an item-list
 * presenter, wrapped in a GeneralAdapter on a RecyclerViewTV. Each row's presenter updates the
 * "<current/total>" label on focus and routes clicks to onItemClick, which opens the details
 * screen. Row-selection helpers track which row holder is highlighted, a token-invalid broadcast
 * returns to login, and NetworkEvents re-fetch or show the network dialog.
 */
package com.mitavex.tv.activity;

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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mitavex.tv.base.BaseApiRequest;
import com.mitavex.tv.dataservice.base.RequestHandler;
import com.mitavex.tv.dataservice.request.ApiRequest;
import com.mitavex.tv.dataservice.response.ApiResponse;
import com.mitavex.tv.leanback.OPENLOG;
import com.mitavex.tv.leanback.adapter.GeneralAdapter;
import com.mitavex.tv.leanback.mode.DefualtListPresenter;
import com.mitavex.tv.leanback.mode.ItemListPresenter;
import com.mitavex.tv.leanback.mode.ListRow;
import com.mitavex.tv.leanback.mode.ListRowPresenter;
import com.mitavex.tv.leanback.recycle.RecyclerViewTV;
import com.mitavex.tv.net.NetworkEvent;
import com.mitavex.tv.user.bean.Project;
import com.mitavex.tv.widget.ExitActivity;
import com.mitavex.tv.youpin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DemoRecyclerViewActivity extends BaseActivity implements
        RecyclerViewTV.OnItemListener,RecyclerViewTV.OnItemClickListener,
        RequestHandler<ApiRequest, ApiResponse> {
    private Context mContext;
    GeneralAdapter mGeneralAdapter;
    ListRowPresenter mListRowPresenter;
    private RecyclerViewTV mRecyclerView;
    private TextView optionTextView;
    BaseApiRequest batchPassApprovalRequest;
    private List<Project> projectList = new ArrayList<>();
    private Gson gson = new Gson();
    ExitListenerReceiver exitReceiver;
    /**
     * Ten drawables; the 10 in onRequestFinish's bound check and in nextInt(10) must match this
     * length.
     */
    int[] imge_id = {R.drawable.project_image02, R.drawable.project_image03, R.drawable.project_image05,
            R.drawable.project_image04, R.drawable.project_image10, R.drawable.project_image11,
            R.drawable.project_image13, R.drawable.project_image14, R.drawable.project_image16, R.drawable.project_image18};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_recyclerview_activity);
        OPENLOG.initTag("tvdemo",true);

        mRecyclerView = (RecyclerViewTV) findViewById(R.id.recyclerView);
        optionTextView = (TextView) findViewById(R.id.tv_position);

        // Until the response reaches onRequestFinish, the RecyclerViewTV has no adapter.
        batchPassApproval();

        // Local receiver for the token-invalid action, unregistered in onDestroy.
        exitReceiver = new ExitListenerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qcec.columbus.action.TOKEN_INVALID");
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, intentFilter);

        EventBus.getDefault().register(this);
    }

    public void batchPassApproval() {
        batchPassApprovalRequest = new BaseApiRequest("hgeProjectsComponent.findMasterApprovedProject", 1);
        HashMap<String, String> params = new HashMap<>();
        batchPassApprovalRequest.setBodysparams(params);
        getApiService().exec(batchPassApprovalRequest, this);
    }


    /**
     * Row holder currently marked selected, or null before any selection; onRowSelected keeps it
     * so that the previous row can be unmarked.
     */
    private GeneralAdapter.ViewHolder mSelectedViewHolder;

    private View oldView;

    /**
     * Acts only when the selected holder changes: the old row is unmarked, then the new one
     * marked. Selecting the same row again does nothing, and a null child unmarks the old row and
     * leaves nothing selected.
     */
    private void onRowSelected(RecyclerView parent, RecyclerView.ViewHolder viewHolder, int position, int i) {
        if (mSelectedViewHolder != viewHolder) {
            if (mSelectedViewHolder != null) {
                setRowViewSelected(mSelectedViewHolder, false);
            }
            mSelectedViewHolder = (GeneralAdapter.ViewHolder) viewHolder;
            if (mSelectedViewHolder != null) {
                setRowViewSelected(mSelectedViewHolder, true);
            }
        }
    }

    /**
     * Works only in list-row mode. It walks from the outer row holder to its inner item-list
     * holder and that holder's presenter, and sets the selected state when the presenter is a
     * TestMoviceListPresenter. A holder of another shape makes a cast throw, which is caught and
     * printed so selection handling carries on.
     */
    private void setRowViewSelected(GeneralAdapter.ViewHolder holder, boolean selected) {
        if (isListRowPresenter()) {
            try {
                ListRowPresenter.ListRowViewHolder listRowViewHolder = (ListRowPresenter.ListRowViewHolder) holder.getViewHolder();
                ItemListPresenter.ItemListViewHolder itemListViewHolder = (ItemListPresenter.ItemListViewHolder) listRowViewHolder.getListViewHolder();
                DefualtListPresenter presenter = itemListViewHolder.getDefualtListPresenter();
                if (presenter instanceof TestMoviceListPresenter) {
                    ((TestMoviceListPresenter) presenter).setSelect(selected);
                    RecyclerViewTV row = itemListViewHolder.getRecyclerViewTV();
                    int key = row.getChildCount();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards a child holder selection to onRowSelected, with -1 as the extra index.
     */
    private final RecyclerViewTV.OnChildViewHolderSelectedListener mRowSelectedListener = new RecyclerViewTV.OnChildViewHolderSelectedListener() {

        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child,
                                              int position) {
            onRowSelected(parent, child, position, -1);
        }
    };

    /**
     * Rebuilt on every successful response. A vertical LinearLayoutManager stacks the category
     * rows one under another.
     */
    private void testLeanbackDemo() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRecyclerView.setSelectedItemAtCentered(true);

        // Clearing here drops rows from an earlier response; the loop adds one row per category.
        mListRows.clear();
        // One row per entry in MOVIE_CATEGORY, and each row gets all projects, so 3 categories and
        // 8 projects give 3 rows of 8 items.
        for (int i = 0; i < LeanbackTestData.MOVIE_CATEGORY.length; i++) {
            String title = LeanbackTestData.MOVIE_CATEGORY[i];
            ListRow listRow = new ListRow(title);
            listRow.addAll(projectList);
            // Each row gets its own presenter and listener instance, but all of them write to the
            // same label.
            TestMoviceListPresenter moviceListPresenter = new TestMoviceListPresenter();

            // shows the focused item's position as "<current/total>"
            moviceListPresenter.setOnItemListener(new RecyclerViewTV.OnItemListener() {
                @Override
                public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
                    // position is counted within the row, and since every row holds projectList,
                    // its size is the total; the fourth item with 8 projects shows "<4/8>".
                    String currentposition = (position + 1) + "";
                    String size = projectList.size() + "";
                    optionTextView.setText("<" + currentposition + "/" + size + ">");

                }


                @Override
                public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {

                }

                @Override
                public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {

                }
            });

            // Clicks from every row come back to this activity's onItemClick.
            moviceListPresenter.setOnItemClickListener(this);

            listRow.setOpenPresenter(moviceListPresenter);

            mListRows.add(listRow);
        }
        ItemHeaderPresenter ihpHeaderItemPresenter = new ItemHeaderPresenter();
        ItemListPresenter itemListPresenter = new ItemListPresenter();

        mListRowPresenter = new ListRowPresenter(mListRows, ihpHeaderItemPresenter, itemListPresenter);

        mListRowPresenter.setDefulatPos(0, 0);

        GeneralAdapter generalAdapter = new GeneralAdapter(mListRowPresenter);

        mRecyclerView.setAdapter(generalAdapter);
        // The outer list itself cannot take focus, which leaves focus to the views inside it.
        mRecyclerView.setFocusable(false);
    }

    /**
     * position comes from the clicked row, and because every row holds the same list it indexes
     * projectList directly. The whole list goes along so the details screen can page through it;
     * the cast holds because Gson builds an ArrayList.
     */
    @Override
    public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putParcelableArrayList("project_list", (ArrayList<? extends Parcelable>) projectList);
        b.putInt("position", position);
        intent.putExtra("bundle", b);
        intent.setClass(this, ProjectDetailsActivity.class);
        startActivity(intent);
    }

    /**
     * Needs the adapter installed by testLeanbackDemo: it casts the adapter to GeneralAdapter and
     * tests its presenter, which is a ListRowPresenter once testLeanbackDemo has run.
     */
    private boolean isListRowPresenter() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        Object presenter = ((GeneralAdapter) adapter).getPresenter();
        return presenter instanceof ListRowPresenter;
    }

    @Override
    public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
        isListRowPresenter();
    }


    /**
     * oldView is recorded only when the adapter's presenter is not a ListRowPresenter;
     * onReviseFocusFollow below follows the same rule.
     */
    @Override
    public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
        if (!isListRowPresenter()) {
            oldView = itemView;
        }
    }

    @Override
    public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
        if (!isListRowPresenter()) {
            oldView = itemView;
        }
    }

    /**
     * The position mFocusHandler selects when a message arrives outside list-row mode.
     */
    private int mSavePos = 2;
    Handler mFocusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isListRowPresenter()) {
                mRecyclerView.setDefaultSelect(mSavePos);
            }
        }
    };


    @Override
    public void onRequestStart(ApiRequest request) {

    }

    @Override
    public void onRequestProgress(ApiRequest request, int progress, int total) {

    }

    /**
     * Kept as a field so the same list object is refilled on each response and handed to the new
     * ListRowPresenter.
     */
    List<ListRow> mListRows = new ArrayList<>();

    @Override
    public void onRequestFinish(ApiRequest request, ApiResponse response, JsonObject jsonResult) {
        // A null result returns at once; a missing "projects" array makes Gson return null,
        // leaving projectList null and the rows untouched.
        if (jsonResult == null) return;
        Log.e("CCCCC","NOT NULL");
        JsonElement projects = jsonResult.get("projects");
        projectList = gson.fromJson(projects, new TypeToken<List<Project>>() {
        }.getType());
        if (projectList == null) return;
        // The first ten projects take imge_id in order, and from index 10 on each picks a random
        // index 0–9, so with 12 projects items 10 and 11 reuse earlier images.
        for (int i = 0; i < projectList.size(); i++) {
            if (i < 10) {
                projectList.get(i).setResuoce_id(imge_id[i]);
            } else {
                Random r = new Random();
                int int_Ceshi = r.nextInt(10);
                projectList.get(i).setResuoce_id(imge_id[int_Ceshi]);
            }
        }
        // Rows are built only after every project has its drawable.
        testLeanbackDemo();
    }

    @Override
    public void onRequestFailed(ApiRequest request, ApiResponse response, String errorCode) {

    }

    /**
     * Runs on the main thread. A restored network re-fetches, which rebuilds every row through
     * onRequestFinish; a lost one asks BaseActivity for the dialog, which it shows only while this
     * activity is on top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkEvent event) {
        if (event.isNetisavailable()) {
            batchPassApproval();
        } else {
            showExitDialog(event.getMsg());
        }
    }


    /**
     * The menu key opens ExitActivity and is consumed; all other keys fall through to the default.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register calls in onCreate.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
    }

    /**
     * Handles the token-invalid broadcast like the home screen: it brings LoginActivity forward
     * and finishes this activity.
     */
    private class ExitListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent i = new Intent(DemoRecyclerViewActivity.this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
            finish();
        }
    }


}
