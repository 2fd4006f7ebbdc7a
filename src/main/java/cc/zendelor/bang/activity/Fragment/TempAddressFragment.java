/*
 * Collects the schedule for a part-time order, then requests its fee. The order map comes from the
 * caller through setOrderParams, and the screen fills it in. Two full-screen popups are built once
 * in initView: a date popup with day, hour and minute wheels, and a duration popup with preset
 * buttons. A commit tap checks that a duration and a date were picked and asks feePresenter for
 * the fee. A 514 result adds the price and the address, then moves on to the confirmation screen.
 * A 514 event only shows the message it carries.
 */
package cc.zendelor.bang.activity.Fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.AdapterHolder;
import cc.zendelor.bang.base.BaseBangFragment;
import cc.zendelor.bang.callback.ValueCallback;
import cc.zendelor.bang.order.OrderModel;
import cc.zendelor.bang.util.ActivityStack;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.InjectView;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.view.BangEditText;
import cc.zendelor.bang.view.wheel.OnWheelChangedListener;
import cc.zendelor.bang.view.wheel.WheelAdapter;
import cc.zendelor.bang.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 确定临时工作地址
 */
public class TempAddressFragment extends BaseBangFragment {
  @InjectView(id = R.id.date) private TextView dateText;
  @InjectView(id = R.id.duration) private TextView durationText;
  @InjectView(id = R.id.order_your_phone) private BangEditText phoneEdit;
  @InjectView(id = R.id.address) private BangEditText addressEdit;
  @InjectView(id = R.id.btn_commit) private Button commitButton;

  private PopupWindow datePopup;                      //日期选择弹框
  private PopupWindow durationPopup;                 //时长选择弹框
  /**
   * Shared with the caller through setOrderParams. This screen writes date, duration, phone,
   * money, money_detail and address into it. The phone callback and onClick read it with no null
   * check, so it must be set before either can run.
   */
  private Map<String,String> orderParams;

  private OrderModel feePresenter;

  @Override
  protected void initView() {
    // This callback is the only code that turns the commit button on or off. The date and duration
    // popups never call it, so the button turns blue only when the phone field changes after both
    // have been picked.
    phoneEdit.setLengthChangerListener(phoneListener);
    findView(R.id.layout_duration).setOnClickListener(this);
    findView(R.id.layout_date).setOnClickListener(this);
    initDurationPicker();
    initDatePicker();
  }

  /**
   * 电话号码监听
   */
  private ValueCallback phoneListener = new ValueCallback() {
    @Override
    public void onValue(String value, int maxLength, int length) {
      // The button is enabled only for a phone of exactly 11 characters with a date and a duration
      // already stored. The phone itself is written to the map only in this branch.
      if(length == 11 && orderParams.get("date") != null && orderParams.get("duration") != null){
        orderParams.put("phone",value);
        commitButton.setBackgroundColor(getResources().getColor(R.color.blue));
        commitButton.setOnClickListener(TempAddressFragment.this);
      }else{
        commitButton.setBackgroundColor(getResources().getColor(R.color.grey));
        commitButton.setOnClickListener(null);
      }
    }
  };

