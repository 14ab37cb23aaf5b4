/*
 * Binds a list of line stations to ListView rows on a bus-waiting screen. Each row shows a
 * road-condition colour on its connecting segment, detour suffixes on the station name, icons for
 * buses at or before that station, and an action strip on the selected row. The hosting
 * BusWaitActivity receives a callback when a station name is tapped. Setters for bus states,
 * detours, road conditions and the speaking flag each store data in shared fields and call
 * notifyDataSetChanged, so getView redraws from them. The collect and boarding-alarm toggles read
 * and write a FinalDb database.
 */
package com.belmedor.areabusassistant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmedor.areabusassistant.activity.AlarmInsertActivity;
import com.belmedor.areabusassistant.activity.BusDetailActivity;
import com.belmedor.areabusassistant.activity.BusWaitActivity;
import com.belmedor.areabusassistant.activity.StationDetailActivity;
import com.belmedor.areabusassistant.base.BaseDialog;
import com.belmedor.areabusassistant.changyuan.R;
import com.belmedor.areabusassistant.info.AlarmGetonInfo;
import com.belmedor.areabusassistant.info.BusState;
import com.belmedor.areabusassistant.info.BusWaitInfo;
import com.belmedor.areabusassistant.info.LineStationInfo;
import com.belmedor.areabusassistant.info.RaoXing;
import com.belmedor.areabusassistant.info.SpecialLineInfo;
import com.belmedor.areabusassistant.service.AlarmGeton;
import com.belmedor.areabusassistant.util.ViewUtil;
import com.belmedor.areabusassistant.view.FocusedTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses lint's API-level warnings for every member of the adapter.
 */
@SuppressLint("NewApi")
public class BusWaitAdapter extends BaseAdapter {

    /**
     * Typed as the concrete activity, not a plain Context, because getView calls setStationNum,
     * updateBuswaitingMsg, sendLineStation and speakMessage on it.
     */
    private BusWaitActivity context;
    private ArrayList<LineStationInfo> stationlist;
    /**
     * 1-based number of the selected station, compared in getView with position + 1 and updated
     * when a station name is tapped.
     */
    private Integer selectPosition;
    private LayoutInflater inflater;
    /**
     * Replaced as a whole by setBusStateList; each entry's labelNo is the 1-based station number
     * of the row it is drawn on.
     */
    private List<BusState> busStateList = new ArrayList<BusState>();
    /**
     * Owned copy: setRaoxingList copies elements into it, so later changes to the caller's list do
     * not affect rows.
     */
    private List<RaoXing> raoxingzhandianList = new ArrayList<RaoXing>();
    private String lineName = "";
    private String lineNo;
    private int isUpDown;
    /**
     * Maps a 0-based row to the colour int of the segment drawn under that row; filled by setList
     * and overwritten by setRoadCondition.
     */
    private HashMap<Integer, Integer> lineColors = new HashMap<Integer, Integer>();
    /**
     * Chooses between the lit and normal speaker icon on the selected row; set through
     * setSpeakingType.
     */
    private boolean speaking = false;
    /**
     * Holds only the JSON object currently being read by setRoadCondition's loop.
     */
    private JSONObject roadCondition;

