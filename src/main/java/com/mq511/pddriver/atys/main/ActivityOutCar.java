/*
 * Runs the driver's on-duty screen. One ListView shows accepted orders kept in the local order
 * database, open appointment orders, or the driver's own appointments; showView1, showView2 and
 * showView3 swap its adapter, and selectType records which list is showing. A broadcast receiver
 * is registered in onCreate and unregistered in onDestroy. It turns incoming order, order-end,
 * voice and appointment messages, plus location updates, into dialogs, speech and list changes.
 * Accepting an offer goes through answerOrder, which stores the order, lowers the free-seat count
 * and may start a driving route search whose result is uploaded and saved on MyApplication.
 * orderList, seatFreeCount, currentSearchItem and the dialog field are shared by the click
 * listeners, the receiver and the network callbacks.
 */
package com.mq511.pddriver.atys.main;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.ActivityBase;
import com.mq511.pddriver.db.DBOrder;
import com.mq511.pddriver.db.item.HistorySearchItem;
import com.mq511.pddriver.db.item.OrderItem;
import com.mq511.pddriver.model.OrderAppointItem;
import com.mq511.pddriver.net.NetAcceptOrderAppoint;
import com.mq511.pddriver.net.NetAnswerOrder;
import com.mq511.pddriver.net.NetEndOrder;
import com.mq511.pddriver.net.NetGetOrderAppoint;
import com.mq511.pddriver.net.NetGetOrderMyAppoint;
import com.mq511.pddriver.net.NetOffLine;
import com.mq511.pddriver.net.NetSubmitDestinationLine;
import com.mq511.pddriver.net.NetSubmitDestinationVoice;
import com.mq511.pddriver.net.NetSubmitSeatFreeCount;
import com.mq511.pddriver.sound.FileHelper;
import com.mq511.pddriver.sound.RecordDialog;
import com.mq511.pddriver.tools.AppHelper;
import com.mq511.pddriver.tools.DensityTool;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.tools.SDTool;
import com.mq511.pddriver.tools.StringUtils;
import com.mq511.pddriver.tools.TTS;
import com.mq511.pddriver.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the route-plan listener so that the drivingSearch calls made in refreshDestination
 * report back to this activity; only the driving callback does any work.
 */
public class ActivityOutCar extends ActivityBase implements OnGetRoutePlanResultListener {

    /**
     * Static, so its value outlives this activity instance. While it is false, incoming voice
     * broadcasts are not downloaded. menuImg2 toggles it in voice mode, starting a recording sets
     * it to false, and initView reads it to pick the speaker icon.
     */
    public static boolean VOICE_FLAG = true;
    /**
     * Seconds the driver has to answer a new order offer; used for the countdown label's first
     * text and by the countdown runnable in startWaiting.
     */
    private static int TIME_WAIT_DRIVER_REPLY = 15;
    private LinearLayout backLayout;
    private TextView destinationTv,//目的地
            commonTv;
    private Chronometer showTimeTxt;
    private Button deleteBtn;//删除目的地按钮
    private RelativeLayout peopleNoLayout0,//接单状态座位按钮
            peopleNoLayout1,//接单状态座位按钮
            peopleNoLayout2,//接单状态座位按钮
            peopleNoLayout3,//接单状态座位按钮
            peopleNoLayout4;//接单状态座位按钮
    private ImageView seat0Img,//接单状态座位按钮
            seat1Img,//接单状态座位按钮
            seat2Img,//接单状态座位按钮
            seat3Img,//接单状态座位按钮
            seat4Img,//接单状态座位按钮
            menuImg1,//图片
            menuImg2;//图片
    private TextView selectMenuTv1,//一级菜单按钮
            selectMenuTv2;//一级菜单按钮
    private LinearLayout secondMenuLayout;//二级菜单
    private TextView secondMenuTv1,//二级菜单按钮
            secondMenuTv2,//二级菜单按钮
            secondMenuTv;//二级菜单
    private LinearLayout noOrderLayout;
    private ListView mListView;
    private BaseAdapter mAdapter;
    private ArrayList<OrderItem> orderList;
    private ArrayList<OrderAppointItem> orderAppointList,
            orderAppointMyList;
    /**
     * 1 shows accepted orders, 2 the open appointment list, 3 the driver's own appointments; the
     * list click handler opens order details only when this is 1.
     */
    private int selectType = 1;//当前选中类别,默认为接单状态
    /**
     * 1 is voice mode: commonTv starts a recording and menuImg2 mutes voice broadcasts. 2 is
     * destination-search mode: commonTv opens the search screen and menuImg2 clears the searched
     * place on the server.
     */
    private int currentType = 1;//当前类别,默认为Radio
    /**
     * Holds the count the server last confirmed through setSeat, from 0 to 4, so the seat buttons
     * compare against confirmed state; answerOrder also lowers it directly.
     */
    private int seatFreeCount = 4;//空座数量

