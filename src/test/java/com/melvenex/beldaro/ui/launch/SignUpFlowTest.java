/*
 * Walks the sign-up and sign-in screens against the server harness, one step of the flow per test.
 * Each screen is opened from the intent that a route or the previous step actually started. open
 * takes that intent from the application queue, checks its target, builds the activity and lays it
 * out. next reads the following intent from the activity first and from the application second,
 * since screens start their successors from either context. Stored fields are read back through
 * UserInfo to prove that each step saved its choice.
 */
package com.melvenex.beldaro.ui.launch;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldaro.melvenex.common.prefs.PrefsHelper;
import com.beldaro.melvenex.common.prefs.UserInfo;
import com.melvenex.beldaro.R;
import com.melvenex.beldaro.bean.FriendManagerModel;
import com.melvenex.beldaro.bean.UserCreateModel;
import com.melvenex.beldaro.http.ApiClient;
import com.melvenex.beldaro.testing.ServerHarness;
import com.melvenex.beldaro.testing.ServerHarness.Result;
import com.melvenex.beldaro.ui.WebViewActivity;
import com.melvenex.beldaro.util.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.melvenex.beldaro.testing.ServerHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpFlowTest {
    private ServerHarness harness;

    @Before
    public void setUp() {
        harness = new ServerHarness();
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    private static void layout(Activity activity) {
        // Every screen is laid out after setup and again after lists fill, because reading a
        // view's height or a bound row needs a layout pass first.
        ServerHarness.layout(activity, 1920);
    }

    /** Opens the screen the way the app does: the route's intent, started. */
    private <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(harness.app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        layout(activity);
        return activity;
    }

    private static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Returns null only when both queues are empty, which the refused-permission test relies
        // on.
        return intent != null ? intent : shadowOf(from.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void ageThenPermissionsLeadToTheSchoolPage() {
        Router.toLaunch(harness.app);
        LaunchActivity launch = open(LaunchActivity.class);
        // The next button stays hidden until an age has been chosen.
        assertEquals(View.GONE, launch.findViewById(R.id.launch_age_next_register).getVisibility());

        View selector = launch.findViewById(R.id.launch_age_selector);
        // Drags the selector from its vertical middle; the resulting age is read back instead of
        // predicted, and the assertion prints it if it is below 12.
        ServerHarness.drag(selector, selector.getHeight() / 2f, -150, 40);
        String age = text(launch, R.id.launch_age_inputage);
        assertTrue(age, Integer.parseInt(age) >= 12);
        launch.findViewById(R.id.launch_age_next_register).performClick();
        // Clicking next stores the chosen age, and the same screen then shows its permission check
        // step.
        assertEquals(Integer.parseInt(age), UserInfo.getUserAge());
        assertEquals(View.VISIBLE, launch.findViewById(R.id.launch_item_permissions_check).getVisibility());

        // With all three permissions already granted, the get button goes straight on to the
        // school list without asking.
        shadowOf(harness.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA);
        launch.findViewById(R.id.permission_check_get).performClick();
        assertEquals(SchoolListActivity.class.getName(), next(launch).getComponent().getClassName());

        launch.findViewById(R.id.permission_check_terms).performClick();
        // The terms link opens the web screen with the protocol page's address in h5_uri.
        Intent terms = next(launch);
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://static.app.example/page/protocol.html", terms.getStringExtra("h5_uri"));
    }

    @Test
    public void aRefusedPermissionOffersTheSettings() {
        Router.toLaunch(harness.app);
        LaunchActivity launch = open(LaunchActivity.class);
        // Nothing is granted, so clicking requests permissions and, once idling commits the
        // fragment, shows a dialog tagged "permission".
        launch.findViewById(R.id.permission_check_get).performClick();
        harness.idle();
        assertNotNull(launch.getSupportFragmentManager().findFragmentByTag("permission"));

        // The result is delivered by hand with request code 771, storage granted and contacts
        // denied; one denial is enough for the settings dialog and for no next screen.
        launch.onRequestPermissionsResult(771, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        harness.idle();
        assertNotNull(launch.getSupportFragmentManager().findFragmentByTag("permission_request"));
        assertEquals(null, next(launch));
    }

    @Test
    public void gradeAndSchoolAreStoredThenNameAndGender() throws Exception {
        Router.toSchool(harness.app);
        SchoolListActivity schools = open(SchoolListActivity.class);
        LinearLayout grades = schools.findViewById(R.id.mLoginSchoolGroups);
        // Grade buttons are found by their "school:N" tag; tag 2 leads to the school search list.
        grades.findViewWithTag("school:2").performClick();
        final RecyclerView list = schools.findViewById(R.id.mSchoolSearchResult);
        // The list fills from a server reply, so the test waits for rows and then lays out again
        // so that position 0 has a bound view.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(schools);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking the first result stores school 101 and grade 2 before the name screen opens.
        assertEquals(101, UserInfo.getUserSchool());
        assertEquals(2, UserInfo.getUserGrade());

        UserInfoActivity names = open(UserInfoActivity.class);
        // A name containing ';' is rejected with the invalid-name hint.
        type(names, R.id.login_input_username, "小明;");
        names.findViewById(R.id.login_name_next).performClick();
        assertEquals(names.getString(R.string.user_name_error), text(names, R.id.login_input_hint));
        // Nine characters are too long and bring the length hint.
        type(names, R.id.login_input_username, "一二三四五六七八九");
        names.findViewById(R.id.login_name_next).performClick();
        assertEquals(names.getString(R.string.user_name_length_large), text(names, R.id.login_input_hint));
        type(names, R.id.login_input_username, "小明");
        names.findViewById(R.id.login_name_next).performClick();
        // A valid name moves on to the gender step on the same screen, whose next button stays
        // disabled until a gender is chosen.
        assertEquals(View.VISIBLE, names.findViewById(R.id.login_item_gender).getVisibility());
        assertFalse(names.findViewById(R.id.login_gender_next).isEnabled());
        names.findViewById(R.id.gender_female_layout).performClick();
        names.findViewById(R.id.login_gender_next).performClick();
        assertEquals("小明", UserInfo.getUserName());
        // Picking the female option stores gender 2 and leads on to the create screen.
        assertEquals(2, UserInfo.getUserGender());
        assertEquals(CreateUserActivity.class.getName(), next(names).getComponent().getClassName());
    }

    @Test
    public void primarySchoolSkipsTheSchoolSearch() {
        Router.toSchool(harness.app);
        SchoolListActivity schools = open(SchoolListActivity.class);
        ((LinearLayout) schools.findViewById(R.id.mLoginSchoolGroups)).findViewWithTag("school:1").performClick();
        // Tag 1 skips the search: it stores school 0 with grade 1 and goes straight to the name
        // screen.
        assertEquals(0, UserInfo.getUserSchool());
        assertEquals(1, UserInfo.getUserGrade());
        assertEquals(UserInfoActivity.class.getName(), next(schools).getComponent().getClassName());
    }

    /** The phone's address book as the contacts provider serves it. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"contact_id", "display_name", "data1", "data4", "data2"});
            cursor.addRow(new Object[]{7, "王老师", "139 0000 0077", "13900000077", 2});
            // This row leaves data4 null, and both names still reach the invite list, so the sync
            // accepts a row without a normalized number.
            cursor.addRow(new Object[]{8, "李叔叔", "139 0000 0088", null, 2});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Only query is used; the write operations return null or 0 and store nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void enterCode(Activity activity, String code) {
        LinearLayout boxes = activity.findViewById(R.id.validate_code_layout);
        // Fills the six code boxes one character each, so the code must have at least six
        // characters or substring throws.
        for (int i = 0; i < 6; i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void registerWithTheSmsCodeSyncsContactsAndUploadsTheAvatar() throws Exception {
        // Makes the provider available under the contacts authority for the sync that follows
        // registration.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // Preset as the earlier sign-up steps would store them; the name is checked again after
        // registering.
        UserInfo.setUserName("小明");
        UserInfo.setUserAge(14);
        UserInfo.setUserGender(1);
        UserInfo.setUserSchool(101);
        UserInfo.setUserGrade(2);
        Router.toCreate(harness.app);
        CreateUserActivity create = open(CreateUserActivity.class);
        type(create, R.id.login_input_phonenum, "23800000001");
        create.findViewById(R.id.login_register).performClick();
        // A number starting with 2 is rejected on the device with the validate_code_error hint.
        assertEquals(create.getString(R.string.validate_code_error), text(create, R.id.input_phone_hint));

        type(create, R.id.login_input_phonenum, "13800000001");
        create.findViewById(R.id.login_register).performClick();
        // Waits until the server has issued a code for this number and the validate step is
        // showing.
        until(() -> harness.smsCode("13800000001") != null && create.findViewById(R.id.login_item_validate).getVisibility() == View.VISIBLE);
        // The code's count-down ticks once a second as the clock goes: the first tick shows the full 60 again, the next 59.
        for (String left : new String[]{"60", "59"}) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(create.getString(R.string.validate_timeout, left), text(create, R.id.validate_next));
        }
        enterCode(create, harness.smsCode("13800000001"));
        assertTrue(create.findViewById(R.id.validate_next).isEnabled());
        create.findViewById(R.id.validate_next).performClick();
        // The next screen may be started from the activity or the application, so the wait checks
        // both queues.
        until(() -> shadowOf(create).peekNextStartedActivity() != null || shadowOf(harness.app).peekNextStartedActivity() != null);
        assertEquals(AddHeadIconActivity.class.getName(), next(create).getComponent().getClassName());
        assertTrue(UserInfo.isLoggedIn());
        assertEquals("小明", UserInfo.getUserName());

        // Result collects the asynchronous reply; await blocks until it arrives, and value then
        // holds it.
        Result<FriendManagerModel> invites = new Result<>();
        ApiClient.fetchInviteList(invites);
        // The server built the invite list from the synced contacts, in the order the provider
        // returned them.
        assertEquals("王老师", invites.await().value.getFriends().get(0).getName());
        assertEquals("李叔叔", invites.value.getFriends().get(1).getName());

        // The avatar: a picked photo goes through the system crop into the fixed output file.
        AddHeadIconActivity avatar = Robolectric.buildActivity(AddHeadIconActivity.class).setup().get();
        avatar.findViewById(R.id.headicon_btn_from_photo).performClick();
        Intent pick = shadowOf(avatar).getNextStartedActivityForResult().intent;
        // Answering the pick with a content URI makes the activity start a crop request.
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(avatar).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's output extra names a fixed file; the test writes a few bytes there itself, as
        // the system crop would, so the upload has a file to send.
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        // mkdirs returns true only if it created the folder, so the finally block removes the
        // folder only in that case.
        boolean made = cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        try {
            // The crop result carries no data, so the activity has to read the output file.
            shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, null);
            assertEquals(View.VISIBLE, avatar.findViewById(R.id.headicon_btn_upload).getVisibility());
            avatar.findViewById(R.id.headicon_btn_upload).performClick();
            // The upload counts as done once the returned icon URL is stored in user_icon.
            until(() -> !"".equals(PrefsHelper.getPreference(harness.app, "user_icon", "")));
        } finally {
            cropped.delete();
            if (made) {
                cropped.getParentFile().delete();
            }
        }
        String icon = PrefsHelper.getPreference(harness.app, "user_icon", "");
        // The stored icon URL points at the harness server's own port.
        assertTrue(icon, icon.startsWith("http://127.0.0.1:" + harness.server.port() + "/"));
    }

    @Test
    public void aRegisteredPhoneIsToldToSignInAndSignsInWithItsCode() throws Exception {
        UserCreateModel user = harness.signUp("13800000002", "小红", 2, 101, 3);
        // Clears the stored user info so the create screen starts with nothing stored.
        UserInfo.clear();
        Router.toCreate(harness.app);
        CreateUserActivity create = open(CreateUserActivity.class);
        type(create, R.id.login_input_phonenum, "13800000002");
        create.findViewById(R.id.login_register).performClick();
        // The server reports the number as already registered, which the screen shows with the
        // account-exists hint.
        until(() -> create.getString(R.string.account_exist_go_login).equals(text(create, R.id.input_phone_hint)));

        Router.toLogin(harness.app);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_input_phonenum, "13800000002");
        login.findViewById(R.id.login_register).performClick();
        until(() -> login.findViewById(R.id.login_item_validate).getVisibility() == View.VISIBLE);
        enterCode(login, harness.smsCode("13800000002"));
        login.findViewById(R.id.validate_next).performClick();
        until(UserInfo::isLoggedIn);
        // Signing in with the code stores that account's uid and name.
        assertEquals(user.getUid(), UserInfo.getUserId());
        assertEquals("小红", UserInfo.getUserName());
    }
}
