/*
 * Robolectric tests that render four list adapters inside a real ListView in a bare activity and
 * then inspect the row views. Each test builds its data, mostly by parsing JSON with Gson into the
 * entity types. show() then lays the list out at a fixed size, and rows are read back by child
 * index. The tests check text, visibility, background colour and paint flags per row.
 */
package com.solvitor.www.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitor.www.R;
import com.solvitor.www.entities.GoodList;
import com.solvitor.www.entities.MemberAddress;
import com.solvitor.www.entities.PayRecord;
import com.solvitor.www.entities.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first commit's list adapters, shown in a ListView as the app shows them. */
@RunWith(RobolectricTestRunner.class)
public class FirstAdaptersTest {

    /**
     * JUnit creates a new test instance per method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private ListView show(BaseAdapter adapter) {
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // An exact measure and layout make the ListView create its child rows; without them
        // getChildAt returns null. The 4000 px height fits all three rows of every test.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // The list is not scrolled, so child index i is adapter position i in the loops below.
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * The cast throws ClassCastException if the id does not name a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void receiveAddressAdapterMarksOnlyTheDefaultAddress() {
        // isDefault values 0, 1 and 2 test whether only the value 1 counts as default, or any
        // non-zero value.
        List<MemberAddress.DataEntity> addresses = new Gson().fromJson(
                "[{\"name\":\"张三\",\"mobile\":\"13800000001\",\"address\":\"一号路\",\"isDefault\":0},"
                        + "{\"name\":\"李四\",\"mobile\":\"13800000002\",\"address\":\"二号路\",\"isDefault\":1},"
                        + "{\"name\":\"王五\",\"mobile\":\"13800000003\",\"address\":\"三号路\",\"isDefault\":2}]",
                new TypeToken<List<MemberAddress.DataEntity>>() { }.getType());
        ListView list = show(new ReceiveAddressAdapter(activity, addresses));
        // Only the row with isDefault 1 shows the default tag; the value 2 is hidden like 0.
        int[] visibility = {View.GONE, View.VISIBLE, View.GONE};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(addresses.get(i).getName(), text(row, R.id.text_member_name));
            assertEquals(addresses.get(i).getMobile(), text(row, R.id.text_account));
            assertEquals(addresses.get(i).getAddress(), text(row, R.id.text_address));
            assertEquals(visibility[i], row.findViewById(R.id.id_tv_address_manager_default).getVisibility());
        }
    }

    @Test
    public void shoppingCartAdapterShowsNoDomainNameForADomainNotStored() {
        // domainId 9 is a domain not stored on the device, per the test name.
        List<GoodList.DataEntity> goods = new Gson().fromJson("[{\"name\":\"东北大米5kg\",\"domainId\":9,\"goodCount\":1}]",
                new TypeToken<List<GoodList.DataEntity>>() { }.getType());
        View row = show(new ShoppingCartGoodListAdapter(activity, goods)).getChildAt(0);
        assertEquals("东北大米5kg", text(row, R.id.id_tv_shoppingcart_goodlist_good_name));
        // The domain field must read as an empty string, not keep any placeholder text.
        assertEquals("", text(row, R.id.id_tv_shoppingcart_goodlist_good_domain));
    }

    @Test
    public void payRecordAdapterAlternatesRowsAndShowsRecordsAsStored() {
        List<PayRecord> records = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PayRecord record = new PayRecord();
            record.recordName = "消费" + i;
            // For example, i = 1 gives "-11.5"; the amounts are strings shown verbatim.
            record.recordCurMoney = "-1" + i + ".5";
            record.recordYuE = "88.0";
            record.recordDateAndTime = "2026-12-0" + (i + 1) + "12:00";
            records.add(record);
        }
        ListView list = show(new PayRecordAdapter(activity, records));
        // Rows alternate from gray: i = 0 gray, i = 1 white, i = 2 gray.
        int gray = activity.getResources().getColor(R.color.activity_gray_color_bg);
        int white = activity.getResources().getColor(R.color.white);
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            // The row background must be a ColorDrawable or this cast fails.
            assertEquals(i % 2 == 0 ? gray : white, ((ColorDrawable) row.getBackground()).getColor());
            assertEquals(records.get(i).recordName, text(row, R.id.id_tv_name));
            assertEquals(records.get(i).recordCurMoney, text(row, R.id.id_tv_curmoney));
            assertEquals("88.0", text(row, R.id.id_tv_yue));
            assertEquals(records.get(i).recordDateAndTime, text(row, R.id.id_tv_datetime));
        }
    }

    @Test
    public void orderGoodListAdapterStrikesTheMarketPriceOnlyWhenHigher() {
        // All three goods cost 5; the market prices 8, 5 and 3 cover higher, equal and lower.
        List<Purchase.DataEntity.WxMemberCartEntity> goods = new Gson().fromJson(
                "[{\"SKUName\":\"苹果\",\"realPrice\":5,\"MPrice\":8,\"F\":2.5},"
                        + "{\"SKUName\":\"香蕉\",\"realPrice\":5,\"MPrice\":5,\"F\":1},"
                        + "{\"SKUName\":\"梨\",\"realPrice\":5,\"MPrice\":3,\"F\":1}]",
                new TypeToken<List<Purchase.DataEntity.WxMemberCartEntity>>() { }.getType());
        ListView list = show(new OrderGoodListAdapter(activity, goods));
        View first = list.getChildAt(0);
        TextView market = (TextView) first.findViewById(R.id.id_tv_order_goodlist_good_price);
        assertEquals(View.VISIBLE, market.getVisibility());
        // The price is shown with two decimals, so 8 becomes "¥8.00".
        assertEquals("¥8.00", market.getText().toString());
        // Masking isolates the strike-through bit, so any other paint flags do not affect the
        // check.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, market.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals("¥5.00", text(first, R.id.id_tv_order_goodlist_good_best_rates));
        // F is 2.5 but the count reads "x 2", so the fraction is not shown.
        assertEquals("x 2", text(first, R.id.id_tv_order_goodlist_good_count));
        // Equal (5) and lower (3) market prices both hide the field.
        for (int i = 1; i < 3; i++) {
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.id_tv_order_goodlist_good_price).getVisibility());
        }
    }
}
