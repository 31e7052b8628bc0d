/*
 * Exercises the member address screens with Robolectric against the test server: the address list,
 * editing an existing address, adding a new one through the province, city and county chooser, and
 * the field checks on save. Before each test it logs in and builds a fresh AddressActivity. Tests
 * that leave the list build the next screen from the intent the list recorded, via openNext. Area
 * choices travel through static fields on NewAddressActivity, so one test's walk can leave values
 * that another test sees.
 */
package com.solvitor.www.view;

import static com.solvitor.www.TestShop.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.view.activity.AddressActivity;
import com.solvitor.www.view.activity.ChooseReceiveAddressActivity;
import com.solvitor.www.view.activity.NewAddressActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The member's addresses: list, new and edited address, the area walk and the field checks. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Rebuilt before every test by openList, so no list state carries over between tests.
     */
    private AddressActivity list;

    @BeforeClass
    public static void start() {
        TestShop.startServer();
    }

    @AfterClass
    public static void stop() {
        TestShop.stopServer();
    }

    @Before
    public void openList() {
        TestShop.login(RuntimeEnvironment.getApplication());
        list = Robolectric.buildActivity(AddressActivity.class).setup().get();
    }

    private ListView rows() {
        final ListView view = (ListView) list.findViewById(R.id.id_listview_address);
        // The address rows arrive asynchronously, so callers wait for at least one row before
        // clicking or reading any.
        waitUntil(() -> view.getAdapter().getCount() > 0);
        return view;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Reads the next activity the list started and fails unless it is the address form. It then
     * builds that form with the same intent, so the form receives the same extras.
     */
    private ActivityController<NewAddressActivity> openNext() {
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NewAddressActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NewAddressActivity.class, next).setup();
    }

    @Test
    public void editedAddressKeepsItsAreaAndTheListShowsIt() {
        // Leaves a province id in the shared static field, the id the area walk in the other test
        // assigns to 浙江省. This test then shows that the edit screen still displays the address's
        // own area.
        NewAddressActivity.ADDRESS_PROVINCE_ID = 5;
        ListView view = rows();
        view.performItemClick(view.getChildAt(0), 0, 0);
        final NewAddressActivity edit = openNext().get();
        assertEquals("13800138000", text(edit, R.id.edit_phone));
        // The area text is filled after the screen opens, not at setup, so it is polled rather
        // than read once.
        waitUntil(() -> text(edit, R.id.edit_area).equals("广东省广州市天河区"));
        type(edit, R.id.edit_address, "天河路2号");
        edit.findViewById(R.id.btn_save).performClick();
        // Saving finishes the form asynchronously; waiting for that and then for the row text
        // proves the list reloaded the edited address.
        waitUntil(() -> edit.isFinishing());
        waitUntil(() -> ((TextView) view.getChildAt(0).findViewById(R.id.text_address)).getText().toString().equals("天河路2号"));

        // Reopening the same row checks that the saved address still carries its original area.
        view.performItemClick(view.getChildAt(0), 0, 0);
        final NewAddressActivity again = openNext().get();
        waitUntil(() -> text(again, R.id.edit_area).equals("广东省广州市天河区"));
    }

    @Test
    public void newAddressWalksTheAreaAndIsAdded() {
        rows();
        list.findViewById(R.id.id_btn_add_address).performClick();
        ActivityController<NewAddressActivity> controller = openNext();
        NewAddressActivity add = controller.get();
        // Joining both boxes checks in one assertion that the consignee and the area both start
        // empty.
        assertEquals("", text(add, R.id.edit_consignee) + text(add, R.id.edit_area));
        add.findViewById(R.id.edit_area).performClick();
        Intent walk = shadowOf(add).getNextStartedActivity();
        final ChooseReceiveAddressActivity choose = Robolectric.buildActivity(ChooseReceiveAddressActivity.class, walk).setup().get();
        final ListView areas = (ListView) choose.findViewById(R.id.id_listview);
        String[] picks = {"浙江省", "杭州市", "西湖区"};
        // Each level's names load after the previous pick, so the loop waits for the name to
        // appear and then clicks its row, using the row index as both position and id.
        for (final String pick : picks) {
            waitUntil(() -> names(areas).contains(pick));
            int at = names(areas).indexOf(pick);
            areas.performItemClick(areas.getChildAt(at), at, at);
        }
        // Picking at the county level ends the chooser.
        assertTrue(choose.isFinishing());
        assertEquals("浙江省杭州市西湖区", NewAddressActivity.ADDRESS_PROVINCE + NewAddressActivity.ADDRESS_CITY + NewAddressActivity.ADDRESS_COUNTY);
        // The three ids are joined as strings, so province 5, city 6 and county 7 read as 567.
        assertEquals("567", "" + NewAddressActivity.ADDRESS_PROVINCE_ID + NewAddressActivity.ADDRESS_CITY_ID + NewAddressActivity.ADDRESS_COUNTY_ID);

        // The form is paused and resumed as it would be on return from the chooser; after that,
        // the walked area must show in its box.
        controller.pause().resume();
        assertEquals("浙江省杭州市西湖区", text(add, R.id.edit_area));
        type(add, R.id.edit_consignee, "王五");
        type(add, R.id.edit_phone, "13700137000");
        type(add, R.id.edit_address, "文三路5号");
        add.findViewById(R.id.btn_save).performClick();
        final ListView view = rows();
        // The added address is expected as the second row, after the one that already existed.
        waitUntil(() -> view.getChildCount() == 2);
        assertEquals("王五", ((TextView) view.getChildAt(1).findViewById(R.id.text_member_name)).getText().toString());
    }

    /**
     * Each chooser row is itself a TextView, so its text is read straight from the child view.
     */
    private static String text(ListView areas, int row) {
        return ((TextView) areas.getChildAt(row)).getText().toString();
    }

    /**
     * Only children currently laid out are read, so a name beyond the visible rows is not found.
     */
    private static List<String> names(ListView areas) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < areas.getChildCount(); i++) {
            names.add(text(areas, i));
        }
        return names;
    }

    @Test
    public void saveChecksEveryField() {
        NewAddressActivity add = Robolectric.buildActivity(NewAddressActivity.class).setup().get();
        // Each row gives the five box values in the order of ids, then the toast expected. Every
        // row corrects the box named by the row before, so each save reaches the next check in
        // turn. For example, 12345 passes the empty check but fails the phone format, and a
        // four-digit postal code fails last.
        String[][] steps = {
                {"", "", "", "", "", "收货人名称不能为空!"},
                {"王五", "", "", "", "", "联系方式不能为空!"},
                {"王五", "12345", "", "", "", "联系方式格式不正确!"},
                {"王五", "13700137000", "", "", "", "所在区域不能为空!"},
                {"王五", "13700137000", "浙江省", "", "", "详细地址不能为空!"},
                {"王五", "13700137000", "浙江省", "文三路5号", "3100", "邮政编码必须为6位!"}};
        int[] ids = {R.id.edit_consignee, R.id.edit_phone, R.id.edit_area, R.id.edit_address, R.id.edit_postal};
        for (String[] step : steps) {
            for (int i = 0; i < ids.length; i++) {
                type(add, ids[i], step[i]);
            }
            add.findViewById(R.id.btn_save).performClick();
            assertEquals(step[5], ShadowToast.getTextOfLatestToast());
        }
        // No step passes every check, so the form must still be open.
        assertTrue(!add.isFinishing());
    }
}
