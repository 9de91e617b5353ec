/*
 * Robolectric tests of launch and SMS login against the ServerTest server. requestCode opens
 * LoginActivity, enters PHONE, taps next and returns the loading dialog, which must be showing.
 * smsLogin waits for the code page and first tries a wrong code. It then tries the code the server
 * last issued for PHONE and checks the user fields that were saved. Another test sends requests to
 * a port with no listener and checks the screen stays on the phone step.
 */
package com.dalribex.template;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalribex.template.ui.activity.LoginActivity;
import com.dalribex.template.ui.activity.MainActivity;
import com.dalribex.template.userdata.UserData;
import com.spi.library.a_2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 启动与短信登录：启动器打开登录页；验证码请求、错误验证码、正确验证码；服务器不可达。
 */
public class LoginTest extends ServerTest {

    /**
     * Eleven digits, so LoginPhoneView's check lets the next tap through.
     */
    private static final String PHONE = "13800000000";

    /**
     * Set by requestCode; text and enterCode read from it.
     */
    private LoginActivity login;

    @Test
    public void launcherShowsLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolves the launcher from the manifest instead of naming it, so the test checks what
        // launch really opens.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        assertTrue(activity instanceof LoginActivity);
        assertTrue(activity.findViewById(R.id.et_phone).isShown());
        assertFalse(activity.findViewById(R.id.et_vc).isShown());
    }

    @Test
    public void smsLogin() throws Exception {
        final Dialog loading = requestCode();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.findViewById(R.id.et_vc).isShown();
            }
        });
        assertFalse(loading.isShowing());
        assertEquals("验证码已发送至 " + PHONE, text(R.id.tv_phone));
        assertFalse(login.findViewById(R.id.et_phone).isShown());

        // 错误验证码：显示服务器的提示，停在验证码页
        String code = server.lastCode(PHONE);
        // Picks a code that cannot equal the issued one: 000000, or 111111 if 000000 was the
        // issued code.
        enterCode(code.equals("000000") ? "111111" : "000000");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(R.id.tv_error).length() > 0;
            }
        });
        assertEquals("验证码错误", text(R.id.tv_error));
        // The same message appears in tv_error and as a toast.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The user ID is still "-1" after the wrong code; it changes only after the right one
        // below.
        assertEquals("-1", UserData.getUserID());

        // 正确验证码：保存用户并进入主界面
        enterCode(code);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // Success starts MainActivity, finishes the login screen and saves the user ID, coupon
        // count and balance.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", UserData.getUserID());
        assertEquals("3", UserData.getCouponsize());
        assertEquals("100.00", UserData.getRemainMoney());
    }

    @Test
    public void unreachableServerClosesDialogAndStaysOnPhone() throws Exception {
        // Port 0 gets a free port, and closing it right away leaves nothing listening there, so
        // connections are refused.
        ServerSocket socket = new ServerSocket(0);
        a_2.b = "http://127.0.0.1:" + socket.getLocalPort();
        socket.close();
        final Dialog loading = requestCode();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        // After the failure the phone step stays shown and the code step never appears.
        assertTrue(login.findViewById(R.id.et_phone).isShown());
        assertFalse(login.findViewById(R.id.et_vc).isShown());
    }

    /** 输入手机号点下一步，返回显示中的加载框 */
    private Dialog requestCode() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.btn_next).performClick();
        // Right after the click, the latest dialog is the loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        return loading;
    }

    private void enterCode(String code) {
        ((EditText) login.findViewById(R.id.et_vc)).setText(code);
        // LoginVcView ignores a blank code, so code must be non-empty for a request to go out.
        login.findViewById(R.id.btn_login).performClick();
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }
}
