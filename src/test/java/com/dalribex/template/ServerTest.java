package com.dalribex.template;

import android.os.Looper;
import android.view.View;

import com.dalribex.template.bean.SmsLoginedBean;
import com.dalribex.template.userdata.UserData;
import com.dalribex.template.utils.UtilTools;
import com.google.gson.Gson;
import com.spi.library.a_2;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the backend stand-in runs once for the JVM with its starting data restored before each
 * test, and the app is pointed at it after the application is created, as a run does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected BackendServer server;

    @Before
    public void pointAtServer() throws Exception {
        server = BackendServer.start();
        server.reset();
        a_2.b = server.baseUrl();
        // Robolectric's clock starts anew in each test: a tap of an earlier test is no double tap here.
        UtilTools.isFastDoubleClick(View.NO_ID);
    }

    /** A form POST straight to the backend stand-in; answers its reply. */
    protected String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Stores the starting customer as a login reply would. */
    protected static void loggedIn() {
        UserData.saveUserInfo(new Gson().fromJson("{code:'10000',data:{id:'1001',remainMoney:'100.00',couponSize:'3'}}",
                SmsLoginedBean.class));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies come from the network threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
