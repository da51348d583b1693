/*
 * Drives the account screens under Robolectric and checks what the screens show, what ends up in
 * shared preferences and the local database, and what the server then accepts. Each test first
 * calls TestHost.freshInstall and TestHost.server, follows started activities with TestHost.next,
 * and advances the main looper by hand, so clicks and countdown ticks only take effect after idle
 * or idleFor. Network answers arrive asynchronously, so anything that depends on them is polled
 * with TestHost.waitFor instead of being asserted right after a click. Server state is checked
 * separately by logging in through TestHost.post, which confirms registration, password changes
 * and deletion.
 */
package com.ixlevia.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.activity.LoginActivity;
import com.ixlevia.vocabulary.activity.MainActivity;
import com.ixlevia.vocabulary.activity.PayTypeActivity;
import com.ixlevia.vocabulary.activity.RegisterActivity;
import com.ixlevia.vocabulary.activity.SecretActivity;
import com.ixlevia.vocabulary.activity.SetPsdActivity;
import com.ixlevia.vocabulary.activity.SettingActivity;
import com.ixlevia.vocabulary.activity.UserActivity;
import com.ixlevia.vocabulary.activity.VipActivity;
import com.ixlevia.vocabulary.activity.WelcomeActivity;
import com.ixlevia.vocabulary.tools.Public;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

