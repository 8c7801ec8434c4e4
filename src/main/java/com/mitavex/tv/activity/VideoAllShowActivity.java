/*
 * Shows one tile per channel of the camera entry passed in the intent and opens playback of the
 * chosen channel. onCreate turns the entry's device type into a channel count, builds one item per
 * channel, and then fills every category row with those items. A click starts PlayActivity with
 * the entry and the clicked position.
 */
package com.mitavex.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.mitavex.tv.leanback.adapter.GeneralAdapter;
import com.mitavex.tv.leanback.mode.ItemListPresenter;
import com.mitavex.tv.leanback.mode.ListRow;
import com.mitavex.tv.leanback.mode.ListRowPresenter;
import com.mitavex.tv.leanback.recycle.RecyclerViewTV;
import com.mitavex.tv.user.bean.VideoItemBean;
import com.mitavex.tv.user.bean.VideoListBean;
import com.mitavex.tv.youpin.R;

import java.util.ArrayList;
import java.util.List;

public class VideoAllShowActivity extends  BaseActivity implements RecyclerViewTV.OnItemListener, RecyclerViewTV.OnItemClickListener{
    List<ListRow> mListRows=new ArrayList<>();
    ListRowPresenter mListRowPresenter;
    VideoListBean project;
    private RecyclerViewTV mRecyclerView;
    private ArrayList<VideoItemBean> videoItemBeens=new ArrayList<>();
    private int videoNmber;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activty_show_video);
        mRecyclerView = (RecyclerViewTV) findViewById(R.id.rc_tv);
        // With no entry, no items are built, but the rows are still created and stay empty.
        project=getIntent().getParcelableExtra("video_bean");
        if(project!=null){
            // The device type string is parsed as the channel count, and a non-numeric value
            // throws NumberFormatException. For example, "4" builds items with current 0 to 3,
            // each with an empty image url and the entry's device name.
            videoNmber=Integer.parseInt(project.getDevice_type());
            for(int i=0;i<videoNmber;i++){
                VideoItemBean data=new VideoItemBean();
                data.setImge_url("");
                data.setCurrent(i);
                data.setDevice_name(project.getDevice_name());
                videoItemBeens.add(data);
            }
        }
        testLeanbackDemo();
    }

    private void testLeanbackDemo() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setSelectedItemAtCentered(true);
        for (int j = 0; j < LeanbackTestData.MOVIE_CATEGORY.length; j++) {
            String category = LeanbackTestData.MOVIE_CATEGORY[j];
            ListRow row = new ListRow(category);
            // Each row gets the full item list, so all rows show the same channels.
            row.addAll(videoItemBeens);
            VideoListPresenter presenter=new VideoListPresenter();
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
            presenter.setOnItemClickListener(this);
            row.setOpenPresenter(presenter);
            mListRows.add(row);
        }
        ItemListPresenter presenter = new ItemListPresenter();
        mListRowPresenter = new ListRowPresenter(mListRows, new ItemHeaderPresenter(), presenter);
        // Initial focus lands on the first tile of the first row.
        mListRowPresenter.setDefulatPos(0, 0);
        GeneralAdapter adapter = new GeneralAdapter(mListRowPresenter);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setFocusable(false);

    }
    @Override
    public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
        // The position within the row equals the channel index stored as current, because items
        // were added in order from 0; PlayActivity receives it under "position".
        Intent intent=new Intent(this,PlayActivity.class);
        Bundle bundle=new Bundle();
        bundle.putParcelable("video_bean",project);
        bundle.putInt("position",position);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    private View oldView;
    /**
     * The cast relies on the adapter set in testLeanbackDemo, which runs in onCreate before any
     * selection event.
     */
    private boolean isListRowPresenter() {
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
        if (isListRowPresenter()) {

        } else {
            // oldView is recorded only when the adapter's presenter is not a ListRowPresenter;
            // with the rows built here, nothing is stored.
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
