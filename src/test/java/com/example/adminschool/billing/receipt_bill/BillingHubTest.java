/*
 * Drives the launcher activity, the billing hub, under Robolectric. Volley's real requests are
 * answered by SchoolApiStub, which listens at Server.project_server[0]. startHub seeds the
 * loginDetails preferences the hub header reads and then builds the hub. The tests open the
 * student picker, search, tap rows or press the five bill buttons, and check what the hub, the
 * popup and the started screens show. Answers arrive on the main looper, so waitFor idles it until
 * a condition holds. search also expects the progress dialog to open and then close.
 */
package com.example.adminschool.billing.receipt_bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adminschool.R;
import com.example.adminschool.Site;
import com.example.adminschool.billing.receipt_bill.billgenerate.IndBillGenerateActivity;
import com.example.adminschool.billing.receipt_bill.billprint.IndBilPrintActivity;
import com.example.adminschool.billing.receipt_bill.claimbill.ClaimbillActivity;
import com.example.adminschool.billing.receipt_bill.showbilllist_or_receiptbill.BillListActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import schoolapi.SchoolApiStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The billing hub as a user meets it, with the school API stand-in answering on loopback. */
@RunWith(RobolectricTestRunner.class)
public class BillingHubTest {
    /**
     * The five bill buttons. The first test expects them enabled exactly when std_id holds text.
     */
    private static final int[] BUTTONS = {R.id.btn_last_claim_bill, R.id.btn_show_claim_bills,
            R.id.btn_receipt_bills, R.id.btn_print_bill, R.id.btn_ind_bill_generate};
    // The hub's student fields, the extra each is sent under, the bill screen's field showing it,
    // and a student to fill in
    private static final int[] HUB_FIELDS = {R.id.acad_year, R.id.std_id, R.id.std_name, R.id.class_id,
            R.id.class_name, R.id.roll_no, R.id.section, R.id.address};
    private static final String[] EXTRAS = {"acad_year", "adm_id", "std_name", "class_id",
            "class_name", "rollNo", "sec", "address"};
    private static final int[] SCREEN_FIELDS = {R.id.acad_year, R.id.adm_id, R.id.std_name, R.id.class_id,
            R.id.class_name, R.id.roll_no, R.id.section, R.id.address};
    /**
     * The picker test expects these exact values after tapping the second row of class Two,
     * section A.
     */
    private static final String[] SITA = {"2081", "3", "Sita Rai", "2", "Two", "2", "A", "Lalitpur"};

    private HttpServer schoolApi;
    private Activity hub;

