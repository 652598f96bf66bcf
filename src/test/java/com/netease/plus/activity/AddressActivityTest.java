/*
 * Robolectric tests of the address screens, run against the server that the AppRun base starts.
 * Each test opens a session and adds addresses by posting straight to the API with the session
 * header. It then drives AddressActivity, EditAddressActivity and ConfirmAddressActivity through
 * clicks. Because these activities are built separately, their results are passed between them by
 * hand with receiveResult. Rows are read after forcing a fixed measure and layout so that the
 * RecyclerView binds its view holders, and each step is checked both on screen and in
 * AppApiHandler's stored records.
 */
package com.netease.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.netease.plus.AppRun;
import com.netease.plus.R;
import com.netease.plus.address.adapter.BindingAdapter2;
import com.netease.plus.databinding.AddressItemBinding;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.AppApiHandler;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest extends AppRun {

    /** Posts JSON to the app's API with the session. */
    private static void post(String path, String json, String session) throws IOException {
        // The path is appended to the plus.api.base_url property, after jf-mall-api/api/.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("plus.api.base_url")
                + "jf-mall-api/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("sessionId", session);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the whole body waits for the server to finish. HttpURLConnection throws an
        // IOException here on an error status, so a rejected save fails the test.
        c.getInputStream().readAllBytes();
    }

    /** The row at position, laid out as the screen would. */
    private static View row(RecyclerView list, int position) {
        // Idling first applies adapter updates posted to the main looper. Exact 1080×4000 bounds
        // give the rows in these tests room to be bound; a position that is not laid out has no
        // view holder and throws here.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AddressItemBinding item(RecyclerView list, int position) {
        row(list, position);
        // The cast assumes the row is an address item. The trailing add row is reached through row
        // instead.
        return (AddressItemBinding) ((BindingAdapter2.BindingViewHolder) list.findViewHolderForAdapterPosition(position)).binding;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Waits until a row with this exact text exists, then clicks the first such row. Region rows
     * are cast straight to TextView.
     */
    private static void pick(RecyclerView list, String name) throws InterruptedException {
        await(() -> hasRow(list, name));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (((TextView) row(list, i)).getText().toString().equals(name)) {
                row(list, i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    /**
     * Used as a wait condition, so it measures and lays out the list again on every poll.
     */
    private static boolean hasRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (((TextView) row(list, i)).getText().toString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addressBookListsAddsThroughTheRegionCascadeEditsSetsDefaultAndDeletes() throws Exception {
        openSession("address-user");
        // Read back from the plus-app preferences, where openSession's commit stored the session.
        String session = RuntimeEnvironment.getApplication().getSharedPreferences("plus-app", Context.MODE_PRIVATE)
                .getString("plus_sessionId", null);
        // choose_code joins one code per level with hyphens, in the same order as the names in
        // choose_addr.
        post("user/save_address", "{\"real_name\":\"Li\",\"mobile\":\"13800000001\",\"choose_addr\":\"广东省-广州市-越秀区\","
                + "\"choose_code\":\"44-4401-440104\",\"detail_addr\":\"1 Road\"}", session);
        post("user/save_address", "{\"real_name\":\"Wang\",\"mobile\":\"13800000002\",\"choose_addr\":\"广东省-东莞市\","
                + "\"choose_code\":\"44-4419\",\"detail_addr\":\"2 Road\"}", session);
        AppApiHandler api = AppApiHandler.current();

        AddressActivity book = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView list = book.binding.recyclerView;
        // Three rows: the two saved addresses plus the trailing row that adds a new one.
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Li", text(item(list, 0).nameText));
        // The address line shows choose_addr immediately followed by detail_addr, with no
        // separator.
        assertEquals("广东省-东莞市2 Road", text(item(list, 1).addressText));

        // the trailing row opens a new address
        ((ViewGroup) row(list, 2)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(book).getNextStartedActivityForResult();
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, started.intent).setup().get();
        edit.binding.saveButton.performClick();
        // Saving an empty form shows this toast, and the activity stays open.
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());

        edit.binding.nameInput.setText("Zhao");
        edit.binding.mobileInput.setText("13900000003");
        edit.binding.detailInput.setText("3 Lane");
        edit.binding.addressSelector.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView regions = edit.findViewById(R.id.address_list);
        // The same name is picked twice, first at province level and then at city level. Each wait
        // on the level2 or level3 label confirms that the list has moved on before the next pick.
        pick(regions, "北京市");
        await(() -> text(edit.findViewById(R.id.level2)).equals("请选择城市"));
        pick(regions, "北京市");
        await(() -> text(edit.findViewById(R.id.level3)).equals("请选择区域"));
        pick(regions, "东城区");
        // After the third level, the picker fragment is removed and the street selector becomes
        // visible.
        assertNull(edit.getSupportFragmentManager().findFragmentById(R.id.fragment));
        await(() -> edit.binding.streetSelector.getVisibility() == View.VISIBLE);
        assertEquals("北京市-北京市-东城区", text(edit.binding.addressSelector.getChildAt(0)));

        // the region lists are cached: a second opening shows the provinces at once
        edit.binding.addressSelector.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No wait here: the province rows must already be present after one idle, which is the
        // cache being checked.
        assertTrue(hasRow(edit.findViewById(R.id.address_list), "广东省"));
        // Closes the picker without choosing, leaving the region already chosen in place.
        edit.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        edit.binding.streetSelector.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(edit.findViewById(R.id.recycler_view), "景山街道");
        assertEquals("景山街道", text(edit.binding.streetSelector.getChildAt(0)));
        edit.binding.saveButton.performClick();
        await(edit::isFinishing);
        List<JsonObject> saved = api.addresses("address-user");
        assertEquals(3, saved.size());
        // The new address is stored third, and its town_id comes from the picked street.
        assertEquals("110101002", saved.get(2).get("town_id").getAsString());

        // The edit result is passed back to the book, which reloads and shows four rows.
        shadowOf(book).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        await(() -> list.getAdapter().getItemCount() == 4);

        // edit the new address
        item(list, 2).editButton.performClick();
        Intent editIntent = shadowOf(book).getNextStartedActivityForResult().intent;
        EditAddressActivity editor = Robolectric.buildActivity(EditAddressActivity.class, editIntent).setup().get();
        assertEquals("Zhao", editor.binding.nameInput.getText().toString());
        editor.binding.detailInput.setText("5 Lane");
        editor.binding.saveButton.performClick();
        await(editor::isFinishing);
        assertEquals("5 Lane", api.addresses("address-user").get(2).get("detail_addr").getAsString());
        shadowOf(book).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Waits for the reloaded row to show the changed detail.
        await(() -> text(item(list, 2).addressText).endsWith("5 Lane"));

        // set it as default, then delete the first
        item(list, 2).defaultText.performClick();
        // Making the new address the default also clears the default on the first address, as the
        // next check shows.
        await(() -> api.addresses("address-user").get(2).get("default").getAsInt() == 1);
        assertEquals(0, api.addresses("address-user").get(0).get("default").getAsInt());
        item(list, 0).deleteButton.performClick();
        await(() -> list.getAdapter().getItemCount() == 3);
        // After the first address is deleted, Wang moves to position 0, the list drops to three
        // rows and the server holds two addresses.
        assertEquals("Wang", text(item(list, 0).nameText));
        assertEquals(2, api.addresses("address-user").size());
    }

    @Test
    public void prizeAddressIsPickedFromTheBookAndConfirmed() throws Exception {
        openSession("prize-user");
        String session = RuntimeEnvironment.getApplication().getSharedPreferences("plus-app", Context.MODE_PRIVATE)
                .getString("plus_sessionId", null);
        post("user/save_address", "{\"real_name\":\"Sun\",\"mobile\":\"13800000009\",\"choose_addr\":\"北京市-北京市-西城区\","
                + "\"choose_code\":\"11-1101-110102\",\"detail_addr\":\"9 Road\"}", session);
        AppApiHandler api = AppApiHandler.current();
        // The intent below carries the same goods id 501 and period 12. The value 300 passed here
        // is what the screen shows in the second child of rob.
        long orderId = api.awardPrize("prize-user", 501, "Game pad", 12, 300);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmAddressActivity.class)
                .putExtra("order_id", orderId).putExtra("goods_id", 501L).putExtra("display_period", 12L);
        ConfirmAddressActivity confirm = Robolectric.buildActivity(ConfirmAddressActivity.class, intent).setup().get();
        LinearLayout rob = confirm.binding.comfirmAddressRobPtLayout;
        await(() -> text(rob.getChildAt(1)).equals("300"));
        confirm.binding.confirmAddressBtn.performClick();
        // With no address chosen yet, confirming only shows this toast.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        confirm.binding.confirmAddressLayout.performClick();
        ShadowActivity.IntentForResult pickIntent = shadowOf(confirm).getNextStartedActivityForResult();
        AddressActivity book = Robolectric.buildActivity(AddressActivity.class, pickIntent.intent).setup().get();
        // Two rows: the single saved address plus the add row.
        await(() -> book.binding.recyclerView.getAdapter().getItemCount() == 2);
        // The book was opened for a result, so tapping a row finishes it with that address instead
        // of opening the editor.
        row(book.binding.recyclerView, 0).performClick();
        assertTrue(book.isFinishing());
        shadowOf(confirm).receiveResult(pickIntent.intent, Activity.RESULT_OK, shadowOf(book).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the address layout shows the chosen receiver's name.
        assertEquals("Sun", text(confirm.binding.confirmAddressLayout.getChildAt(0)));

        confirm.binding.confirmAddressBtn.performClick();
        await(confirm::isFinishing);
        // The server has stored the chosen address against the prize order.
        assertEquals("9 Road", api.prizeAddress("prize-user", orderId).get("detail_addr").getAsString());
    }
}