/** Account jobs: agreement, register, log in, reset password, log out, delete account, trial and VIP. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before each test and before any activity is built; later calls to TestHost.server() in
     * the tests read SMS codes and add pay records there.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.freshInstall();
        TestHost.server();
    }

    /**
     * This is the preferences file the screens write. Asserting the default "-1" means the key is
     * missing or holds "-1", which is how logout and deletion are checked.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE);
    }

    /**
     * This only sets the text; nothing is validated until a button is clicked, which is why each
     * tip is checked after a click.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * After performClick, idle() runs the work already queued on the main looper. Delayed messages
     * such as countdown ticks stay queued until idleFor moves the clock.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the error line to show this text (a network answer may be on its way). */
    private static void waitTip(Activity a, String tip) {
        // Both visibility and exact text are checked because the error line can still show an
        // earlier tip. For example, on the register screen the agreement tip is replaced by the
        // phone tips only after the next clicks.
        TestHost.waitFor(() -> a.findViewById(R.id.error_text).getVisibility() == View.VISIBLE
                && tip.equals(text(a, R.id.error_text)));
    }

    /**
     * Only the latest toast is compared, so a toast with the same text shown earlier would pass at
     * once. The second send in the register test counts toasts instead.
     */
    private static void waitToast(String toast) {
        TestHost.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The login screen after the agreement was accepted on an earlier launch. */
    private static LoginActivity loginScreen() {
        // With both flags set to "1", the agreement dialog and the data notice are skipped, as the
        // second launch in the agreement test shows. commit() writes synchronously before the
        // welcome screen reads them.
        prefs().edit().putString("secretHasShowed", "1").putString("hasShowUserInfoTip", "1").commit();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return TestHost.next(welcome, LoginActivity.class);
    }

    /**
     * Logs in directly against the server and returns the raw body. Callers look for
     * "\"code\":200" on success or for an error text such as the wrong-password or unregistered
     * message.
     */
    private static String serverLogin(String phone, String password) throws Exception {
        return TestHost.post("loginregister/login", "type", "1", "phone", phone, "passWord", password, "platformId", "1");
    }

    /** Opens the Me tab on the home screen and its settings row. */
    private static SettingActivity settings(MainActivity main) {
        // The idle between the two clicks lets the tab switch run before the settings row is
        // clicked. TestHost.next then returns the SettingActivity that was started.
        main.findViewById(R.id.bottom_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.setting_textView).performClick();
        return TestHost.next(main, SettingActivity.class);
    }

    /**
     * On a first launch with no stored flags, the agreement dialog opens over the login screen.
     * Its content holds exactly two links: the first opens the user agreement page and the second
     * the privacy page.
     */
    @Test
    public void agreementLinksOpenTheTextsAndAgreeingShowsTheDataNoticeOnce() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoginActivity login = TestHost.next(welcome, LoginActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.dialog_tengxun_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        // Calling onClick on the span fires the link without a touch. TestHost.next then takes the
        // activity the login screen started and reads the HTML loaded into its WebView.
        links[0].onClick(content);
        UserActivity user = TestHost.next(login, UserActivity.class);
        String userHtml = shadowOf((WebView) user.findViewById(R.id.user_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(userHtml.contains("用户协议"));
        links[1].onClick(content);
        SecretActivity secret = TestHost.next(login, SecretActivity.class);
        String secretHtml = shadowOf((WebView) secret.findViewById(R.id.secret_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(secretHtml.contains("隐私说明"));

        // Agreeing closes the dialog, stores secretHasShowed as "1" and leaves the data notice
        // overlay visible. Its button hides the overlay and stores hasShowUserInfoTip as "1".
        dialog.findViewById(R.id.dialog_tengxun_ok_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", prefs().getString("secretHasShowed", "-1"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.dataTipDialog).getVisibility());
        click(login, R.id.login_dialog_btn);
        assertEquals(View.INVISIBLE, login.findViewById(R.id.dataTipDialog).getVisibility());
        assertEquals("1", prefs().getString("hasShowUserInfoTip", "-1"));

        // The next launch asks neither again.
        LoginActivity again = TestHost.next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);
        // The latest dialog is still the first launch's, which shows the second launch opened no
        // new one.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.dataTipDialog).getVisibility());
    }

    /**
     * Declining sets Public.exitApp and finishes the login screen without storing the agreement.
     * Resuming the welcome controller afterwards must make it finish too.
     */
    @Test
    public void decliningTheAgreementSetsTheExitFlagAndCloses() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        LoginActivity login = TestHost.next(welcome.get(), LoginActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tengxun_cancle_btn).performClick();
        assertTrue(Public.getInstance().exitApp);
        assertTrue(login.isFinishing());
        assertEquals("-1", prefs().getString("secretHasShowed", "-1"));
        welcome.pause().resume();   // back on the launcher screen, the flag ends the app
        assertTrue(welcome.get().isFinishing());
    }

    @Test
    public void registerWithAnSmsCodeAndAPassword() throws Exception {
        String phone = "13955500101";
        // A second number is registered on the server first, so the screen can be shown refusing
        // an existing number without sending it a code.
        TestHost.post("loginregister/register", "phone", "13955500102", "passWord", "secret1", "platformId", "1");
        LoginActivity login = loginScreen();
        click(login, R.id.register_btn);
        RegisterActivity register = TestHost.next(login, RegisterActivity.class);
        assertEquals("注册", text(register, R.id.register_title_view));

        type(register, R.id.phone_textView, phone);
        // The agreement is not yet ticked, so both sending a code and going next are refused with
        // the same tip before any phone check.
        click(register, R.id.sendvarify_btn);
        waitTip(register, "请先选择同意用户隐私协议！");
        click(register, R.id.next_btn);
        waitTip(register, "请先选择同意用户隐私协议！");
        click(register, R.id.agree_btn);
        // After agreeing, a ten-digit number fails the length check. Then the already registered
        // number gets its own tip, and the server holds no code for it.
        type(register, R.id.phone_textView, "1395550010");
        click(register, R.id.sendvarify_btn);
        waitTip(register, "请输入正确的手机号");
        type(register, R.id.phone_textView, "13955500102");
        click(register, R.id.sendvarify_btn);
        waitTip(register, "该手机号已注册");
        assertNull(TestHost.server().lastSmsCode("13955500102"));

        type(register, R.id.phone_textView, phone);
        click(register, R.id.sendvarify_btn);
        waitToast("验证码已发送");
        String code = TestHost.server().lastSmsCode(phone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(register, R.id.sendvarify_btn));
        click(register, R.id.sendvarify_btn);   // ignored during the countdown
        assertEquals(code, TestHost.server().lastSmsCode(phone));
        // A wrong code tried during the countdown stops it: a new code can be asked for.
        type(register, R.id.verify_textView, code.equals("000000") ? "111111" : "000000");
        // The typed code always differs from the sent one: 111111 when the sent code is 000000,
        // otherwise 000000. So next must answer with the wrong-code tip, which also resets the
        // send button.
        click(register, R.id.next_btn);
        waitTip(register, "验证码错误");
        assertEquals("发送验证码", text(register, R.id.sendvarify_btn));
        // Counting toasts makes the wait need a new toast, because the latest toast already holds
        // the same text from the first send.
        int toasts = ShadowToast.shownToastCount();
        click(register, R.id.sendvarify_btn);
        TestHost.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The code is read again because the second send replaced it on the server.
        code = TestHost.server().lastSmsCode(phone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(register, R.id.sendvarify_btn));
        // 1 + 59 = 60 seconds since the second send, so the countdown has ended and the label is
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("发送验证码", text(register, R.id.sendvarify_btn));

        // Even after the countdown ends, a wrong code is still refused; only the latest code moves
        // on.
        type(register, R.id.verify_textView, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.next_btn);
        waitTip(register, "验证码错误");
        type(register, R.id.verify_textView, code);
        click(register, R.id.next_btn);
        // The move to the password screen follows a network answer, so the test waits until a
        // started activity is queued before TestHost.next picks it up.
        TestHost.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        SetPsdActivity setPsd = TestHost.next(register, SetPsdActivity.class);
        assertEquals("设置密码", text(setPsd, R.id.setpsd_title_view));

        // Five characters fail the length rule, so six is the shortest accepted. "abc124" then
        // fails the match check before the matching pair succeeds.
        type(setPsd, R.id.psd_textView, "abc12");
        type(setPsd, R.id.repsd_textView, "abc12");
        click(setPsd, R.id.commit_btn);
        waitTip(setPsd, "密码至少6位");
        type(setPsd, R.id.psd_textView, "abc123");
        type(setPsd, R.id.repsd_textView, "abc124");
        click(setPsd, R.id.commit_btn);
        waitTip(setPsd, "密码不一致");
        type(setPsd, R.id.repsd_textView, "abc123");
        click(setPsd, R.id.commit_btn);
        TestHost.waitFor(() -> setPsd.findViewById(R.id.success_view).getVisibility() == View.VISIBLE);
        assertEquals("恭喜您，注册成功！", text(setPsd, R.id.success_text));
        // Logging in on the server with the new password shows the account was really created, not
        // only reported as registered.
        assertTrue(serverLogin(phone, "abc123").contains("\"code\":200"));

        // The success button opens the login screen and finishes the password screen.
        click(setPsd, R.id.success_btn);
        TestHost.next(setPsd, LoginActivity.class);
        assertTrue(setPsd.isFinishing());
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        String phone = "13955500201";
        TestHost.post("loginregister/register", "phone", phone, "passWord", "secret1", "platformId", "1");
        LoginActivity login = loginScreen();
        // An empty phone, a ten-digit phone, an empty password and a wrong password each give
        // their own tip, in that order. None of them sets isLogined.
        click(login, R.id.login_btn);
        waitTip(login, "手机号不能为空");
        type(login, R.id.phone_textView, "1395550020");
        click(login, R.id.login_btn);
        waitTip(login, "手机号位数不对");
        type(login, R.id.phone_textView, phone);
        click(login, R.id.login_btn);
        waitTip(login, "密码不能为空");
        type(login, R.id.psd_textView, "secret2");
        click(login, R.id.login_btn);
        waitTip(login, "密码错误");
        assertEquals("-1", prefs().getString("isLogined", "-1"));

        type(login, R.id.psd_textView, "secret1");
        click(login, R.id.login_btn);
        // Success finishes the login screen after the network answer. userInfo is then
        // "1,<phone>,<userId>,0", isLogined is "1", and firstLoginDate starts with the phone, a
        // comma, today's ISO date and a space.
        TestHost.waitFor(login::isFinishing);
        String id = Public.getInstance().userId;
        assertEquals("1," + phone + "," + id + ",0", prefs().getString("userInfo", "-1"));
        assertEquals("1", prefs().getString("isLogined", "-1"));
        assertTrue(prefs().getString("firstLoginDate", "-1").startsWith(phone + "," + LocalDate.now() + " "));
        TestHost.next(login, MainActivity.class);
    }

    @Test
    public void logInWithAnSmsCode() throws Exception {
        String phone = "13955500301";
        TestHost.post("loginregister/register", "phone", phone, "passWord", "secret1", "platformId", "1");
        LoginActivity login = loginScreen();
        // The toggle switches to code login: its label now offers password login, and the code
        // field becomes visible.
        click(login, R.id.change_btn);
        assertEquals("密码登陆", text(login, R.id.change_btn));
        assertEquals(View.VISIBLE, login.findViewById(R.id.verify_textView).getVisibility());

        // An unregistered number is refused before any code is sent, as the null lastSmsCode
        // shows.
        type(login, R.id.phone_textView, "13955500302");
        click(login, R.id.sendvarify_btn);
        waitTip(login, "该手机号未注册，请先注册！");
        assertNull(TestHost.server().lastSmsCode("13955500302"));

        type(login, R.id.phone_textView, phone);
        click(login, R.id.sendvarify_btn);
        waitToast("验证码已发送");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(login, R.id.sendvarify_btn));
        // Logging in with an empty code is refused even while the countdown runs.
        click(login, R.id.login_btn);
        waitTip(login, "验证码不能为空");
        type(login, R.id.verify_textView, TestHost.server().lastSmsCode(phone));
        click(login, R.id.login_btn);
        TestHost.waitFor(login::isFinishing);
        assertEquals("1", prefs().getString("isLogined", "-1"));
        TestHost.next(login, MainActivity.class);
    }

    @Test
    public void resetPasswordFromSettingsWorksAtTheNextLogin() throws Exception {
        String phone = "13955500401";
        // TestHost.logIn leaves the user on the home screen with password secret1. The end of the
        // test checks that secret1 no longer works.
        ActivityController<MainActivity> home = TestHost.logIn(phone);
        SettingActivity setting = settings(home.get());
        click(setting, R.id.resetPsd);
        RegisterActivity verify = TestHost.next(setting, RegisterActivity.class);
        // Opened from settings, the register screen serves as phone verification, with another
        // title and the agreement image hidden.
        assertEquals("验证手机号", text(verify, R.id.register_title_view));
        assertEquals(View.INVISIBLE, verify.findViewById(R.id.agree_img).getVisibility());

        type(verify, R.id.phone_textView, "13955500402");
        click(verify, R.id.sendvarify_btn);
        // In this flow the unregistered tip and the sent toast differ in wording from the register
        // flow's.
        waitTip(verify, "该手机号没有注册");
        assertNull(TestHost.server().lastSmsCode("13955500402"));
        type(verify, R.id.phone_textView, phone);
        click(verify, R.id.sendvarify_btn);
        waitToast("验证码已发送！");
        type(verify, R.id.verify_textView, TestHost.server().lastSmsCode(phone));
        click(verify, R.id.next_btn);
        TestHost.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        SetPsdActivity setPsd = TestHost.next(verify, SetPsdActivity.class);
        assertEquals("重置密码", text(setPsd, R.id.setpsd_title_view));
        type(setPsd, R.id.psd_textView, "newpass1");
        type(setPsd, R.id.repsd_textView, "newpass1");
        click(setPsd, R.id.commit_btn);
        TestHost.waitFor(() -> setPsd.findViewById(R.id.success_view).getVisibility() == View.VISIBLE);
        assertEquals("重置密码成功！", text(setPsd, R.id.success_text));
        click(setPsd, R.id.success_btn);
        TestHost.next(setPsd, SettingActivity.class);
        // Public.registerTyper is back to 0 once the reset flow returns to settings.
        assertEquals(0, Public.getInstance().registerTyper);

        // The server refuses the old password and accepts the new one.
        assertTrue(serverLogin(phone, "secret1").contains("密码错误"));
        assertTrue(serverLogin(phone, "newpass1").contains("\"code\":200"));
    }

    @Test
    public void logOutReturnsToLoginAndForgetsTheSession() throws Exception {
        String phone = "13955500501";
        ActivityController<MainActivity> home = TestHost.logIn(phone);
        // A book is chosen first so that one t_learning_list row exists, and the test can show it
        // survives logout.
        TestHost.chooseBook(home, R.id.xiaoxue_view, "初级词汇");
        SettingActivity setting = settings(home.get());
        click(setting, R.id.loginout_btn);
        TestHost.next(setting, LoginActivity.class);
        assertEquals("-1", prefs().getString("userInfo", "-1"));
        assertEquals("-1", prefs().getString("isLogined", "-1"));
        assertEquals("-1", prefs().getString("firstLoginDate", "-1"));
        // Logout clears the three preference keys and sets userId to an empty string, but the
        // server account still accepts secret1.
        assertEquals("", Public.getInstance().userId);
        // Local study data stays; the account stays on the server.
        assertEquals(1, rows("t_learning_list"));
        assertTrue(serverLogin(phone, "secret1").contains("\"code\":200"));
    }

    private static int rows(String table) {
        // count(*) always yields one row, so moveToFirst succeeds and an empty table gives 0. The
        // query runs on the app's own open database, and try-with-resources closes the cursor.
        try (android.database.Cursor c = Public.getInstance().dbHelper.db.rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServerAndWipesLocalData() throws Exception {
        String phone = "13955500601";
        ActivityController<MainActivity> home = TestHost.logIn(phone);
        TestHost.chooseBook(home, R.id.xiaoxue_view, "初级词汇");
        assertEquals(1, rows("t_learning_list"));
        SettingActivity setting = settings(home.get());

        click(setting, R.id.loginoff_btn);
        // The confirm dialog is the latest dialog after the click. Cancelling closes it and
        // deletes nothing, as the server still accepts the login.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("注销将销毁您的所有数据，确定要注销用户吗？", ((TextView) confirm.findViewById(R.id.dialog_title)).getText().toString());
        confirm.findViewById(R.id.cancle_btn).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(serverLogin(phone, "secret1").contains("\"code\":200"));

        click(setting, R.id.loginoff_btn);
        // Confirming removes the server account, after which login answers "unregistered". It
        // clears the three preference keys and empties t_learning_list, t_user, t_setting and
        // t_date.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        TestHost.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        TestHost.next(setting, LoginActivity.class);
        assertTrue(serverLogin(phone, "secret1").contains("该手机号未注册"));
        assertEquals("-1", prefs().getString("userInfo", "-1"));
        assertEquals("-1", prefs().getString("isLogined", "-1"));
        assertEquals("-1", prefs().getString("firstLoginDate", "-1"));
        assertEquals(0, rows("t_learning_list"));
        assertEquals(0, rows("t_user"));
        assertEquals(0, rows("t_setting"));
        assertEquals(0, rows("t_date"));
    }

    /**
     * Even with no book chosen, one t_setting row exists after login, and deletion removes it.
     */
    @Test
    public void deletingTheAccountBeforeChoosingABookWipesItsSettingsToo() throws Exception {
        ActivityController<MainActivity> home = TestHost.logIn("13955500602");
        SettingActivity setting = settings(home.get());
        assertEquals(1, rows("t_setting"));
        click(setting, R.id.loginoff_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        TestHost.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        TestHost.next(setting, LoginActivity.class);
        assertEquals(0, rows("t_setting"));
    }

    @Test
    public void meTabShowsTheTrialAndTheVipScreenSelectsACardButStaysUnpaid() throws Exception {
        String phone = "13955500701";
        ActivityController<MainActivity> home = TestHost.logIn(phone);
        MainActivity main = home.get();
        // vippayrecord/list answers unpaid, so the trial check runs on the stored first login (today).
        TestHost.waitFor(() -> Public.getInstance().lastDays != 0);
        click(main, R.id.bottom_me);
        // The phone shows its first three and last four digits with four stars between them.
        assertEquals("139****0701", text(main, R.id.phone_view));
        assertEquals("试用剩余10天", text(main, R.id.huiyuan_state_text));
        assertFalse(Public.getInstance().hasPast);

        click(main, R.id.huiyuan_textView);
        // The VIP screen is built from the started intent with its own controller, instead of
        // TestHost.next, so the test can pause and resume it later.
        ActivityController<VipActivity> vipController =
                Robolectric.buildActivity(VipActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        VipActivity vip = vipController.get();
        RecyclerView cards = vip.findViewById(R.id.vip_recyclerview);
        // Cards come from a network answer; waiting for three items and then laying out the window
        // lets RecyclerView create the child views that getChildAt returns.
        TestHost.waitFor(() -> cards.getAdapter().getItemCount() == 3);
        layOut(vip);
        assertEquals(3, cards.getChildCount());
        assertEquals("¥12", ((TextView) cards.getChildAt(0).findViewById(R.id.price_text)).getText().toString());

        // Buying with no card selected shows tip_text and starts no activity.
        click(vip, R.id.buy_btn);
        assertEquals(View.VISIBLE, vip.findViewById(R.id.tip_text).getVisibility());
        assertNull(shadowOf(vip).getNextStartedActivity());

        // Tapping card 0 and then card 1 moves the selection, so only card 1 has the selected
        // background.
        cards.getChildAt(0).performClick();
        cards.getChildAt(1).performClick();
        assertEquals(R.drawable.vip_cell_normal, background(cards, 0));
        assertEquals(R.drawable.vip_cell_selected, background(cards, 1));
        click(vip, R.id.buy_btn);
        PayTypeActivity pay = TestHost.next(vip, PayTypeActivity.class);
        assertEquals("会员卡：2", text(pay, R.id.pay_card_text));
        // Paying is refused with a toast that nothing was paid, and the back button finishes the
        // pay screen.
        click(pay, R.id.pay_btn);
        assertEquals("支付服务不可用，未支付", ShadowToast.getTextOfLatestToast());
        click(pay, R.id.pay_back_btn);
        assertTrue(pay.isFinishing());

        // Resuming re-runs the pay record query. isVip stays "0", userInfo still ends with ",0",
        // and card 1 shows its price again after layout.
        vipController.pause().resume();
        TestHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());   // vippayrecord/list answered
        assertEquals("0", Public.getInstance().isVip);
        assertTrue(prefs().getString("userInfo", "").endsWith(",0"));
        layOut(vip);
        assertEquals("¥30", ((TextView) cards.getChildAt(1).findViewById(R.id.price_text)).getText().toString());

        // A second tap on the selected card clears the choice.
        cards.getChildAt(1).performClick();
        // With the selection cleared, buying again starts nothing.
        click(vip, R.id.buy_btn);
        assertNull(shadowOf(vip).getNextStartedActivity());
    }

    /**
     * Reads the drawable resource the card background was created from, to tell the selected state
     * from the normal one.
     */
    private static int background(RecyclerView cards, int row) {
        return shadowOf(cards.getChildAt(row).findViewById(R.id.vip_item_bg).getBackground()).getCreatedFromResId();
    }

    /**
     * Idles first so pending adapter updates apply, then measures and lays out the window at an
     * exact 1080 by 1920 pixels. This lets RecyclerView create and bind child views the tests can
     * read.
     */
    private static void layOut(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aPaidUserSeesNoTrialAndCannotBuyAgain() throws Exception {
        String phone = "13955500801";
        ActivityController<MainActivity> home = TestHost.logIn(phone);
        MainActivity main = home.get();
        TestHost.waitFor(() -> Public.getInstance().lastDays != 0);
        // A pay record added on the server after login takes effect only when the home screen
        // resumes and queries again. After that, isVip is "1" and userInfo ends with ",1".
        TestHost.server().addPayRecord(Public.getInstance().userId);
        home.pause().resume();
        TestHost.waitFor(() -> "1".equals(Public.getInstance().isVip));
        assertEquals("1," + phone + "," + Public.getInstance().userId + ",1", prefs().getString("userInfo", ""));
        click(main, R.id.bottom_me);
        // A paid user sees no trial line on the Me tab: the view is GONE, not just empty.
        assertEquals(View.GONE, main.findViewById(R.id.huiyuan_state_text).getVisibility());

        click(main, R.id.huiyuan_textView);
        VipActivity vip = TestHost.next(main, VipActivity.class);
        RecyclerView cards = vip.findViewById(R.id.vip_recyclerview);
        TestHost.waitFor(() -> cards.getAdapter().getItemCount() == 3);
        layOut(vip);
        // The first card shows a bought label instead of a price. Selecting it and tapping buy
        // starts no activity and shows a dialog instead.
        assertEquals("已购买", ((TextView) cards.getChildAt(0).findViewById(R.id.price_text)).getText().toString());
        cards.getChildAt(0).performClick();
        click(vip, R.id.buy_btn);
        assertNull(shadowOf(vip).getNextStartedActivity());
        Dialog bought = ShadowDialog.getLatestDialog();
        assertTrue(bought.isShowing());
    }
}
