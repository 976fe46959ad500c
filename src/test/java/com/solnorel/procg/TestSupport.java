package com.solnorel.procg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.db.entity.UserInfo;
import com.solnorel.procg.net.SessionHolder;
import com.solnorel.procg.net.api.AccountApi;
import com.solnorel.procg.repository.UserInfoRepository;
import com.solnorel.procg.utils.Md5Util;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.util.function.BooleanSupplier;

import backend.CourseBackend;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * What the test classes share: the backend replacement, waiting for the app's background work,
 * and a seed user signed in.
 */
public class TestSupport {

    /**
     * Starts the backend replacement with the seed data for a test class and points the app at it.
     */
    public static class Backend extends ExternalResource {
        private CourseBackend backend;

        @Override
        protected void before() throws Exception {
            backend = CourseBackend.start(0, new File("stubs/backend/seed.json"));
            System.setProperty("procg.base.url", "http://localhost:" + backend.port() + "/");
        }

        @Override
        protected void after() {
            backend.stop();
        }

        public String smsCode(String mobile) {
            return backend.smsCode(mobile);
        }
    }

    public static Retrofit retrofit() {
        return new Retrofit.Builder().baseUrl(System.getProperty("procg.base.url"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    public static AccountApi accountApi() {
        return retrofit().create(AccountApi.class);
    }

    /**
     * Signs in through the backend and stores the user as the app does.
     */
    public static JsonResult<UserInfo> signIn(String mobile, String password) {
        JsonResult<UserInfo> result = accountApi().loginByPassword(mobile, Md5Util.getInstance().md5(password)).blockingFirst();
        UserInfoRepository.getInstance().save(result.data);
        SessionHolder.resetSession();
        return result;
    }

    /**
     * Lets the main thread run what the background work posts until done holds, at most millis.
     */
    public static void waitFor(long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Lets the network answers arrive and the main thread run what they post, rounds of 100 ms.
     */
    public static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
