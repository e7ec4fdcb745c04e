/*
 * Each sign-in button is clicked on a fresh LoginActivity. Success is judged by three facts
 * together: RechargeActivity is the next screen started, the sign-in screen finishes, and the
 * server answers 200 for the purse of the device token fetched before the click. WeChat's answer
 * comes back through a separate WXEntryActivity started with the reply Intent. The logout case
 * signs in with QQ again after the recharge screen logs out. Without a token, the server's refusal
 * text is shown in a toast.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J26: signing in with QQ, WeChat or Sina binds the account to this device on the server and opens
 * the recharge screen; a sign-in the server refuses leaves the user on the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private Application app;
    private LoginActivity login;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new sign-in screen is built before every test; the logout test builds a second one.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void qqSignInBindsAccountAndOpensRecharge() throws Exception {
        // The token is fetched before the click; the refusal test below skips this step and the
        // server refuses the binding.
        String token = WalletAccount.token();
        login.findViewById(R.id.LoginActivity_rl_qq).performClick();
        assertOpensRechargeSignedIn(token);
    }

    @Test
    public void qqSignInAgainAfterLogoutWhileQqSessionIsStillValid() throws Exception {
        String token = WalletAccount.token();
        login.findViewById(R.id.LoginActivity_rl_qq).performClick();
        assertOpensRechargeSignedIn(token);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        recharge.findViewById(R.id.RechargeActivity_btn_logout).performClick();
        // Logout finishes the recharge screen only asynchronously, so the test polls for that.
        ServerRule.idleUntil(recharge::isFinishing);

        // The field is replaced so the shared assertion checks that this new screen finishes.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.LoginActivity_rl_qq).performClick();
        assertOpensRechargeSignedIn(token);
    }

    @Test
    public void wechatSignInAnswersThroughWxEntryActivity() throws Exception {
        String token = WalletAccount.token();
        login.findViewById(R.id.LoginActivity_rl_wechat).performClick();

        Intent wechatAnswer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wechatAnswer.getComponent().getClassName());
        // WXEntryActivity is built with the Intent the sign-in started; it finishes at once, and
        // the recharge screen still opens.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer).setup().get();
        assertTrue(entry.isFinishing());
        assertOpensRechargeSignedIn(token);
    }

    @Test
    public void sinaSignInBindsAccountAndOpensRecharge() throws Exception {
        String token = WalletAccount.token();
        login.findViewById(R.id.LoginActivity_rl_sina).performClick();
        assertOpensRechargeSignedIn(token);
    }

    @Test
    public void signInRefusedByServerShowsMessageAndStays() throws Exception {
        // no device token: the server refuses to bind the account
        login.findViewById(R.id.LoginActivity_rl_qq).performClick();
        ServerRule.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // The toast shows the server's own message text.
        assertEquals("Invalid token.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    private void assertOpensRechargeSignedIn(String token) throws Exception {
        // peek leaves the Intent queued, so getNextStartedActivity below still returns it.
        ServerRule.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // A 200 purse status for the token shows the account is now bound on the server.
        assertEquals(200, WalletAccount.purseStatus(serverRule.server, token));
    }
}