    /**
     * Reads only the single most recent running task and returns true when its top activity
     * belongs to another package; an empty task list gives false.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A count of 1 limits the result to the task currently in front.
        List<RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerBroadcast();
        // The same service is stopped both after a successful go-off-duty request and in
        // onDestroy.
        MyApplication.getInstance().startService();
        setContentView(R.layout.aty_out_car);
        // Must be loaded before initView, which builds the list adapter over it and reads its
        // first entry.
        orderList = DBOrder.getInstace().getAll();
        orderAppointList = new ArrayList<OrderAppointItem>();
        orderAppointMyList = new ArrayList<OrderAppointItem>();
        // mSearch must exist before initView runs, because initView calls refreshDestination,
        // which starts a driving search on mSearch whenever stored orders exist.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        // Allows up to five streams at once. The tip sound is loaded here, before any broadcast
        // can arrive, because the receiver plays it as soon as a new order comes in.
        sp = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
        // The returned sound id is kept in music and handed to play later; it is not the sound
        // itself.
        music = sp.load(this, R.raw.tip, 1);
        initView();
        initListener();
        // The greeting is spoken on a separate thread so building TTS and starting speech does not
        // hold up onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new TTS(ActivityOutCar.this).read("拼低一响黄金万两");
            }
        }).start();
    }

    private void initView() {
        backLayout = (LinearLayout) findViewById(R.id.aty_out_car_back_layout);
        destinationTv = (TextView) findViewById(R.id.aty_out_car_destination);
        showTimeTxt = (Chronometer) findViewById(R.id.chronometer);
        deleteBtn = (Button) findViewById(R.id.aty_out_car_delete_btn);
        peopleNoLayout0 = (RelativeLayout) findViewById(R.id.aty_out_car_people_no0_layout);
        peopleNoLayout1 = (RelativeLayout) findViewById(R.id.aty_out_car_people_no1_layout);
        peopleNoLayout2 = (RelativeLayout) findViewById(R.id.aty_out_car_people_no2_layout);
        peopleNoLayout3 = (RelativeLayout) findViewById(R.id.aty_out_car_people_no3_layout);
        peopleNoLayout4 = (RelativeLayout) findViewById(R.id.aty_out_car_people_no4_layout);
        seat0Img = (ImageView) findViewById(R.id.aty_out_car_people_no0_img);
        seat1Img = (ImageView) findViewById(R.id.aty_out_car_people_no1_img);
        seat2Img = (ImageView) findViewById(R.id.aty_out_car_people_no2_img);
        seat3Img = (ImageView) findViewById(R.id.aty_out_car_people_no3_img);
        seat4Img = (ImageView) findViewById(R.id.aty_out_car_people_no4_img);
        selectMenuTv1 = (TextView) findViewById(R.id.aty_out_car_menu1);
        selectMenuTv2 = (TextView) findViewById(R.id.aty_out_car_menu2);
        secondMenuLayout = (LinearLayout) findViewById(R.id.aty_out_car_second_menu_layout);
        secondMenuTv1 = (TextView) findViewById(R.id.aty_out_car_second_menu1);
        secondMenuTv2 = (TextView) findViewById(R.id.aty_out_car_second_menu2);
        secondMenuTv = (TextView) findViewById(R.id.aty_out_car_second_menu_tv);
        noOrderLayout = (LinearLayout) findViewById(R.id.aty_out_car_layout1);
        mListView = (ListView) findViewById(R.id.aty_out_car_listview);
        // mAdapter has to be set before refreshListView, which calls notifyDataSetChanged on it.
        mAdapter = new ListViewAdapter();
        mListView.setAdapter(mAdapter);
        // With an empty stored list this shows the no-order layout instead of rows.
        refreshListView(orderList);
        // Restores the destination and route from the first stored order, for example when the
        // screen is opened again while orders are still open.
        if (!orderList.isEmpty()) {
            refreshDestination(orderList.get(0));
        }
        menuImg1 = (ImageView) findViewById(R.id.aty_out_car_menu_img1);
        menuImg2 = (ImageView) findViewById(R.id.aty_out_car_menu_img2);
        commonTv = (TextView) findViewById(R.id.aty_out_car_common_textview);
        // Mirrors the two states of the menuImg1 toggle. currentType starts at 1 and nothing
        // changes it before this point, so a newly created activity takes the voice branch.
        switch (currentType) {
            case 1:
                menuImg1.setImageResource(R.drawable.aty_out_car_radio_selector);
                commonTv.setText("点击 说话");
                if (VOICE_FLAG) {
                    menuImg2.setImageResource(R.drawable.aty_out_car_voice_on_selector);
                } else {
                    menuImg2.setImageResource(R.drawable.aty_out_car_voice_off_selector);
                }
                break;
            default:
                menuImg1.setImageResource(R.drawable.aty_out_car_radio2_selector);
                if (voiceSearchItem != null) {
                    commonTv.setText(voiceSearchItem.getAddress());
                } else {
                    commonTv.setText("输入查询地点");
                }
                menuImg2.setImageResource(R.drawable.aty_out_car_reset_btn_selector);
                break;
        }
        // The on-duty timer starts with the screen and is stopped only after the server accepts
        // going off duty.
        showTimeTxt.start();
    }

    /**
     * Wires every control. Most handlers first check current state (seat count, selectType,
     * currentType) so that tapping the item already selected sends no request and rebuilds
     * nothing.
     */
    private void initListener() {
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving is allowed only while no accepted orders remain; onBackPressed applies
                // the same rule.
                if (orderList != null && orderList.isEmpty()) {
                    showBackDialog();
                } else {
                    showToast("你还有订单，不能退出哦~");
                }
            }
        });
        // Opens the destination search with type 1; the chosen place comes back in
        // onActivityResult under requestCode.
        destinationTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityOutCar.this, ActivityDestination.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, requestCode);
            }
        });
        // The delete button clears the driver's destination on the server first and locally only
        // afterwards, so a failed request leaves the destination shown.
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is taken to mean no destination is set; destinationTv and
                // currentSearchItem are normally set and cleared together.
                if (StringUtils.isEmpty(destinationTv.getText().toString().trim())) {
                    showToast("没有目的地~");
                } else {
                    LoadingDialog.show(ActivityOutCar.this);
                    // An empty address with zero distance and no steps asks the server to drop the
                    // current route line.
                    new NetSubmitDestinationLine("", 0, null, new NetSubmitDestinationLine.Callback() {
                        @Override
                        public void onSuccess(String aJsonResult) {
                            LoadingDialog.dismiss();
                            // On success the text, the local item and the copies kept on
                            // MyApplication are cleared, so the route logic elsewhere sees no
                            // destination.
                            destinationTv.setText("");
                            currentSearchItem = null;
                            MyApplication.getInstance().setDrivingSteps(null);
                            MyApplication.getInstance().setDestinationItem(null);
                            // Clearing the destination also resets the seats to four free through
                            // the server.
                            setSeat(4);
                        }

                        @Override
                        public void onFail(int aResult, String aMsg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismiss();
                                    LogUtils.e("pddriver", "错误码：" + aResult + "," + "错误信息：" + aMsg);
                                    if (StringUtils.isEmpty(aMsg)) {
                                        showToast("操作失败! " + aResult);
                                    } else {
                                        showToast(aMsg);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
        // Each seat button sends a request only when its count differs from the confirmed one, so
        // tapping the highlighted seat does nothing; the five buttons stand for 0 to 4 free seats.
        peopleNoLayout0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatFreeCount != 0) {
                    setSeat(0);
                }
            }
        });
        peopleNoLayout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatFreeCount != 1) {
                    setSeat(1);
                }
            }
        });
        peopleNoLayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatFreeCount != 2) {
                    setSeat(2);
                }
            }
        });
        peopleNoLayout3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatFreeCount != 3) {
                    setSeat(3);
                }
            }
        });
        peopleNoLayout4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatFreeCount != 4) {
                    setSeat(4);
                }
            }
        });
        selectMenuTv1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu 1 rebuilds the accepted-order list only when another view is showing.
                if (selectType != 1) {
                    showView1();
                }
            }
        });
        selectMenuTv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu 2 opens the appointment list only from view 1; in views 2 and 3 the
                // second-level buttons switch between the two appointment lists instead.
                if (selectType == 1) {
                    showView2();
                }
            }
        });
        // The first second-level button shows open appointments and fetches them again from the
        // server.
        secondMenuTv1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectType != 2) {
                    showView2();
                }
            }
        });
        // The second second-level button shows the driver's own appointments and fetches them from
        // the server.
        secondMenuTv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectType != 3) {
                    showView3();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                LogUtils.e("pddriver", "列表点击 selectType " + selectType);
                // Details open only for accepted orders, because only then do the rows come from
                // orderList; the detail screen's result comes back under requestNum.
                if (selectType == 1) {
                    Intent intent = new Intent(ActivityOutCar.this, ActivityOrderDetail.class);
                    intent.putExtra("item", orderList.get(position));
                    startActivityForResult(intent, requestNum);
                }
            }
        });
        menuImg1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between voice mode and search mode, swapping both icons and the commonTv
                // text; in search mode the text falls back to a prompt when no place has been
                // chosen.
                if (currentType == 1) {
                    currentType = 2;
                    menuImg1.setImageResource(R.drawable.aty_out_car_radio2_selector);
                    if (voiceSearchItem != null) {
                        commonTv.setText(voiceSearchItem.getAddress());
                    } else {
                        commonTv.setText("输入查询地点");
                    }
                    menuImg2.setImageResource(R.drawable.aty_out_car_reset_btn_selector);
                } else {
                    currentType = 1;
                    menuImg1.setImageResource(R.drawable.aty_out_car_radio_selector);
                    commonTv.setText("点击 说话");
                    if (VOICE_FLAG) {
                        menuImg2.setImageResource(R.drawable.aty_out_car_voice_on_selector);
                    } else {
                        menuImg2.setImageResource(R.drawable.aty_out_car_voice_off_selector);
                    }
                }
            }
        });
        commonTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentType == 1) {
                    // Records for at most 15 seconds with a countdown shown. Starting a recording
                    // also stops incoming voice broadcasts through VOICE_FLAG.
                    recordDialog = new RecordDialog(ActivityOutCar.this).setCountTime(15).setCountDownTime(true);
                    recordDialog.showDialog();
                    VOICE_FLAG = false;
                } else {
                    // Opens the destination search with type 2 for the voice place; its result
                    // returns under requestCodeVoice.
                    Intent intent = new Intent(ActivityOutCar.this, ActivityDestination.class);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, requestCodeVoice);
                }
            }
        });
        menuImg2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In voice mode the button only mutes or unmutes locally, with no network call.
                if (currentType == 1) {
                    if (VOICE_FLAG) {
                        VOICE_FLAG = false;
                        menuImg2.setImageResource(R.drawable.aty_out_car_voice_off_selector);
                    } else {
                        VOICE_FLAG = true;
                        menuImg2.setImageResource(R.drawable.aty_out_car_voice_on_selector);
                    }
                } else {
                    // In search mode it sends zero coordinates to clear the place on the server,
                    // and the local item and text are reset only after that succeeds.
                    LoadingDialog.show(ActivityOutCar.this);
                    new NetSubmitDestinationVoice(0, 0, new NetSubmitDestinationVoice.Callback() {
                        @Override
                        public void onSuccess(String aJsonResult) {
                            LoadingDialog.dismiss();
                            commonTv.setText("输入查询地点");
                            voiceSearchItem = null;
                        }

                        @Override
                        public void onFail(int aResult, String aMsg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismiss();
                                    LogUtils.e("pddriver", "错误码：" + aResult + "," + "错误信息：" + aMsg);
                                    if (StringUtils.isEmpty(aMsg)) {
                                        showToast("操作失败! " + aResult);
                                    } else {
                                        showToast(aMsg);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Switches to accepted orders without a network call, since orderList is kept current locally
     * through the database and the receiver.
     */
    private void showView1() {
        selectType = 1;
        selectMenuTv1.setBackgroundColor(Color.WHITE);
        selectMenuTv2.setBackgroundColor(Color.rgb(162, 180, 221));
        secondMenuLayout.setVisibility(View.GONE);
        secondMenuTv.setVisibility(View.GONE);
        // A new adapter is set on each switch so the ListView drops rows inflated from another
        // list's item layout.
        mAdapter = new ListViewAdapter();
        mListView.setAdapter(mAdapter);
        refreshListView(orderList);
    }

    /**
     * Shows the cached appointments at once, then refreshes them from the server; getOrderAppoint
     * sets a fresh adapter again when the data arrives.
     */
    private void showView2() {
        selectType = 2;
        selectMenuTv1.setBackgroundColor(Color.rgb(162, 180, 221));
        selectMenuTv2.setBackgroundColor(Color.WHITE);
        secondMenuTv1.setBackgroundResource(R.drawable.shape_solid_yellow_stroke_gray);
        secondMenuTv2.setBackgroundResource(R.drawable.shape_solid_white_stroke_gray);
        secondMenuLayout.setVisibility(View.VISIBLE);
        secondMenuTv.setVisibility(View.GONE);
        // Rows here use the appointment item layout, with an accept button on each row.
        mAdapter = new ListViewAppointAdapter();
        mListView.setAdapter(mAdapter);
        refreshListView(orderAppointList);
        getOrderAppoint();
    }

    /**
     * Reached only from the second-level menu, which is visible only after showView2, so the
     * first-level colours showView2 set stay as they are.
     */
    private void showView3() {
        selectType = 3;
        secondMenuTv1.setBackgroundResource(R.drawable.shape_solid_white_stroke_gray);
        secondMenuTv2.setBackgroundResource(R.drawable.shape_solid_yellow_stroke_gray);
        secondMenuTv.setVisibility(View.VISIBLE);
        mAdapter = new ListViewAppointMyAdapter();
        mListView.setAdapter(mAdapter);
        refreshListView(orderAppointMyList);
        // The list shown first is whatever the previous fetch left; getOrderMyAppoint replaces it
        // when the reply comes.
        getOrderMyAppoint();
    }

    /**
     * Fetches open appointments, rebuilds orderAppointList from the reply's "list" array, then
     * sets a fresh adapter and refreshes the view.
     */
    private void getOrderAppoint() {
        LoadingDialog.show(this);
        new NetGetOrderAppoint(new NetGetOrderAppoint.Callback() {
            @Override
            public void onSuccess(String aJsonResult) {
                LoadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(aJsonResult);
                    JSONArray jsonArray = object.optJSONArray("list");
                    // The list is cleared only after the reply has parsed as JSON; if the text
                    // fails to parse, the old entries stay and are shown again.
                    orderAppointList.clear();
                    JSONObject obj;
                    // If the reply has no "list" array, optJSONArray gives null, the length call
                    // throws, the catch swallows it and the list stays empty. Missing fields fall
                    // back to 0 for optInt, NaN for optDouble and an empty string for optString.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        obj = (JSONObject) jsonArray.get(i);
                        OrderAppointItem item = new OrderAppointItem();
                        item.setAcId(obj.optInt("ac_id"));
                        item.setUserId(obj.optInt("u_id"));
                        item.setPhone(obj.optString("phone"));
                        item.setDepart(obj.optString("depart"));
                        item.setStartLatitude(obj.optDouble("start_latitude"));
                        item.setStartLongitude(obj.optDouble("start_longitude"));
                        item.setStartPosition(obj.optString("start_position"));
                        item.setEndLatitude(obj.optDouble("end_latitude"));
                        item.setEndLongitude(obj.optDouble("end_longitude"));
                        item.setEndPosition(obj.optString("end_position"));
                        item.setPeopleNumber(obj.optInt("people_number"));
                        item.setMoney(obj.optDouble("money"));
                        item.setEstimateMoney(obj.optDouble("estimate_money"));
                        item.setDistance(obj.optInt("distance"));
                        item.setAudio(obj.optString("audio"));
                        item.setMessage(obj.optString("message"));
                        item.setRemainTime(obj.optInt("remain_time"));
                        item.setTime(obj.optString("time"));
                        orderAppointList.add(item);
                    }
                } catch (Exception e) {
                    // Parse errors are only printed; the code after the catch still runs.
                    e.printStackTrace();
                }
                // Runs whether or not parsing succeeded, so the view reflects whatever the list
                // holds at this point.
                mAdapter = new ListViewAppointAdapter();
                mListView.setAdapter(mAdapter);
                refreshListView(orderAppointList);
            }

            @Override
            public void onFail(int aResult, String aMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        LogUtils.e("pddriver", "错误码：" + aResult + "," + "错误信息：" + aMsg);
                        if (StringUtils.isEmpty(aMsg)) {
                            showToast("操作失败! " + aResult);
                        } else {
                            showToast(aMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Parses the reply in the same way as getOrderAppoint, but fills orderAppointMyList with the
     * appointments this driver has taken and binds them to the my-appointment adapter.
     */
    private void getOrderMyAppoint() {
        LoadingDialog.show(this);
        new NetGetOrderMyAppoint(new NetGetOrderMyAppoint.Callback() {
            @Override
            public void onSuccess(String aJsonResult) {
                LoadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(aJsonResult);
                    JSONArray jsonArray = object.optJSONArray("list");
                    // Cleared only after the JSON parsed; a reply that cannot be parsed leaves the
                    // previous entries in place.
                    orderAppointMyList.clear();
                    JSONObject obj;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        obj = (JSONObject) jsonArray.get(i);
                        OrderAppointItem item = new OrderAppointItem();
                        item.setAcId(obj.optInt("ac_id"));
                        item.setUserId(obj.optInt("u_id"));
                        item.setPhone(obj.optString("phone"));
                        item.setDepart(obj.optString("depart"));
                        item.setStartLatitude(obj.optDouble("start_latitude"));
                        item.setStartLongitude(obj.optDouble("start_longitude"));
                        item.setStartPosition(obj.optString("start_position"));
                        item.setEndLatitude(obj.optDouble("end_latitude"));
                        item.setEndLongitude(obj.optDouble("end_longitude"));
                        item.setEndPosition(obj.optString("end_position"));
                        item.setPeopleNumber(obj.optInt("people_number"));
                        item.setMoney(obj.optDouble("money"));
                        item.setEstimateMoney(obj.optDouble("estimate_money"));
                        item.setDistance(obj.optInt("distance"));
                        item.setAudio(obj.optString("audio"));
                        item.setMessage(obj.optString("message"));
                        item.setRemainTime(obj.optInt("remain_time"));
                        item.setTime(obj.optString("time"));
                        orderAppointMyList.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A fresh adapter is set even though one may already be showing, which also resets
                // the list's scroll position.
                mAdapter = new ListViewAppointMyAdapter();
                mListView.setAdapter(mAdapter);
                refreshListView(orderAppointMyList);
            }

            @Override
            public void onFail(int aResult, String aMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        LogUtils.e("pddriver", "错误码：" + aResult + "," + "错误信息：" + aMsg);
                        if (StringUtils.isEmpty(aMsg)) {
                            showToast("操作失败! " + aResult);
                        } else {
                            showToast(aMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks before going off duty. The negative button has no listener, so choosing it only closes
     * the dialog.
     */
    private void showBackDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("辛苦一天了，确定收车吗？")
                .setPositiveButton("收车",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                //收车
                                LoadingDialog.show(ActivityOutCar.this);
                                // The off-line request carries the driver id kept on
                                // MyApplication, and nothing changes locally unless the server
                                // accepts it.
                                new NetOffLine(MyApplication.getInstance().getDriverId(), new NetOffLine.Callback() {
                                    @Override
                                    public void onSuccess(String aJsonResult) {
                                        LoadingDialog.dismiss();
                                        // On success the screen finishes, the background service
                                        // stops and the on-duty timer halts.
                                        finish();
                                        MyApplication.getInstance().stopService();
                                        showTimeTxt.stop();
                                    }

                                    @Override
                                    public void onFail(int aResult, String aMsg) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingDialog.dismiss();
                                                LogUtils.e("pddriver", "错误码：" + aResult + "," + "错误信息：" + aMsg);
                                                if (StringUtils.isEmpty(aMsg)) {
                                                    showToast("操作失败! " + aResult);
                                                } else {
                                                    showToast(aMsg);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }).setNegativeButton("不收车", null).show();
    }

    /**
     * Ends an accepted order on the server with flag 1, then drops it from both the database and
     * orderList so the two stay in step.
     */
    private void endOrder(final OrderItem orderItem) {
        //结束订单
        LoadingDialog.show(this);
        new NetEndOrder(orderItem.getOrderId(), orderItem.getUserId(), 1, new NetEndOrder.Callback() {
            @Override
            public void onSuccess(String aJsonResult) {
                LoadingDialog.dismiss();
                // The database row and the in-memory entry are removed together; removing only one
                // would bring the order back the next time the list is reloaded from the database.
                DBOrder.getInstace().deleteItem(orderItem.getOrderId());
                orderList.remove(orderItem);
                refreshListView(orderList);
            }

            @Override
            public void onFail(int aResult, String aMsg) {
                LoadingDialog.dismiss();
                // 没有收到服务器答复：订单保留，可再次结束
                if (aResult < 0) {
                    showToast(aMsg);
                    return;
                }
                DBOrder.getInstace().deleteItem(orderItem.getOrderId());
                orderList.remove(orderItem);
                refreshListView(orderList);
            }
        });
    }

    /**
     * Notifies whichever adapter is set, and that adapter reads its own list field. The argument
     * only decides whether the empty layout shows, so callers have to pass the list that matches
     * the current adapter.
     */
    private void refreshListView(List<?> list) {
        mAdapter.notifyDataSetChanged();
        if (list.isEmpty()) {
            noOrderLayout.setVisibility(View.VISIBLE);
        } else {
            noOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter shadows the field, which is why the field is written through
     * ActivityOutCar.this. The view and the field change only after the server confirms, so a
     * failed request leaves the old highlight and count.
     */
    private void setSeat(final int seatFreeCount) {
        new NetSubmitSeatFreeCount(seatFreeCount, new NetSubmitSeatFreeCount.Callback() {
            @Override
            public void onSuccess(String aJsonResult) {
                setSeatView(seatFreeCount);
                ActivityOutCar.this.seatFreeCount = seatFreeCount;
            }

            @Override
            public void onFail(int aResult, String aMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("pddriver", "错误码：" + aResult + "," + "错误信息：" + aMsg);
                        if (StringUtils.isEmpty(aMsg)) {
                            showToast("操作失败! " + aResult);
                        } else {
                            showToast(aMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Clamps the count into 0..4 and then highlights exactly one seat image, the one whose index
     * equals the count. For example, -1 highlights seat 0 and 7 highlights seat 4.
     */
    private void setSeatView(int status) {
        if (status > 4) status = 4;
        if (status < 0) status = 0;
        switch (status) {
            case 0:
                seat0Img.setImageResource(R.drawable.aty_out_car_yellow_circle);
                seat1Img.setImageResource(R.drawable.aty_out_car_white_circle);
                seat2Img.setImageResource(R.drawable.aty_out_car_white_circle);
                seat3Img.setImageResource(R.drawable.aty_out_car_white_circle);
                seat4Img.setImageResource(R.drawable.aty_out_car_white_circle);
                break;
            case 1:
                seat0Img.setImageResource(R.drawable.aty_out_car_white_circle);
                seat1Img.setImageResource(R.drawable.aty_out_car_yellow_circle);
                seat2Img.setImageResource(R.drawable.aty_out_car_white_circle);
                seat3Img.setImageResource(R.drawable.aty_out_car_white_circle);
                seat4Img.setImageResource(R.drawable.aty_out_car_white_circle);
                break;
            case 2:
                seat0Img.setImageResource(R.drawable.aty_out_car_white_circle);
                seat1Img.setImageResource(R.drawable.aty_out_car_white_circle);
                seat2Img.setImageResource(R.drawable.aty_out_car_yellow_circle);
                seat3Img.setImageResource(R.drawable.aty_out_car_white_circle);
                seat4Img.setImageResource(R.drawable.aty_out_car_white_circle);
                break;
            case 3:
                seat0Img.setImageResource(R.drawable.aty_out_car_white_circle);
                seat1Img.setImageResource(R.drawable.aty_out_car_white_circle);
                seat2Img.setImageResource(R.drawable.aty_out_car_white_circle);
                seat3Img.setImageResource(R.drawable.aty_out_car_yellow_circle);
                seat4Img.setImageResource(R.drawable.aty_out_car_white_circle);
                break;
            default:
                seat0Img.setImageResource(R.drawable.aty_out_car_white_circle);
                seat1Img.setImageResource(R.drawable.aty_out_car_white_circle);
                seat2Img.setImageResource(R.drawable.aty_out_car_white_circle);
                seat3Img.setImageResource(R.drawable.aty_out_car_white_circle);
                seat4Img.setImageResource(R.drawable.aty_out_car_yellow_circle);
                break;
        }
    }

    /**
     * The driver's current destination, set from a search result or from an order's drop-off
     * point. Its latitude and longitude are kept as strings and parsed with Double.valueOf
     * wherever a distance is needed.
     */
    private HistorySearchItem currentSearchItem;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("pddriver", "requestCode = " + requestCode + ", resultCode = " + resultCode);
        LogUtils.e("pddriver", "data = " + data);
        // Cancelled results, and results without data, are ignored. The field requestCode is read
        // through this because the parameter has the same name.
        if (resultCode == RESULT_OK && data != null) {
            if (this.requestCode == requestCode) {
                // The search screen returns the chosen place as a serialized extra under "item";
                // the text is updated only when one came back.
                currentSearchItem = (HistorySearchItem) data.getSerializableExtra("item");
                LogUtils.e("pddriver", "historySearchItem = " + currentSearchItem);
                if (currentSearchItem != null) {
                    destinationTv.setText(currentSearchItem.getAddress());
                }
            } else if (requestCodeVoice == requestCode) {
                // Kept for search mode, where commonTv shows this address and initView and
                // menuImg1 fall back to it.
                voiceSearchItem = (HistorySearchItem) data.getSerializableExtra("item");
                LogUtils.e("pddriver", "voiceSearchItem = " + voiceSearchItem);
                if (voiceSearchItem != null) {
                    commonTv.setText(voiceSearchItem.getAddress());
                }
            } else if (requestNum == requestCode) {
                // The detail screen returns the order it handled. It is deleted by id, and
                // orderList is reloaded from the database as a new list.
                OrderItem orderItem = (OrderItem) data.getSerializableExtra("item");
                DBOrder.getInstace().deleteItem(orderItem.getOrderId());
                // The adapter sees the replaced list because it reads the orderList field on every
                // call rather than holding its own reference.
                orderList = DBOrder.getInstace().getAll();
                refreshListView(orderList);
            } else {
                // Any other request code means a result this screen did not ask for.
                showToast("程序异常了，请重新打开~");
            }
        }
    }

    /**
     * Adapter for accepted orders. Every method reads the orderList field directly, so reassigning
     * the field, as onActivityResult does, needs only a notify.
     */
    private class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated once and reused through the ViewHolder stored as the view's
                // tag. All text and listeners below are set again on every call, so a reused row
                // always acts on the order it now shows.
                convertView = getLayoutInflater().inflate(R.layout.aty_out_car_order_listview_item, null);
                holder = new ViewHolder();
                holder.userDestinationTv = (TextView) convertView.findViewById(R.id.aty_out_car_user_destination);
                holder.infoTv = (TextView) convertView.findViewById(R.id.aty_out_car_info);
                holder.userLocationTv = (TextView) convertView.findViewById(R.id.aty_out_car_user_location);
                holder.remarkTv = (TextView) convertView.findViewById(R.id.aty_out_car_remark);
                holder.callBtn = (Button) convertView.findViewById(R.id.aty_out_car_call);
                holder.endOrderBtn = (Button) convertView.findViewById(R.id.aty_out_car_end_order);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final OrderItem orderItem = orderList.get(position);
            //目的地
            holder.userDestinationTv.setText("目的地：" + orderItem.getEndPosition());
            //出价/人数/里程/
            holder.infoTv.setText("出价：" + orderItem.getMoney() + "元 / 人数：" + orderItem.getPeopleNumber() + "人 / 里程" + StringUtils.getCorrectDistance(orderItem.getDistance()));
            //乘客位置
            holder.userLocationTv.setText("乘客位置：" + orderItem.getStartPosition());
            //用户留言
            holder.remarkTv.setText("用户留言：" + orderItem.getMessage());
            // Dials the phone number stored on the order, without the number check the
            // my-appointment list applies.
            holder.callBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //打电话
                    AppHelper.jumpTocall(ActivityOutCar.this, orderItem.getUserPhone());
                }
            });
            holder.endOrderBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ending an order from its row goes through endOrder, which handles the server
                    // reply and removes the row.
                    endOrder(orderItem);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView userDestinationTv;//目的地名字
            private TextView infoTv;//价格/人数/里程
            private TextView userLocationTv;//乘客位置名字
            private TextView remarkTv;//乘客留言
            private Button callBtn,//打电话按钮
                    endOrderBtn;//结束订单按钮
        }
    }

    /**
     * Adapter for open appointments, reading orderAppointList; each row carries an accept button.
     */
    class ListViewAppointAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderAppointList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderAppointList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Uses the appointment row layout, whose ids differ from the accepted-order rows;
                // this is why showView2 sets a new adapter instead of reusing the old one.
                convertView = getLayoutInflater().inflate(R.layout.aty_out_car_order_appoint_listview_item, null);
                holder = new ViewHolder();
                holder.timeTv = (TextView) convertView.findViewById(R.id.aty_out_car_appoint_item_time);
                holder.addressTv = (TextView) convertView.findViewById(R.id.aty_out_car_appoint_item_address);
                holder.destinationTv = (TextView) convertView.findViewById(R.id.aty_out_car_appoint_item_destination);
                holder.priceTv = (TextView) convertView.findViewById(R.id.aty_out_car_appoint_item_price);
                holder.phoneTv = (TextView) convertView.findViewById(R.id.aty_out_car_appoint_item_phone);
                holder.acceptBtn = (Button) convertView.findViewById(R.id.aty_out_car_appoint_item_accept);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final OrderAppointItem item = orderAppointList.get(position);
            holder.timeTv.setText("出发时间：" + item.getDepart());
            holder.addressTv.setText("出发地点：" + item.getStartPosition());
            holder.destinationTv.setText("目的地：" + item.getEndPosition());
            holder.priceTv.setText("出价：" + item.getMoney() + "元");
            holder.phoneTv.setText("联系电话：" + item.getPhone());
            holder.acceptBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //接单
                    LoadingDialog.show(ActivityOutCar.this);
                    // Claims the appointment by its ac id. On success it leaves the open list, and
                    // it appears in the driver's own list the next time showView3 fetches it.
                    new NetAcceptOrderAppoint(item.getAcId(), new NetAcceptOrderAppoint.Callback() {
                        @Override
                        public void onSuccess(String aJsonResult) {
                            LoadingDialog.dismiss();
                            orderAppointList.remove(item);
                            refreshListView(orderAppointList);
                            showToast("抢单成功，请到我的订单中查看!");
                        }

                        @Override
                        public void onFail(int aResult, String aMsg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismiss();
                                    LogUtils.e("pddriver", "错误码：" + aResult + "," + "错误信息：" + aMsg);
                                    if (StringUtils.isEmpty(aMsg)) {
                                        showToast("操作失败! " + aResult);
                                    } else {
                                        showToast(aMsg);
                                    }
                                }
                            });
                        }
                    });
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView timeTv,//出发时间
                    addressTv,//出发地点
                    destinationTv,//目的地
                    priceTv,//出价
                    phoneTv;//联系电话
            private Button acceptBtn;//抢单按钮
        }
    }

    /**
     * Adapter for the driver's own appointments, reading orderAppointMyList. The call button dials
     * only numbers that pass StringUtils.isMobilePhone; any other number gets a toast instead.
     */
    class ListViewAppointMyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderAppointMyList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderAppointMyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.aty_out_car_order_appoint_my_listview_item, null);
                holder = new ViewHolder();
                holder.timeTv = (TextView) convertView.findViewById(R.id.aty_out_car_appoint_item_time);
                holder.addressTv = (TextView) convertView.findViewById(R.id.aty_out_car_appoint_item_address);
                holder.destinationTv = (TextView) convertView.findViewById(R.id.aty_out_car_appoint_item_destination);
                holder.priceTv = (TextView) convertView.findViewById(R.id.aty_out_car_appoint_item_price);
                holder.phoneTv = (TextView) convertView.findViewById(R.id.aty_out_car_appoint_item_phone);
                holder.remainTimeTv = (TextView) convertView.findViewById(R.id.aty_out_car_appoint_item_remain_time);
                holder.callBtn = (Button) convertView.findViewById(R.id.aty_out_car_appoint_item_call);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final OrderAppointItem item = orderAppointMyList.get(position);
            holder.timeTv.setText("出发时间：" + item.getDepart());
            holder.addressTv.setText("出发地点：" + item.getStartPosition());
            holder.destinationTv.setText("目的地：" + item.getEndPosition());
            holder.priceTv.setText("出价：" + item.getMoney() + "元");
            holder.phoneTv.setText("联系电话：" + item.getPhone());
            // The last label shows the "time" string from the reply, not remain_time.
            holder.remainTimeTv.setText(item.getTime());
            holder.callBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isMobilePhone(item.getPhone())) {
                        AppHelper.jumpTocall(ActivityOutCar.this, item.getPhone());
                    } else {
                        showToast("手机号有误~");
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView timeTv,//出发时间
                    addressTv,//出发地点
                    destinationTv,//目的地
                    priceTv,//出价
                    phoneTv,//联系电话
                    remainTimeTv;
            private Button callBtn;//打电话按钮
        }
    }

    /**
     * Sound id returned by SoundPool.load in onCreate and passed to play when an order arrives.
     */
    private int music;
    private RoutePlanSearch mSearch = null;   // 搜索模块
    private RecordDialog recordDialog;
    private HistorySearchItem voiceSearchItem;
    private SoundPool sp;
    /**
     * The three request codes tell onActivityResult which screen answered: 1 for the destination
     * search, 2 for the voice-place search and 3 for the order detail.
     */
    private final int requestCode = 1;
    private final int requestCodeVoice = 2;
    private final int requestNum = 3;
    /**
     * Handles the two actions added in registerBroadcast. UDP data broadcasts carry a method id
     * and a JSON payload. Location broadcasts carry nothing read here; they use the position kept
     * on MyApplication.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("broadcast_action_get_udp_data")) {// 接收数据广播
                if (intent != null) {
                    int methodId = intent.getIntExtra("method_id", 0);
                    String jsonData = intent.getStringExtra("get_udp_data_json");
                    LogUtils.e("pddriver", "methodId = " + methodId);
                    LogUtils.e("pddriver", "jsonData = " + jsonData);
                    // The method id picks the handler; an id that matches no case is only logged.
                    switch (methodId) {
                        case METHOD_UDP_GET_ORDER:
                            //接单
                            sp.play(music, 1, 1, 0, 0, 1);
                            OrderItem orderItem = new OrderItem();
                            // jsonToItem reports whether parsing worked; only a parsed order
                            // produces the offer dialog and speech.
                            if (orderItem.jsonToItem(jsonData)) {
                                String msg = "目的地" + orderItem.getEndPosition();
                                LatLng start = new LatLng(((MyApplication) getApplication()).mLatitude, ((MyApplication) getApplication()).mLongitude);
                                LatLng end = new LatLng(orderItem.getStartLatitude(), orderItem.getStartLongitude());
                                // Straight-line distance from the last known position to the
                                // passenger's pickup point, truncated to whole metres. For
                                // example, 850 gives "850米" and 1500 gives "1.5公里".
                                int distance = (int) DistanceUtil.getDistance(start, end);
                                String distanceStr;
                                if (distance < 1000) {
                                    distanceStr = distance + "米";
                                } else {
                                    distanceStr = String.format("%.1f", distance / 1000f) + "公里";
                                }
                                // The price is cast to int for speech, so 25.8 is read out as 25.
                                msg += "  出价" + (int) orderItem.getMoney() + "元    乘客" + orderItem.getPeopleNumber() + "人    上车位置   " + orderItem.getStartPosition();
                                LogUtils.e("pddriver", "msg = " + msg);
                                // Brings the app's task to the front before the offer dialog
                                // opens, so the driver sees the offer even while another app is in
                                // front.
                                startTopActivity();
                                // Opens the offer and starts its countdown; the spoken summary
                                // follows.
                                showDialogOrder(orderItem, distanceStr);
                                new TTS(ActivityOutCar.this).read(msg);
                            } else {
                                LogUtils.e("pddriver", "解析用户订单出错哦~");
                            }
                            // Runs whether or not parsing succeeded, returning the screen to
                            // accepted orders.
                            showView1();
                            break;
                        case METHOD_UDP_END_ORDER:
                            try {
                                JSONObject object = new JSONObject(jsonData);
                                // The end message is acted on only when its d_id equals this
                                // driver's id; a missing d_id reads as 0.
                                if (MyApplication.getInstance().getDriverId() == object.optInt("d_id", 0)) {
                                    int tempOrderId = object.optInt("order_id", 0);
                                    // index starts at the list size as a not-found marker. For
                                    // example, with two orders and no match it stays 2 and nothing
                                    // is removed.
                                    int index = orderList.size();
                                    for (int i = 0; i < orderList.size(); i++) {
                                        if (orderList.get(i).getOrderId() == tempOrderId) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    if (index < orderList.size()) {
                                        // The row is removed from the database and from orderList
                                        // together, the same way endOrder does it.
                                        DBOrder.getInstace().deleteItem(orderList.get(index).getOrderId());
                                        orderList.remove(index);
                                        refreshListView(orderList);
                                        // After a passenger ends an order the driver is asked, in
                                        // a dialog, to adjust the free seats; the count is not
                                        // changed here.
                                        showAppointDialog();
                                    }
                                } else {
                                    showToast("系统数据出错了~");
                                }
                                showView1();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case METHOD_UDP_GET_VOICE:
                            //的哥播报
                            try {
                                JSONObject object = new JSONObject(jsonData);
                                String voiceName = object.optString("audio");
                                // Names with a ".." path segment are refused before they can be
                                // joined onto the voice directory.
                                if (hasParentSegment(voiceName)) {
                                    LogUtils.e("pddriver", "播报文件名无效~");
                                } else if (VOICE_FLAG) {
                                    // The file is fetched into the voice directory only while
                                    // voice broadcasts are turned on.
                                    new FileHelper(ActivityOutCar.this).downloadFile(voiceName, SDTool.getInstance().getVoiceDir(voiceName));
                                } else {
                                    LogUtils.e("pddriver", "的哥播报已经禁用~");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case METHOD_UDP_GET_APPOINT_ORDER:
                            //预约订单
                            showView2();
                            startTopActivity();
                            String msg = "您有新的预约订单";
                            new TTS(ActivityOutCar.this).read(msg);
                            break;
                    }
                }
            } else if (action.equals("broadcast_action_location")) {
                LogUtils.e("pddriver", "收到定位广播~");
                //定位更新完成
                if (orderList != null && !orderList.isEmpty()) {
                    // With one order, its pickup is compared against 500 m.
                    if (orderList.size() == 1) {
                        LatLng start = new LatLng(((MyApplication) getApplication()).mLatitude, ((MyApplication) getApplication()).mLongitude);
                        LatLng end = new LatLng(orderList.get(0).getStartLatitude(), orderList.get(0).getStartLongitude());
                        int distance = (int) DistanceUtil.getDistance(start, end);
                        if (distance < 500) {
                            String msg = "距离乘客" + distance + "米";
                            LogUtils.e("pddriver", "msg = " + msg);
                            new TTS(ActivityOutCar.this).read(msg);
                        }
                    } else if (orderList.size() > 1) {
                        LatLng start = new LatLng(((MyApplication) getApplication()).mLatitude, ((MyApplication) getApplication()).mLongitude);
                        LatLng end1 = new LatLng(orderList.get(0).getStartLatitude(), orderList.get(0).getStartLongitude());
                        LatLng end2 = new LatLng(orderList.get(1).getStartLatitude(), orderList.get(1).getStartLongitude());
                        int distance1 = (int) DistanceUtil.getDistance(start, end1);
                        int distance2 = (int) DistanceUtil.getDistance(start, end2);
                        if (distance1 < 500 || distance2 < 500) {
                            // The nearer of the two is read out. For example, 420 m and 800 m give
                            // "距离乘客420米"; if either is under 500, the nearer one is.
                            String msg = "距离乘客" + (distance1 < distance2 ? distance1 : distance2) + "米";
                            LogUtils.e("pddriver", "msg = " + msg);
                            new TTS(ActivityOutCar.this).read(msg);
                        }
                    }
                }
                //目的地的提醒
                if (currentSearchItem != null) {
                    // Checked on every location broadcast while a destination is set, independent
                    // of the pickup check above.
                    LatLng start = new LatLng(((MyApplication) getApplication()).mLatitude, ((MyApplication) getApplication()).mLongitude);
                    LatLng end = new LatLng(Double.valueOf(currentSearchItem.getLatitude()), Double.valueOf(currentSearchItem.getLongitude()));
                    int distance = (int) DistanceUtil.getDistance(start, end);
                    // Within 300 m (distance < 301) the destination counts as reached and is
                    // cleared on the server. Local fields clear only when that succeeds, so a
                    // failed request is tried again on the next location update.
                    if (distance < 301) {
                        LogUtils.e("pddriver", "如果距离目的地很近，清除目的地");
                        new NetSubmitDestinationLine("", 0, null, new NetSubmitDestinationLine.Callback() {
                            @Override
                            public void onSuccess(String aJsonResult) {
                                destinationTv.setText("");
                                currentSearchItem = null;
                                MyApplication.getInstance().setDrivingSteps(null);
                                MyApplication.getInstance().setDestinationItem(null);
                            }

                            @Override
                            public void onFail(int aResult, String aMsg) {
                                LogUtils.e("pddriver", "错误码：" + aResult + "," + "错误信息：" + aMsg);
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Splits on both slash and backslash and reports any segment that is exactly "..". For
     * example, "a/../b" returns true, while "a..b" is a single segment and returns false.
     */
    private static boolean hasParentSegment(String name) {
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The filter holds both actions the receiver handles; onDestroy undoes this registration.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_action_location");
        filter.addAction("broadcast_action_get_udp_data");
        registerReceiver(receiver, filter);
    }

    /**
     * Scans up to 100 running tasks and keeps the last one whose top and base activities both
     * belong to this package; if none matches, nothing is started.
     */
    private void startTopActivity() {
        ActivityManager manager = (ActivityManager) this.getApplicationContext()
                .getSystemService(ACTIVITY_SERVICE);
        List<RunningTaskInfo> infos = manager.getRunningTasks(100);
        ComponentName appTopActivity = null;
        for (RunningTaskInfo info : infos) {
            // Requiring the base activity as well skips tasks that only show one of this app's
            // activities on top of another app.
            if ((info.topActivity.getPackageName().equals(this.getApplicationContext().getPackageName())) && (info.baseActivity.getPackageName().equals(this.getApplicationContext().getPackageName()))) {
                appTopActivity = info.topActivity;
            }
        }
        if (appTopActivity != null) {
            Intent in = new Intent();
            // NEW_TASK is needed because the start goes through the application context. CLEAR_TOP
            // together with SINGLE_TOP brings the existing top activity forward instead of
            // creating another one.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.setComponent(appTopActivity);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.getApplicationContext().startActivity(in);
        }
    }

    /**
     * Shared by the order offer and the order-ended notice. showAppointDialog replaces it, which
     * is why the offer buttons keep their own reference.
     */
    private Dialog dialog;

    private void showDialogOrder(OrderItem orderItem, String distanceStr) {
        // The field is assigned before getDialogView runs, so that method captures this exact
        // dialog for its buttons.
        dialog = new Dialog(this, R.style.showDialog2);
        dialog.setContentView(getDialogView(orderItem, distanceStr));
        // The offer cannot be closed by back or by an outside touch; it closes through accept,
        // refuse or the countdown.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = LayoutParams.MATCH_PARENT;
        // The height leaves out the status bar and 50 dp at the top. For example, a 1920 px screen
        // with a 60 px status bar and 150 px for 50 dp gives 1710 px.
        lp.height = DensityTool.getScreenHeight(this) - DensityTool.getSbarHeight(this) - DensityTool.dipTopx(this, 50f);
        lp.alpha = 1f;
        dialog.show();
        // The countdown starts once the dialog is showing; answerOrder stops it when the driver
        // responds.
        startWaiting();
    }

    /**
     * getLaunchIntentForPackage gives no intent for a package that is not installed; any exception
     * from the launch ends in the not-installed toast.
     */
    public void startAPP(String appPackageName) {
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage(appPackageName);
            startActivity(intent);
        } catch (Exception e) {
            showToast("没有安装");
        }
    }

    private void showAppointDialog() {
        // Can be closed by an outside touch but not by back; the submit button cancels it through
        // the dialog field.
        dialog = new Dialog(this, R.style.showDialog);
        dialog.setContentView(getDialogView());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 85% of the screen width in integer maths, so 1080 px gives 918 px.
        lp.width = DensityTool.getScreenWidth(this) * 85 / 100;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.alpha = 1f;
        dialog.show();
    }

    private View getDialogView() {
        View dialogView = getLayoutInflater().inflate(R.layout.show_msg, null);
        ImageView ico = (ImageView) dialogView.findViewById(R.id.ico);
        TextView name = (TextView) dialogView.findViewById(R.id.appoint_dialog_name);
        name.setText("用户已经结束订单！请在\n乘客下车后调整空座数量");
        ico.setBackgroundResource(R.drawable.driver_jj);
        Button submitBtn = (Button) dialogView.findViewById(R.id.appoint_dialog_submit);
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels whatever the dialog field holds when tapped, which is this notice unless
                // another dialog has replaced it.
                dialog.cancel();
            }
        });
        return dialogView;
    }

    /**
     * Builds the offer layout and also points the timeTv field at this dialog's countdown label,
     * which the runnable in startWaiting updates.
     */
    private View getDialogView(final OrderItem orderItem, String distanceStr) {
        // Captured so accept and refuse close this offer even if the dialog field is later
        // replaced by another dialog.
        final Dialog offerDialog = dialog;
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_view_for_order_info, null);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.dialog_view_title);
        TextView destinationTv = (TextView) dialogView.findViewById(R.id.dialog_view_destination);
        TextView priceTv = (TextView) dialogView.findViewById(R.id.dialog_view_price);
        TextView peopleNoTv = (TextView) dialogView.findViewById(R.id.dialog_view_people_no);
        TextView distanceTv = (TextView) dialogView.findViewById(R.id.dialog_view_distance);
        TextView userLocationTv = (TextView) dialogView.findViewById(R.id.dialog_view_user_location);
        timeTv = (TextView) dialogView.findViewById(R.id.dialog_view_user_time);
        Button acceptBtn = (Button) dialogView.findViewById(R.id.dialog_view_accept);
        Button refuseBtn = (Button) dialogView.findViewById(R.id.dialog_view_refuse);
        titleTv.setText(String.valueOf(orderItem.getStartPosition()));
        destinationTv.setText("目的地：" + orderItem.getEndPosition());
        priceTv.setText("出价：" + orderItem.getMoney());
        peopleNoTv.setText("人数：" + orderItem.getPeopleNumber() + "人");
        distanceTv.setText("里程：" + StringUtils.getCorrectDistance(orderItem.getDistance()));
        userLocationTv.setText("乘客距您 " + distanceStr);
        // The label reads 15 before the first tick, and the first tick, one second later, also
        // shows 15.
        timeTv.setText(TIME_WAIT_DRIVER_REPLY + "秒");
        acceptBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //接单
                answerOrder(orderItem, 1, offerDialog);
            }
        });
        refuseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 tells the server the driver refuses; the offer dialog closes the same way
                // as for accepting.
                answerOrder(orderItem, 2, offerDialog);
            }
        });
        return dialogView;
    }

    /**
     * type 1 accepts and 2 refuses. The countdown is stopped first so it cannot dismiss the dialog
     * while the request is in flight; the dialog is cancelled after both success and failure.
     */
    private void answerOrder(final OrderItem orderItem, final int type, final Dialog offerDialog) {
        stopWaiting();
        LoadingDialog.show(this);
        new NetAnswerOrder(orderItem.getOrderId(), orderItem.getUserId(), type, new NetAnswerOrder.Callback() {
            @Override
            public void onSuccess(String aJsonResult) {
                offerDialog.cancel();
                LoadingDialog.dismiss();
                if (type == 1) {
                    // An accepted order is written to the database and to orderList, so it
                    // survives a reload from the database.
                    DBOrder.getInstace().insert(orderItem);
                    orderList.add(orderItem);
                    refreshListView(orderList);
                    //设置有乘客状态的座位数量
                    seatFreeCount -= orderItem.getPeopleNumber();
                    // The field is lowered before the request is sent. For example, 4 free and 3
                    // passengers sends 1, while 5 passengers would send -1, which setSeatView
                    // shows as seat 0.
                    setSeat(seatFreeCount);
                    if (StringUtils.isEmpty(destinationTv.getText().toString().trim())) {
                        //如果没有目的地，规划新的路线
                        refreshDestination(orderItem);
                    } else {
                        //如果有目的地，比较一下之前的路线
                        LatLng start = new LatLng(((MyApplication) getApplication()).mLatitude, ((MyApplication) getApplication()).mLongitude);
                        // Reads the existing destination's stored string coordinates to compare it
                        // with the new order's drop-off.
                        LatLng end1 = new LatLng(Double.valueOf(currentSearchItem.getLatitude()), Double.valueOf(currentSearchItem.getLongitude()));
                        LatLng end2 = new LatLng(orderItem.getEndLatitude(), orderItem.getEndLongitude());
                        int distance1 = (int) DistanceUtil.getDistance(start, end1);
                        int distance2 = (int) DistanceUtil.getDistance(start, end2);
                        LogUtils.e("pddriver", "distance1 = " + distance1 + ", distance2 = " + distance2);
                        // For example, with the current destination 2000 m away and the new
                        // drop-off 5000 m away, 2000 < 5000, so the route is planned again to the
                        // new drop-off; when the new drop-off is nearer, the existing route is
                        // kept.
                        if (distance1 < distance2) {
                            //如果从当前位置到第一个目的地 短， 规划新的
                            refreshDestination(orderItem);
                        }
                    }
                } else {
                    // A refusal changes no local state besides closing the dialog.
                    showToast("拒单成功");
                }
            }

            @Override
            public void onFail(int aResult, String aMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        offerDialog.cancel();
                        LoadingDialog.dismiss();
                        LogUtils.e("pddriver", "错误码：" + aResult + "," + "错误信息：" + aMsg);
                        if (StringUtils.isEmpty(aMsg)) {
                            showToast("操作失败! " + aResult);
                        } else {
                            showToast(aMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the destination to the order's drop-off and shows it, then starts an asynchronous
     * driving search from the driver's last position; the route arrives in
     * onGetDrivingRouteResult.
     */
    private void refreshDestination(OrderItem orderItem) {
        currentSearchItem = null;
        currentSearchItem = new HistorySearchItem();
        currentSearchItem.setAddress(orderItem.getEndPosition());
        // Coordinates are stored as decimal strings, so 30.5 becomes "30.5", and they are parsed
        // back with Double.valueOf elsewhere.
        currentSearchItem.setLatitude(orderItem.getEndLatitude() + "");
        currentSearchItem.setLongitude(orderItem.getEndLongitude() + "");
        destinationTv.setText(orderItem.getEndPosition());
        PlanNode startNode = PlanNode.withLocation(new LatLng(((MyApplication) getApplication()).mLatitude, ((MyApplication) getApplication()).mLongitude));
        PlanNode endNode = PlanNode.withLocation(new LatLng(orderItem.getEndLatitude(), orderItem.getEndLongitude()));
        mSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // No result, or any error code, stops here with a log, and nothing is uploaded.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            LogUtils.e("pddriver", "司机到用户位置的路径规划失败~");
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            result.getSuggestAddrInfo();
            return;
        } else {
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Only the first route line is used; its total distance and steps are uploaded
                // with the destination address.
                final DrivingRouteLine routeLine = result.getRouteLines().get(0);
                final List<DrivingRouteLine.DrivingStep> drivingSteps = routeLine.getAllStep();
                // currentSearchItem is read when the result arrives, so the upload uses whatever
                // destination is current at that moment.
                new NetSubmitDestinationLine(currentSearchItem.getAddress(), routeLine.getDistance(), drivingSteps, new NetSubmitDestinationLine.Callback() {
                    @Override
                    public void onSuccess(String aJsonResult) {
                        LogUtils.e("pddriver", "路径上传成功~");
                        // MyApplication receives the steps and the destination only after the
                        // upload succeeds; a failure is only logged.
                        MyApplication.getInstance().setDrivingSteps(drivingSteps);
                        MyApplication.getInstance().setDestinationItem(currentSearchItem);
                    }

                    @Override
                    public void onFail(int aResult, String aMsg) {
                        LogUtils.e("pddriver", "路径上传失败~");
                    }
                });
            }
        }
    }

    /**
     * Only driving searches are started, so the transit and walking callbacks have nothing to do.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult arg0) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

    }

    private Runnable mRunnable;
    private Handler mHandler;
    /**
     * Number of ticks since startWaiting; the label shows TIME_WAIT_DRIVER_REPLY minus this value.
     */
    private int waitTime = 0;
    private TextView timeTv;

    /**
     * Ticks once a second: tick k shows 15-(k-1), so the first shows 15秒 and the sixteenth shows
     * 0秒. That sixteenth tick stops the countdown and dismisses the dialog, about 16 seconds after
     * the offer opened.
     */
    private void startWaiting() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    int second = TIME_WAIT_DRIVER_REPLY - waitTime;
                    if (timeTv != null) {
                        timeTv.setText(second + "秒");
                    }
                    waitTime++;
                    if (second < 1) {
                        stopWaiting();
                        // The dialog field is nulled after dismissal, so a later accept or refuse
                        // on this offer uses its own captured reference.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    } else {
                        // Reposts itself only while time remains; stopWaiting removing the
                        // callback ends the chain early.
                        mHandler.postDelayed(this, 1000);
                    }
                }
            };
        }
        waitTime = 0;
        // Removing before posting keeps a second offer from running two tick chains at once, and
        // waitTime is reset so the new offer counts down from 15.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Drops both the handler and the runnable so the next startWaiting builds fresh ones; calling
     * it when no countdown is running does nothing.
     */
    private void stopWaiting() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        if (mRunnable != null) {
            mRunnable = null;
        }
    }

    /**
     * super is not called, so back never closes the screen directly; with no orders it offers the
     * go-off-duty dialog, otherwise it shows a toast.
     */
    @Override
    public void onBackPressed() {
        if (orderList != null && orderList.isEmpty()) {
            showBackDialog();
        } else {
            showToast("你还有订单，不能退出哦~");
        }
    }

    @Override
    protected void onStop() {
        // Only logs; the receiver stays registered while the screen is stopped, so orders can
        // still bring the app to the front.
        super.onStop();
        LogUtils.d("onStop", "onStop-->");
    }

    /**
     * Stops the background service, unregisters the receiver registered in onCreate and frees the
     * SoundPool before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        MyApplication.getInstance().stopService();
        LogUtils.d("onDestroy", "onDestroy-->");
        unregisterReceiver(receiver);
        sp.release();
        super.onDestroy();
    }
}
