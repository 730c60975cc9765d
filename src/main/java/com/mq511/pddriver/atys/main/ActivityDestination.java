/*
 * Lets the driver choose a place, either from stored search history or from Baidu suggestions for
 * the typed text in Guiyang. It then plans a driving route from the app's current location to that
 * place. The list always shows historySearchList. That list is refilled from the database when the
 * text box is empty and replaced by suggestions when it is not. Tapping a row saves it to history
 * if its address is new, shows a loading dialog and starts a driving search.
 * onGetDrivingRouteResult then uploads the first route's distance and steps when type is 1, or
 * only the coordinates otherwise. On success it returns the item to the caller with RESULT_OK.
 */
package com.mq511.pddriver.atys.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.ActivityBase;
import com.mq511.pddriver.db.DBHistorySearch;
import com.mq511.pddriver.db.item.HistorySearchItem;
import com.mq511.pddriver.net.NetSubmitDestinationLine;
import com.mq511.pddriver.net.NetSubmitDestinationVoice;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 规划路线或录入查询地址页面
 * type 1代表规划路线，其他值代表录入查询地址
 */
public class ActivityDestination extends ActivityBase implements OnGetSuggestionResultListener, OnGetRoutePlanResultListener {

    /**
     * Backed by historySearchList through MyListViewAdapter, so any change to that list must be
     * followed by notifyDataSetChanged.
     */
    private ListView mListView;
    private AutoCompleteTextView destinationEt;
    private MyListViewAdapter mAdapter;
    private ArrayList<HistorySearchItem> historySearchList;
    private RoutePlanSearch mSearch = null;
    private SuggestionSearch mSuggestionSearch;
    /**
     * The row last tapped. The route callback and the upload callbacks read it, so it must be set
     * before drivingSearch is called.
     */
    private HistorySearchItem mCurrentItem;

