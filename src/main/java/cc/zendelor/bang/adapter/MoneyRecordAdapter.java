/*
 * Renders money records as lines of HTML-formatted text with a date. Amounts are turned into text
 * and passed through NumberUtil.trimTrailingZeros before being put into string resources.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.text.Html;

import cc.zendelor.bang.R;
import cc.zendelor.bang.base.AdapterHolder;
import cc.zendelor.bang.base.BaseAdapter;
import cc.zendelor.bang.bean.MoneyRecord;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;

import java.util.Collection;

/*金额记录适配器*/
public class MoneyRecordAdapter extends BaseAdapter<MoneyRecord> {
  public MoneyRecordAdapter(Context con, Collection<MoneyRecord> data, int itemLayout) {
    super(con,data,itemLayout);
  }

  @Override
  public void convert(AdapterHolder holder, MoneyRecord item,  int position) {
    // orderType 0 uses the record text with the price only. Any other type uses a text that also
    // includes the gift amount, but only when the gift is above zero.
    if(item.orderType == 0){
      holder.setText(R.id.cast,
              Html.fromHtml(context.getString(R.string.cast_record_money, NumberUtil.trimTrailingZeros(item.price + ""))));
    }else{
      if(item.giftPrice > 0){
        holder.setText(R.id.cast,
                Html.fromHtml(context.getString(R.string.change_record_money,
                        NumberUtil.trimTrailingZeros(item.price + ""), NumberUtil.trimTrailingZeros(item.giftPrice + ""))));
      }else{
        holder.setText(R.id.cast,
                Html.fromHtml(context.getString(R.string.change_record_money_no_gift,
                        NumberUtil.trimTrailingZeros(item.price + ""))));
      }
    }
    holder.setText(R.id.date, DateUtil.formatTimestamp(item.time, DateUtil.DatePattern.YEAR_MONTH_DAY));
  }
}