    public BusWaitAdapter(String lineName, String lineNo, int isUpDown, ArrayList<LineStationInfo> list, Integer selectPosition, BusWaitActivity context) {
        super();
        this.lineName = lineName;
        this.lineNo = lineNo;
        this.isUpDown = isUpDown;

        this.context = context;
        this.selectPosition = selectPosition;
        // setList must run after context is assigned, because it reads colours from context
        // resources.
        setList(list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list is replaced with an empty one so getCount never throws; the given list is kept
     * by reference, not copied. Rows without a line colour get theme_color.
     */
    public void setList(ArrayList<LineStationInfo> list) {
        if (list != null) {
            stationlist = list;
        } else {
            stationlist = new ArrayList<LineStationInfo>();
        }
        // Starting at the current map size seeds only rows that have no colour yet. With 3 keys
        // and a 5-station list, rows 3 and 4 get theme_color, while rows 0 to 2 keep any
        // road-condition colour. A shorter list leaves the extra keys in place.
        for (int i = lineColors.size(); i < stationlist.size(); i++) {
            lineColors.put(i, context.getResources().getColor(R.color.theme_color));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stationlist.size();
    }

    @Override
    public Object getItem(int position) {
        return stationlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id; no stable ids are declared.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given, reading its ViewHolder from the tag, so only new rows are
        // inflated and looked up.
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.adapter_buswaitresult, null);
            holder = new ViewHolder();
            holder.stationName = (FocusedTextView) view.findViewById(R.id.station_name);
            holder.stationNo = (TextView) view.findViewById(R.id.station_no);
            holder.shixian = (ImageView) view.findViewById(R.id.shixian);
            holder.laba = (ImageView) view.findViewById(R.id.laba);
            holder.linearLayout = (LinearLayout) view.findViewById(R.id.linnerlayout);
            holder.linearlayout2 = view.findViewById(R.id.linearlayout2);
            holder.linner_onstation = (LinearLayout) view.findViewById(R.id.linner_onstation);
            holder.tv_geton = (TextView) view.findViewById(R.id.tv_geton);
            holder.tv_getoff = (TextView) view.findViewById(R.id.tv_getoff);
            holder.tv_collect = (TextView) view.findViewById(R.id.tv_collect);
            holder.tv_line = (TextView) view.findViewById(R.id.tv_line);
            // Storing the holder as the tag lets recycled rows skip every findViewById call.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The colour comes from lineColors by 0-based position, so the road condition stored for a
        // label shows on that row's segment.
        holder.shixian.setBackgroundColor(lineColors.get(position));
        // The last row hides its segment because no station follows it. With 5 stations, position
        // 4 gives INVISIBLE, which still keeps the space, unlike GONE.
        holder.shixian.setVisibility(stationlist.size() == position + 1 ? View.INVISIBLE : View.VISIBLE);
        // Name, number, colour and click handler are reset on every bind, because a recycled row
        // may still carry a detour suffix, highlight or listener from an earlier position.
        holder.stationName.setText(stationlist.get(position).getStationName());
        holder.stationNo.setText(String.valueOf(position + 1));
        holder.stationName.setTextColor(context.getResources().getColor(R.color.black));
        holder.stationName.setOnClickListener(new View.OnClickListener() {    //站点名称
            @Override
            public void onClick(View v) {
                // Passes the 1-based number to the activity, then moves the selection and redraws
                // so the action strip follows. Only after that does the activity refresh its
                // waiting message and send the station.
                context.setStationNum(position + 1);
                selectPosition = position + 1;
                notifyDataSetChanged();
                context.updateBuswaitingMsg();
                context.sendLineStation();

            }
        });
        //绕行标注（显示在站点名字的后面）
        for (final RaoXing raoXing : raoxingzhandianList) {
            // The range is inclusive and 1-based: a detour from 3 to 5 marks positions 2, 3 and 4.
            // When ranges overlap, the last matching detour in the list sets the final text and
            // listener.
            if (position + 1 >= raoXing.getStart_label_no() &&
                    position + 1 <= raoXing.getEnd_label_no()) {
                String off_bus_type = raoXing.getOff_bus_type();
                // An empty type gets the same suffix as "A", and "B" or "C" get the second suffix.
                // Any other non-empty type keeps the plain name but is still greyed and gets the
                // dialog listener.
                if (!TextUtils.isEmpty(off_bus_type)) {
                    if ("A".equals(off_bus_type)) {
                        holder.stationName.setText(stationlist.get(position).getStationName() + " (全线绕行)");
                    } else if ("B".equals(off_bus_type) ||
                            "C".equals(off_bus_type)) {
                        holder.stationName.setText(stationlist.get(position).getStationName() + " (部分绕行)");
                    }
                } else {
                    holder.stationName.setText(stationlist.get(position).getStationName() + " (全线绕行)");
                }
                holder.stationName.setTextColor(context.getResources().getColor(R.color.dark_gray));
                //绕行点击
                holder.stationName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseDialog.getDialog(context, "提示", raoXing.getOff_line_string(), "关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                });
            }
        }

        // Only the selected row gets the strip and speaker; its theme colour also overrides the
        // grey given to detoured names. The two icon states are read from the database on each
        // bind of this row.
        if (selectPosition == position + 1) {   //点击当前站点显示
            //上车闹钟
            setTvgetonState(holder.tv_geton,stationlist.get(position).getStationName());
            //收藏
            setTvCollectState(holder.tv_collect,stationlist.get(position).getStationName());
            holder.stationName.setTextColor(context.getResources().getColor(R.color.theme_color));
            //点击响应事件
            MyclickListener myclickListener = new MyclickListener(holder.tv_geton, holder.tv_collect, stationlist.get(position));
            holder.tv_geton.setOnClickListener(myclickListener);
            holder.tv_getoff.setOnClickListener(myclickListener);
            holder.tv_collect.setOnClickListener(myclickListener);
            holder.tv_line.setOnClickListener(myclickListener);
            holder.linearlayout2.setVisibility(View.VISIBLE);
            holder.laba.setVisibility(View.VISIBLE);
            holder.laba.setImageResource(speaking ? R.drawable.laba_light : R.drawable.icon_laba);
            holder.laba.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    context.speakMessage();
                }
            });
        } else {
            // GONE clears the strip and speaker from recycled rows that were selected before.
            holder.linearlayout2.setVisibility(View.GONE);
            holder.laba.setVisibility(View.GONE);
        }
        //显示站台上的车和不在站台的车
        holder.linner_onstation.removeAllViews();
        holder.linearLayout.removeAllViews();
        // With no bus data, the row keeps its empty containers.
        if (busStateList == null || busStateList.size() <= 0) {
            return view;
        }
        for (final BusState busState : busStateList) {
            // labelNo is 1-based, so a bus with labelNo 3 is drawn on position 2.
            if (busState.labelNo - 1 == position) {
                View busview = null;
                // Icon priority is away == 2 first, then onStation == 1, then the load-based icons
                // for special lines, and otherwise the normal bus icon.
                if (busState.away == 2) {
                    busview = ViewUtil.getView("", context, R.drawable.bus_raoxing);
                } else if (busState.onStation == 1) {
                    busview = ViewUtil.getView("", context, R.drawable.bus_jinzhan);
                } else if (SpecialLineInfo.specialLine.contains(lineName.replace("路", ""))||SpecialLineInfo.specialLine.contains(lineName)) {
                    // fullRate buckets: above 5, above 2 up to 5, and above 0 up to 2 each use
                    // their own drawable and show the number. A value of 0 is shown as "5" with
                    // the middle drawable; for example, 4 shows "4" on the middle drawable.
                    if (busState.fullRate > 5) {
                        busview = ViewUtil.getView("" + busState.fullRate, context, R.drawable.bus_shushi);
                    } else if (busState.fullRate <= 5 && busState.fullRate > 2) {
                        busview = ViewUtil.getView("" + busState.fullRate, context, R.drawable.bus_zhengchang);
                    } else if (busState.fullRate <= 2 && busState.fullRate > 0) {
                        busview = ViewUtil.getView("" + busState.fullRate, context, R.drawable.bus_baoman);
                    } else if (busState.fullRate == 0) {
                        busview = ViewUtil.getView("5", context, R.drawable.bus_zhengchang);
                    }
                } else {
                    busview = ViewUtil.getView("", context, R.drawable.bus_nor);
                }
                // Tapping a bus opens BusDetailActivity with the line name, a direction string,
                // the bus number and every station name in order.
                busview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BusDetailActivity.class);
                        ArrayList<String> stations = new ArrayList<>();
                        for (int i = 0; i < stationlist.size(); i++) {
                            stations.add(stationlist.get(i).getStationName());
                        }
                        intent.putExtra("lineName", lineName);
                        // The direction is the first and last station names joined by a full-width
                        // ＞.
                        intent.putExtra("orientation", stationlist.get(0).getStationName() + "＞" + stationlist.get(stationlist.size() - 1).getStationName());
                        intent.putExtra("busNum", busState.busNo + "");
                        intent.putStringArrayListExtra("stations", stations);
                        context.startActivity(intent);
                    }
                });
                // Buses at the station go to the on-station container; all others go to the
                // between-stations container.
                if (busState.onStation == 1) {
                    holder.linner_onstation.addView(busview);
                } else {
                    holder.linearLayout.addView(busview);
                }
            }
        }
        return view;
    }

    public void setBusStateList(List<BusState> busStateList) {
        // Kept by reference; null is accepted, and getView then draws no buses.
        this.busStateList = busStateList;
        notifyDataSetChanged();
    }

    public void setSpeakingType(Boolean flag) {
        this.speaking = flag;
        notifyDataSetChanged();
    }

    /**
     * The argument must be non-null; its elements are copied after clearing the old list.
     */
    public void setRaoxingList(List<RaoXing> raoxingzhandian) {
        raoxingzhandianList.clear();
        for (RaoXing raoXing : raoxingzhandian) {
            raoxingzhandianList.add(raoXing);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        FocusedTextView stationName;
        TextView stationNo;
        ImageView shixian;
        LinearLayout linearLayout;
        TextView tv_line;
        ImageView laba;
        View linearlayout2;
        LinearLayout linner_onstation; //公交车在站上显示在这里
        //闹钟
        TextView tv_geton;
        TextView tv_getoff;
        TextView tv_collect;
    }

    /**
     * Each array element supplies label_no, used as the 0-based row key, and speed. Speeds 1, 2
     * and 3 map to red, orange and theme_color; any other number leaves the row's colour
     * unchanged.
     */
    public void setRoadCondition(JSONArray jsonArray) {
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            roadCondition = jsonArray.optJSONObject(i);
            int index = roadCondition.optInt("label_no");
            // label_no is used directly as the row index into lineColors and is only accepted when
            // below the number of stations.
            if (index < stationlist.size()) {
                // speed is read as a string and then parsed, so both "2" and 2 in the JSON give 2;
                // text that is not a number makes Integer.valueOf throw NumberFormatException.
                switch (Integer.valueOf(roadCondition.optString("speed"))) {
                    case 1://阻塞
                        lineColors.put(index, context.getResources().getColor(R.color.red));
                        break;
                    case 2://缓行
                        lineColors.put(index, context.getResources().getColor(R.color.orange));
                        break;
                    case 3://畅通
                        lineColors.put(index, context.getResources().getColor(R.color.theme_color));
                        break;
                }
            }
        }
        // Redraws once after the whole array instead of once per element.
        notifyDataSetChanged();
    }

    public void clearRaoxingList() {
        raoxingzhandianList.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the selected row's two toggle views so the collect and alarm icons can be flipped in
     * place without a full redraw.
     */
    class MyclickListener implements View.OnClickListener {
        LineStationInfo stationInfo;
        private TextView tv_geton;
        private TextView tv_collect;

        public MyclickListener(TextView tv_geton, TextView tv_collect, LineStationInfo stationInfo) {
            this.tv_geton = tv_geton;
            this.tv_collect = tv_collect;
            this.stationInfo = stationInfo;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_geton: //上车闹钟
                    alarmAddOrRemove(tv_geton, stationInfo);
                    break;
                case R.id.tv_getoff://下车提醒
                    // The anonymous Intent subclass's initializer adds alarmflag 1 and the whole
                    // station list before the intent is started.
                    context.startActivity(new Intent(context, AlarmInsertActivity.class) {{    //匿名内部类跟初始化代码块
                        putExtra("alarmflag", 1);
                        putExtra("stations", stationlist);
                    }});
                    break;
                case R.id.tv_collect://收藏
                    alarmCollectAddOrRemove(tv_collect, stationInfo);
                    break;
                case R.id.tv_line://线路查询
                    Intent intent = new Intent(context, StationDetailActivity.class);
                    // Passes the station id and name to the station detail screen.
                    intent.putExtra("stationid", stationInfo.getStationId());
                    intent.putExtra("stationname", stationInfo.getStationName());
                    context.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 闹钟收藏，添加或删除
     *
     * @param tv_collect
     */
    public void alarmCollectAddOrRemove(TextView tv_collect, LineStationInfo stationInfo) {
        BusWaitInfo busWaitingCollectInfo = new BusWaitInfo();
        busWaitingCollectInfo.setStationName(stationInfo.getStationName());
        busWaitingCollectInfo.setStationNo(stationInfo.getStationId());
        busWaitingCollectInfo.setEndStationName(stationlist.get(stationlist.size() - 1).getStationName());
        busWaitingCollectInfo.setLineNo(lineNo);
        busWaitingCollectInfo.setLinename(lineName);
        busWaitingCollectInfo.setIsUpDown(isUpDown);
        // indexOf compares with equals, so the first equal entry gives the 1-based number.
        busWaitingCollectInfo.setStationNum(stationlist.indexOf(stationInfo) + 1);
        // Acts as a toggle: an existing collect record is deleted, otherwise a new one is saved,
        // and the icon is set to the new state. Records are matched by line name, station name and
        // end station; lineNo and isUpDown are stored but not matched.
        if (collectSaved(stationInfo.getStationName())) {
            // Each value goes through escapeSql because the where clause is built by string
            // concatenation.
            FinalDb.create(context).deleteByWhere(BusWaitInfo.class, "linename ='" + escapeSql(busWaitingCollectInfo.getLinename()) + "' and stationName='" + escapeSql(busWaitingCollectInfo.getStationName()) + "' and endStationName='" + escapeSql(busWaitingCollectInfo.getEndStationName()) + "'");
            Drawable nav_up = context.getResources().getDrawable(R.drawable.bsw_b_collect_uncheck);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tv_collect.setCompoundDrawables(null, nav_up, null, null);
        } else {
            FinalDb.create(context).save(busWaitingCollectInfo);
            Drawable nav_up = context.getResources().getDrawable(R.drawable.bsw_b_collect_checked);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tv_collect.setCompoundDrawables(null, nav_up, null, null);
        }
    }

    /**
     * 闹钟点击事件，添加或删除
     *
     * @param tv_alarm
     */
    public void alarmAddOrRemove(TextView tv_alarm,LineStationInfo stationInfo) {
        // The alarm covers the whole day, 00:00 to 23:59, starts switched on with a station count
        // of 1, and uses the last station name as its orientation.
        AlarmGetonInfo alarmInfo = new AlarmGetonInfo();
        alarmInfo.setStationName(stationInfo.getStationName());
        alarmInfo.setLineName(lineName);
        alarmInfo.setStationCount(1);
        alarmInfo.setIsUpDown(isUpDown);
        alarmInfo.setStationNum(stationlist.indexOf(stationInfo) + 1);
        alarmInfo.setOrientationInfo(stationlist.get(stationlist.size() - 1).getStationName());
        alarmInfo.setStartTime("00:00");
        alarmInfo.setEndTime("23:59");
        alarmInfo.setAlarmSwitch(true);
        // Alarms are matched by line name, station name and direction; this key differs from the
        // collect key, which uses the end station.
        if (isSavedGetOn(lineName, stationInfo.getStationName(), isUpDown)){
            // Removal and addition go through the AlarmGeton manager rather than writing FinalDb
            // directly.
            AlarmGeton.getAlarmManager(context).removeAlarm(alarmInfo.getStationName(), alarmInfo.getLineName(), alarmInfo.getIsUpDown().intValue());
            Drawable nav_up = context.getResources().getDrawable(R.drawable.bsw_b_geton_uncheck);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tv_alarm.setCompoundDrawables(null, nav_up, null, null);
        }else {
            AlarmGeton.getAlarmManager(context).addNewAlarm(alarmInfo);
            Drawable nav_up = context.getResources().getDrawable(R.drawable.bsw_b_geton_checked);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tv_alarm.setCompoundDrawables(null, nav_up, null, null);
        }
    }

    /**
     * 设置上车闹钟状态
     */
    public void setTvgetonState(TextView tv_geton,String stationName) {
        Drawable nav_up = context.getResources().getDrawable(isSavedGetOn(lineName, stationName, isUpDown) ? R.drawable.bsw_b_geton_checked : R.drawable.bsw_b_geton_uncheck);
        // setCompoundDrawables draws a drawable at its own bounds, so without setBounds the icon
        // would have zero size and not appear.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv_geton.setCompoundDrawables(null, nav_up, null, null);
    }

    /**
     * 设置收藏状态
     */
    public void setTvCollectState(TextView tv_collect,String stationName) {
        Drawable nav_up = context.getResources().getDrawable(collectSaved(stationName) ? R.drawable.bsw_b_collect_checked : R.drawable.bsw_b_collect_uncheck);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv_collect.setCompoundDrawables(null, nav_up, null, null);
    }

    /**
     * 是否已收藏
     *
     * @param stationName
     */
    private boolean collectSaved(String stationName) {
        // The end station is the last list entry, so the same station name on the opposite
        // direction's list counts as a different collect.
        List<BusWaitInfo> list = FinalDb.create(context).findAllByWhere(BusWaitInfo.class, "linename ='" + escapeSql(lineName) + "' and stationName='" + escapeSql(stationName) + "' and endStationName='" + escapeSql(stationlist.get(stationlist.size() - 1).getStationName()) + "'");
        return list.size() > 0;
    }

    /**
     * 是否已设置上车闹钟
     *
     * @param lineName
     * @param stationName
     * @param isUpDown
     */
    private boolean isSavedGetOn(String lineName, String stationName, int isUpDown) {
        List<AlarmGetonInfo> list = FinalDb.create(context).findAllByWhere(AlarmGetonInfo.class, "lineName ='" + escapeSql(lineName) + "' and stationName='" + escapeSql(stationName) + "' and isUpDown=" + isUpDown + "");
        // true when at least one alarm row matches the line, station and direction.
        return list != null && list.size() > 0;
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote, as SQL string literals require; a'b becomes a''b. null is
        // returned unchanged, so concatenation then inserts the text null.
        return value == null ? null : value.replace("'", "''");
    }
}