    /**
     * Read from the "type" extra with a default of 1, so a caller that sends no extra gets route
     * planning.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_destination);

        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            ((TextView) findViewById(R.id.aty_destination_title)).setText("目的地");
        } else {
            ((TextView) findViewById(R.id.aty_destination_title)).setText("查询地点");
        }
        // Starts with the stored history, so the list is filled before anything is typed.
        historySearchList = new ArrayList<>();
        // 从数据库取历史搜索
        historySearchList.addAll(DBHistorySearch.getInstace().getAll());
        // Both search objects report to this activity through the listener methods below, and
        // onDestroy releases them.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

        initView();
        initListener();
    }

    private void initView() {
        destinationEt = (AutoCompleteTextView)findViewById(R.id.aty_destination_autocomplete_textview);
        mListView = (ListView)findViewById(R.id.aty_destination_listview);
        mAdapter = new MyListViewAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void initListener() {
        findViewById(R.id.aty_user_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes the list as currently shown, which holds either history rows or
                // suggestion rows.
                mCurrentItem = historySearchList.get(position);
                destinationEt.setText(mCurrentItem.getAddress());

                //数据库没有该条目的纪录就在数据库添加纪录
                boolean isHave = false;
                // New entries are detected by address text only, so a suggestion with the same
                // address as a stored entry is not inserted again.
                List<HistorySearchItem> list = DBHistorySearch.getInstace().getAll();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getAddress().equals(mCurrentItem.getAddress())) {
                        isHave = true;
                        break;
                    }
                }
                if (!isHave) {
                    DBHistorySearch.getInstace().insert(mCurrentItem);
                }

                LogUtils.e("pddriver", "你选择了目的地：" + mCurrentItem);
                LogUtils.e("pddriver", "你当前位置：" + ((MyApplication) getApplication()).mStreet + " ,"
                        + ((MyApplication) getApplication()).mLongitude + " ," + ((MyApplication) getApplication()).mLatitude);
                // The start point comes from the location fields on the application object; LatLng
                // takes latitude first, then longitude.
                PlanNode startNode = PlanNode.withLocation(new LatLng(((MyApplication) getApplication()).mLatitude,
                        ((MyApplication) getApplication()).mLongitude));
                PlanNode endNode = PlanNode.withLocation(
                        new LatLng(Double.valueOf(mCurrentItem.getLatitude()), Double.valueOf(mCurrentItem.getLongitude())));
                // The dialog stays open until onGetDrivingRouteResult or one of the upload
                // callbacks dismisses it.
                LoadingDialog.show(ActivityDestination.this);
                mSearch.drivingSearch((new DrivingRoutePlanOption()).from(startNode).to(endNode));
            }
        });

        destinationEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 查询地点框空了就显示历史搜索
                if (s.length() <= 0) {
                    historySearchList.clear();
                    historySearchList.addAll(DBHistorySearch.getInstace().getAll());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Each edit that leaves text in the box sends a new suggestion request for
                    // that keyword, limited to Guiyang.
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(s.toString()).city("贵阳市"));
                }
            }
        });

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // A missing or empty result keeps the rows already shown.
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null
                || suggestionResult.getAllSuggestions().size() <= 0) {
            return;
        }
        historySearchList.clear();
        for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
            // Suggestions without a name or a point are skipped, because a row needs both to show
            // an address and to plan a route.
            if (info.key != null && info.pt != null) {
                HistorySearchItem item = new HistorySearchItem();
                // The cast keeps only the low 32 bits of the time, so the id can be negative, and
                // items built in the same millisecond share an id.
                item.setSearchId((int)System.currentTimeMillis());
                item.setAddress(info.key);
                item.setLongitude(String.valueOf(info.pt.longitude));
                item.setLatitude(String.valueOf(info.pt.latitude));
                historySearchList.add(item);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSuggestionSearch.destroy();
        mSearch.destroy();
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Any result other than NO_ERROR or an ambiguous address ends here: the dialog is closed and a toast is shown.
        if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                && drivingRouteResult.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            LoadingDialog.dismiss();
            showToast("抱歉，路径规划失败\n换个地址试试~");
            return;
        }
        // An ambiguous address shows its own toast instead of the generic failure toast.
        if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            LoadingDialog.dismiss();
            showToast("起终点或途经点地址有岐义");
            // 起终点或途经点地址岐义，通过以下接口获取建议查询信息
            drivingRouteResult.getSuggestAddrInfo();
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first route line is used, and its distance and steps are what get uploaded.
            final DrivingRouteLine routeLine = drivingRouteResult.getRouteLines().get(0);
            if (type == 1) {
                final List<DrivingRouteLine.DrivingStep> drivingSteps = routeLine.getAllStep();
                new NetSubmitDestinationLine(mCurrentItem.getAddress(), routeLine.getDistance(), drivingSteps, new NetSubmitDestinationLine.Callback() {
                    @Override
                    public void onSuccess(String aJsonResult) {
                        LoadingDialog.dismiss();
                        // The steps and the chosen item are stored on the application object only
                        // after the upload succeeds.
                        MyApplication.getInstance().setDrivingSteps(drivingSteps);
                        MyApplication.getInstance().setDestinationItem(mCurrentItem);
                        Intent intent = new Intent();
                        intent.putExtra("item", mCurrentItem);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(int aResult, String aMsg) {
                        LoadingDialog.dismiss();
                        showToast("路径上传失败，请重新操作~");
                    }
                });
            } else {
                // This upload takes longitude first, the opposite order from the LatLng built for
                // the route.
                new NetSubmitDestinationVoice(Double.valueOf(mCurrentItem.getLongitude()), Double.valueOf(mCurrentItem.getLatitude()), new NetSubmitDestinationVoice.Callback() {
                    @Override
                    public void onSuccess(String aJsonResult) {
                        LoadingDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("item", mCurrentItem);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(int aResult, String aMsg) {
                        LoadingDialog.dismiss();
                        showToast("地址上传失败，请重新操作~");
                    }
                });
            }
        }
    }

    /**
     * 历史搜索适配器
     */
    private class MyListViewAdapter extends BaseAdapter {

        public MyListViewAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return historySearchList.size();
        }

        @Override
        public Object getItem(int position) {
            return historySearchList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused through the ViewHolder kept in the view tag, so findViewById runs only
         * when a new row is inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.dropdown_view, null);
                holder = new ViewHolder();
                holder.dropdownText = (TextView) convertView.findViewById(R.id.dropdown_view_text);
                holder.dropdownImg = (ImageView) convertView.findViewById(R.id.dropdown_view_close_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HistorySearchItem item = historySearchList.get(position);
            holder.dropdownText.setText(item.getAddress());
            // The listener is set again each time the row is bound, so it always refers to the
            // item and position of the current binding.
            holder.dropdownImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by searchId. Suggestion rows carry the time-based id given in
                    // onGetSuggestionResult.
                    DBHistorySearch.getInstace().deleteItem(item.getSearchId());
                    historySearchList.remove(position);
                    // Rebinding after the removal gives the rows that follow their new, shifted
                    // positions.
                    mAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView dropdownText;
            ImageView dropdownImg;
        }
    }

    /**
     * Only driving searches are started, so the transit and walking callbacks do nothing.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {}
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {}

}