  /**
   * 订单日期选择
   */
  private void initDatePicker(){
    AdapterHolder holder = new AdapterHolder(activity,R.layout.popup_date);
    // The popup fills the screen and takes focus. A non-null background lets it react to the back
    // key and to touches outside it.
    datePopup = new PopupWindow(holder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    datePopup.setFocusable(true);
    datePopup.setBackgroundDrawable(new BitmapDrawable());
    datePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    final WheelView dayWheel = (WheelView) holder.findView(R.id.day);
    final WheelView hourWheel = (WheelView) holder.findView(R.id.hour);
    final WheelView minuteWheel = (WheelView) holder.findView(R.id.minute);

    // The three day positions must match the commit switch below and the today check in the wheel
    // listener, where position 1 means today.
    String[] days = getResources().getStringArray(R.array.days);
    dayWheel.setAdapter(new WheelAdapter<>(days,3));

    // These lists are shared by the wheel listener, which rebuilds them, and the commit handler,
    // which indexes them by the wheels' current positions. Each list must be rebuilt together with
    // its wheel's adapter.
    final List<String> hours = new ArrayList<>();
    final List<String> minutes = new ArrayList<>();

    // One listener serves both wheels it is attached to. Any wheel other than the day wheel is
    // treated as the hour wheel.
    OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
      @Override
      public void onChanged(WheelView wheel, int position, String string) {
        Calendar calendar = Calendar.getInstance();
        if(wheel.getId() == R.id.day){
          hours.clear();
          // Today starts one hour from now, one more if the minute is 50 or later. At 14:52 the
          // list starts at 16:00; at 14:20 it starts at 15:00. From 22:50 on no hour of today is
          // left, so the list is empty.
          if(position == 1){ // 今天
            int hour = calendar.get(Calendar.HOUR_OF_DAY) + 1;
            if(calendar.get(Calendar.MINUTE) + 10 >= 60){
              hour++;
            }
            for(;hour < 24 ;hour++){
              String value = hour < 10 ? "0" + hour : hour + "";
              hours.add(value + ":00");
            }
          }else{
            for(int hour=0;hour<24;hour++){
              String value = hour < 10 ? "0" + hour : hour + "";
              hours.add(value + ":00");
            }
          }
          // The hour wheel gets the new list and jumps back to its first row, so an old position
          // can't point past the end of a shorter list.
          hourWheel.setAdapter(new WheelAdapter<>(hours.toArray(new String[0]),hours.size()));
          hourWheel.setCurrentItem(0);
        }else{
          // The default minute list holds six entries: 00分, 10分, 20分, 30分, 40分 and 50分.
          minutes.clear();
          for(int minute=0;minute<60;minute=minute+10){
            String value = minute < 10 ? "0" + minute : minute + "";
            minutes.add(value + "分");
          }
          // The minute list is cut only when today and the earliest hour are both selected; every
          // other hour keeps the full list.
          if(dayWheel.getCurrentItem() == 1 && position == 0){
            // Takes the minute one hour from now. At 14:23 the loop gives 30, 40 and 50, so the
            // earliest slot is 15:30. At 14:00 it gives 10 to 50. From minute 50 on, the full list
            // is kept, because the hour list already starts an hour later.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            int minute = calendar.get(Calendar.MINUTE);
            if(minute + 10 < 60){
              minutes.clear();
              for(;minute + 10 < 60 ;minute+=10){
                String value = (minute/10 + 1) * 10 < 10 ? "0" + (minute/10 + 1) * 10 : (minute/10 + 1 ) * 10 + "";
                minutes.add(value + "分");
              }
            }
          }
          minuteWheel.setAdapter(new WheelAdapter<>(minutes.toArray(new String[0]),minutes.size()));
          minuteWheel.setCurrentItem(0);
        }
      }
    };
    dayWheel.addChangedListener(wheelListener);
    hourWheel.addChangedListener(wheelListener);

    // Selected after both listeners are attached. Position 1 is today in the listener and in the
    // commit switch.
    dayWheel.setCurrentItem(1);   // 默认今天
    holder.findView(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The date is taken when commit is tapped, not when the popup opened. Day position 0 adds
        // one day, 1 is today and 2 adds two days.
        // Today has no hour left from 22:50 on: nothing is taken until another day is picked.
        if (hours.isEmpty()) {
          return;
        }
        Calendar calendar = Calendar.getInstance();
        // A position outside 0 to 2 falls through the switch with no change, giving today's date.
        switch (dayWheel.getCurrentItem()){
          case 0:
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            break;
          case 1: // 今天
            break;
          case 2:
            calendar.add(Calendar.DAY_OF_YEAR, 2);
            break;
        }
        // Calendar.MONTH counts from 0, hence the +1. Month and day are not zero-padded.
        String date = calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
        // Strips the display suffixes from the hour and minute entries. Hour "16:00" and minute
        // "30分" become "16:30" after the date.
        String value = date + " " + hours.get(hourWheel.getCurrentItem()).replace(":00","") + ":" + minutes.get(minuteWheel.getCurrentItem()).replace("分","") ;
        dateText.setText(value);
        orderParams.put("date",value);
        datePopup.dismiss();
      }
    });
  }

  private void initDurationPicker(){
    // Built the same way as the date popup: full screen, focusable, with a background set.
    AdapterHolder holder = new AdapterHolder(activity,R.layout.popup_duration);
    durationPopup = new PopupWindow(holder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    durationPopup.setFocusable(true);
    durationPopup.setBackgroundDrawable(new BitmapDrawable());
    durationPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    final TextView content = (TextView) holder.findView(R.id.duration_content);
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (v.getId()){
          case R.id.btn_five:
          case R.id.btn_ten:
          case R.id.btn_fifteen:
          case R.id.btn_twenty:
            // Each preset button's tag becomes the pending choice; nothing is stored until commit.
            // onClick later parses the stored value with Integer.valueOf, so the tags must be
            // plain integer text.
            content.setText(String.valueOf(v.getTag()));
            break;
          case R.id.btn_commit:
            durationText.setText(content.getText().toString() + getString(R.string.hour));
            // The map gets the bare number, while the screen shows it followed by the hour unit
            // string.
            orderParams.put("duration", content.getText().toString());
            durationPopup.dismiss();
            break;
        }
      }
    };
    holder.findView(R.id.btn_five).setOnClickListener(listener);
    holder.findView(R.id.btn_ten).setOnClickListener(listener);
    holder.findView(R.id.btn_fifteen).setOnClickListener(listener);
    holder.findView(R.id.btn_twenty).setOnClickListener(listener);
    holder.findView(R.id.btn_commit).setOnClickListener(listener);
  }

  @Override
  public void onResultReceived(int what, Object... args) {
    // Closes the progress dialog that onClick opened before the fee request.
    progressDialog.dismiss();
    switch (what){
      case 514:
        // args[1] is the price, and args[2] is stored as JSON. The address is read and trimmed
        // here, when the result arrives, not when commit was tapped.
        orderParams.put("money",args[1]+"");
        orderParams.put("money_detail", GsonUtil.toJson(args[2]));
        orderParams.put("address",addressEdit.getText().toString().trim());
        IntentNavigator.toTempConfig(activity, orderParams);
        break;
    }
  }

  public void setOrderParams(Map<String,String> orderParams){
    // The map is kept by reference, so the caller sees every key this screen adds.
    this.orderParams = orderParams;
  }

  @Override
  protected void initData() {
    // Built in initData with the fragment's handler; onClick uses it for the fee request.
    feePresenter = new OrderModel(handler,models);
  }

  @Override
  public void onEventReceived(int what, Object... args) {
    // A 514 event closes the progress dialog and shows args[0] as a toast.
    progressDialog.dismiss();
    switch (what){
      case 514:
        showToast((String) args[0]);
        break;
    }
  }

  @Override
  public void destroy() {
    // Each call closes one thing: the duration popup if it is open, else the date popup, else the
    // activity.
    if(durationPopup != null && durationPopup.isShowing()){
      durationPopup.dismiss();
    }else if(datePopup != null && datePopup.isShowing()){
      datePopup.dismiss();
    }else{
      ActivityStack.getInstance().finishActivity(activity);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()){
      case R.id.btn_commit:
        // Duration is checked before date, so when both are missing only the duration prompt
        // appears.
        if(orderParams.get("duration") == null){
          showToastById(R.string.select_duration);
        }else if(orderParams.get("date") == null){
          showToastById(R.string.select_date);
        }else{
          progressDialog.setMessageRes(R.string.fee_calculating).show();
          // Shows the progress dialog, then requests the fee for the stored duration as an integer
          // number of hours.
          feePresenter.calculateParttimeFreight(Integer.valueOf(orderParams.get("duration")));
        }

        break;
      case R.id.layout_duration:
        // Both popups open at the bottom of this fragment's root view.
        durationPopup.showAtLocation(getRootView(), Gravity.BOTTOM,0,0);
        break;
      case R.id.layout_date:
        datePopup.showAtLocation(getRootView(), Gravity.BOTTOM,0,0);
        break;
    }
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setLayoutId(R.layout.fragment_temp_address);
  }
}