    @Before
    public void startHub() throws Exception {
        // A fresh server is started for each test and stopped in stopSchoolApi, so every test
        // begins with the server up on the same port.
        schoolApi = SchoolApiStub.start();
        Context app = RuntimeEnvironment.getApplication();
        // The hub header reads these values. commit writes them before the activity is built,
        // where apply might not.
        app.getSharedPreferences("loginDetails", Context.MODE_PRIVATE).edit()
                .putString("orgName", "Sunrise School").putString("userName", "admin")
                .putString("gAcadYear", "2081").commit();
        // The hub is whichever activity the manifest marks as launcher, loaded by class name, so
        // the test does not refer to its class directly.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the activity through create, start and resume, and makes it visible.
        hub = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    @After
    public void stopSchoolApi() {
        schoolApi.stop(0);
    }

    @Test
    public void hubOpensWithLoginHeaderAndButtonsFollowingStudentId() {
        assertEquals("Sunrise School", text(hub, R.id.schoolName));
        assertEquals("admin", text(hub, R.id.txtUserName));
        assertEquals("BILLING", text(hub, R.id.txtPageTitle));
        assertEquals("2081", text(hub, R.id.acad_year));
        assertEquals(View.GONE, hub.findViewById(R.id.imageViewThreeDot).getVisibility());
        // The buttons react to edits of std_id alone, without any search: empty text disables them
        // and any text enables them.
        assertButtonsEnabled(false);
        ((TextView) hub.findViewById(R.id.std_id)).setText("3");
        assertButtonsEnabled(true);
        ((TextView) hub.findViewById(R.id.std_id)).setText("");
        assertButtonsEnabled(false);
    }

    @Test
    public void pickStudentCopiesTheTappedRowIntoTheHub() {
        // openStudentPicker returns only after the first class's id, "1", has arrived.
        PopupWindow popup = openStudentPicker();
        View window = popup.getContentView();
        Spinner classes = window.findViewById(R.id.class_name);
        assertEquals(Arrays.asList("One", "Two", "Three"), Arrays.asList(
                classes.getItemAtPosition(0), classes.getItemAtPosition(1), classes.getItemAtPosition(2)));
        // class_id changes only after a server round trip, so the test waits for "2".
        classes.setSelection(1);
        waitFor(() -> text(window, R.id.class_id).equals("2"));

        ((TextView) window.findViewById(R.id.sec)).setText("A");
        assertEquals(Arrays.asList("Hari Bahadur Thapa", "Sita Rai"), search(window));
        // The search has left no progress dialog over the list before the row is tapped.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tapRow(window, 1);

        // Picking a row closes the popup and copies all eight SITA values into the hub.
        assertFalse(popup.isShowing());
        for (int i = 0; i < HUB_FIELDS.length; i++)
            assertEquals(SITA[i], text(hub, HUB_FIELDS[i]));
        assertButtonsEnabled(true);
    }

    @Test
    public void searchWithoutMatchesEmptiesTheList() {
        View window = openStudentPicker().getContentView();
        // Only class_id "1" is set and no section, which gives a single match.
        assertEquals(Arrays.asList("Ram Sharma"), search(window));
        ((TextView) window.findViewById(R.id.sec)).setText("B");
        // Section B matches nobody, so the list must be emptied rather than keep the earlier row.
        assertEquals(Arrays.asList(), search(window));
    }

    @Test
    public void searchWithoutServerToastsAndClosesProgressLeavingEarlierRowsPickable() {
        View window = openStudentPicker().getContentView();
        assertEquals(Arrays.asList("Ram Sharma"), search(window));
        // With the server stopped, the next Volley request fails to connect.
        schoolApi.stop(0);

        // The failed search keeps the earlier rows, toasts, and still closes the progress dialog,
        // because search would otherwise time out.
        assertEquals(Arrays.asList("Ram Sharma"), search(window));
        assertEquals("Fail to get response..", ShadowToast.getTextOfLatestToast());
        // The row left over from before the failure can still be picked.
        tapRow(window, 0);
        assertEquals("Ram Sharma", text(hub, R.id.std_name));
    }

    @Test
    public void studentListPopupWindowFillsTheFormAroundTheView() {
        // Opens the popup directly on the btnStd view instead of clicking the button, then waits
        // for the three classes to load.
        new StudentListPopupWindow().showPopupWindow(hub.findViewById(R.id.btnStd));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View window = popup.getContentView();
        Spinner classes = window.findViewById(R.id.class_name);
        waitFor(() -> classes.getCount() == 3);
        assertEquals("Three", classes.getItemAtPosition(2));

        ((TextView) window.findViewById(R.id.class_id)).setText("2");
        List<String> names = Arrays.asList("Hari Bahadur Thapa", "Sita Rai", "Gita Kumari Karki");
        assertEquals(names, search(window));
        schoolApi.stop(0);
        // After the server stops, the failed search leaves the same three rows listed.
        assertEquals(names, search(window));
        assertEquals("Fail to get response..", ShadowToast.getTextOfLatestToast());
        tapRow(window, 1);

        assertFalse(popup.isShowing());
        assertEquals("Lalitpur", text(hub, R.id.address));
        assertEquals("3", text(hub, R.id.std_id));
        assertEquals("Sita Rai", text(hub, R.id.std_name));
        // The section and roll number of the tapped row land in the popup's own fields, while
        // address, id and name go to the hub.
        assertEquals("A", text(window, R.id.sec));
        assertEquals("2", text(window, R.id.roll_no));
    }

    @Test
    public void lastClaimBillOpensClaimbill() {
        assertOpens(R.id.btn_last_claim_bill, ClaimbillActivity.class, "Last Claim Bill");
    }

    @Test
    public void lastClaimBillWithoutClassOnlyToasts() {
        fillStudent();
        ((TextView) hub.findViewById(R.id.class_name)).setText("");
        hub.findViewById(R.id.btn_last_claim_bill).performClick();
        assertEquals("Class Not Selected!", ShadowToast.getTextOfLatestToast());
        // No activity was started; the toast is the only effect.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void showClaimBillsOpensTheClaimBillList() {
        Intent intent = assertOpens(R.id.btn_show_claim_bills, BillListActivity.class, "Claim Bills");
        // Both list buttons open BillListActivity, and only the "process" extra tells them apart.
        assertEquals(Site.SHOW_CLAIM_BILL[0], intent.getStringExtra("process"));
    }

    @Test
    public void receiptBillsOpensTheReceiptBillList() {
        Intent intent = assertOpens(R.id.btn_receipt_bills, BillListActivity.class, "Receipt Bills");
        assertEquals(Site.RECEIPT_BILL[0], intent.getStringExtra("process"));
    }

    @Test
    public void printBillOpensIndBilPrint() {
        assertOpens(R.id.btn_print_bill, IndBilPrintActivity.class, "Print Bill");
    }

    @Test
    public void generateBillOpensIndBillGenerate() {
        assertOpens(R.id.btn_ind_bill_generate, IndBillGenerateActivity.class, "Generate Bill");
    }

    /** Taps btnStd; the popup once its first class's id has come from the server. */
    private PopupWindow openStudentPicker() {
        hub.findViewById(R.id.btnStd).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(() -> text(popup.getContentView(), R.id.class_id).equals("1"));
        return popup;
    }

    /** Taps the button on a filled hub; the started screen gets the student and shows it with its title. */
    private Intent assertOpens(int button, Class<? extends Activity> screenClass, String title) {
        fillStudent();
        hub.findViewById(button).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(screenClass.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < EXTRAS.length; i++)
            assertEquals(SITA[i], intent.getStringExtra(EXTRAS[i]));

        // Replaying the intent the hub sent shows the extras reach the screen as the hub sent
        // them.
        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        assertEquals(title, screen.getTitle().toString());
        for (int i = 0; i < SCREEN_FIELDS.length; i++)
            assertEquals(SITA[i], text(screen, SCREEN_FIELDS[i]));
        return intent;
    }

    private void fillStudent() {
        for (int i = 0; i < HUB_FIELDS.length; i++)
            ((TextView) hub.findViewById(HUB_FIELDS[i])).setText(SITA[i]);
    }

    private void assertButtonsEnabled(boolean enabled) {
        for (int button : BUTTONS)
            assertEquals(enabled, ((Button) hub.findViewById(button)).isEnabled());
    }

    /** Searches with the popup's filters; the names listed once the progress dialog has closed. */
    private static List<String> search(View window) {
        window.findViewById(R.id.btnSearch).performClick();
        // The dialog must already be showing: the answer is delivered on the main looper, which
        // has not run since the click.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ListView list = window.findViewById(R.id.std_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            names.add(((ModelStudentList) list.getItemAtPosition(i)).getStdName());
        return names;
    }

    private static void tapRow(View window, int position) {
        ListView list = window.findViewById(R.id.std_list);
        // Builds the row view and clicks it so the list's item listener runs as it does on a tap.
        // The id passed is the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, where Volley answers, until the condition holds; at most 10 s. */
    private static void waitFor(BooleanSupplier condition) {
        // A wall-clock limit is used because Volley's network thread runs outside Robolectric's
        // clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle delivers the answers already posted to the main looper, and the short sleep
            // gives the network thread time to produce more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
