/*
 * Tests the network layer from two ends: UserViewModel loading through Retrofit from the backend
 * replacement, started once per class by the class rule, and RequestTransformer's request policy
 * applied to hand-made Observables to check retries and error mapping. LiveData answers are
 * collected into lists observed by a set-up FragmentActivity. The await helper polls through
 * waitFor, which keeps draining the main looper so posted deliveries arrive. A further check
 * covers a ProgressRequestBody written more than once.
 */
package com.solnorel.procg.network;

import static com.solnorel.procg.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonSyntaxException;
import com.solnorel.procg.TestSupport;
import com.solnorel.procg.common.NetworkConfig;
import com.solnorel.procg.db.entity.ClassForFreeInfo;
import com.solnorel.procg.db.entity.ClassForLiveInfo;
import com.solnorel.procg.db.entity.ClassForReplayInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.network.exception.ApiException;
import com.solnorel.procg.progress.ProgressRequestBody;
import com.solnorel.procg.viewmodels.UserViewModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    @ClassRule
    public static final TestSupport.Backend backend = new TestSupport.Backend();

    @Test
    public void viewModelGetsDataAndTheServersMessage() {
        // setup() brings the activity to resumed, and LiveData only delivers to an owner that is
        // at least started.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserViewModel model = new UserViewModel();
        model.setLifecycleOwner(screen);
        List<JsonResult<ArrayList<ClassForFreeInfo>>> got = new ArrayList<>();
        model.getFreeClassList().observe(screen, got::add);

        // f1 yields status 1 with two entries. f9 yields status 0 with the server's message passed
        // through unchanged.
        model.loadFreeCourseDetail("f1");
        JsonResult<ArrayList<ClassForFreeInfo>> result = await(got);
        assertEquals(1, result.status);
        assertEquals(2, result.data.size());

        // Cleared so the next await returns the f9 answer, not the stale f1 one.
        got.clear();
        model.loadFreeCourseDetail("f9");
        result = await(got);
        assertEquals(0, result.status);
        assertEquals("课程不存在", result.message);
    }

    @Test
    public void liveAndReplayDetailsLoadedTogetherBothArrive() {
        TestSupport.signIn("13800000001", "123456");
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserViewModel model = new UserViewModel();
        model.setLifecycleOwner(screen);
        List<JsonResult<ArrayList<ClassForLiveInfo>>> live = new ArrayList<>();
        List<JsonResult<ArrayList<ClassForReplayInfo>>> replay = new ArrayList<>();
        model.getLiveClassList().observe(screen, live::add);
        model.getReplayClassList().observe(screen, replay::add);

        // Both requests are issued before either is awaited, so each LiveData must receive its own
        // answer while both are running.
        model.loadLiveClassDetail("o1001");
        model.loadReplayClassDetail("o1001");
        assertEquals(1, await(replay).status);
        assertEquals(1, await(live).status);
    }

    @Test
    public void uploadBodyIsWrittenWholeEachTimeItIsSent() throws IOException {
        // The progress callback ignores its values. The same body is written twice, and each sink
        // must receive the whole content, as happens when a request is sent again.
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("image/jpeg"), "jpeg bytes"), (progress, max) -> { });
        for (int send = 0; send < 2; send++) {
            Buffer sink = new Buffer();
            body.writeTo(sink);
            assertEquals("jpeg bytes", sink.readUtf8());
        }
    }

    @Test
    public void transportErrorsAreRetriedThenShownAsConnectFailure() {
        AtomicInteger calls = new AtomicInteger();
        // defer runs its lambda on every subscription, so calls counts the first try and each
        // retry.
        ApiException e = awaitError(Observable.defer(() -> {
            calls.incrementAndGet();
            return Observable.error(new ConnectException("refused"));
        }));
        // One first attempt plus retryCount retries, then the ConnectException is mapped to code 2
        // with its display text.
        assertEquals(NetworkConfig.retryCount + 1, calls.get());
        assertEquals(2, e.getCode());
        assertEquals("连接失败", e.getDisplayMessage());
    }

    @Test
    public void emptyAndUnreadableAnswersFailAtOnce() {
        AtomicInteger calls = new AtomicInteger();
        ApiException e = awaitError(Observable.defer(() -> {
            calls.incrementAndGet();
            // An empty answer is not retried (one call) and maps to code 5.
            return Observable.just("");
        }));
        assertEquals(1, calls.get());
        assertEquals(5, e.getCode());
        assertEquals("数据错误", e.getDisplayMessage());

        // A JsonSyntaxException maps to code 3.
        assertEquals(3, awaitError(Observable.error(new JsonSyntaxException("not json"))).getCode());
    }

    /**
     * Returns the first answer the observer received, failing if none came within 10 seconds.
     */
    private static <T> T await(List<T> got) {
        waitFor(10_000, () -> !got.isEmpty());
        assertFalse("no answer reached the observer", got.isEmpty());
        return got.get(0);
    }

    private static ApiException awaitError(Observable<Object> source) {
        // Subscribes through the request policy, waits for termination, requires no values, and
        // casts the first error. The cast fails if the policy did not wrap the error in an
        // ApiException.
        TestObserver<Object> observer = RequestTransformer.getInstance().applyRequestPolicy(source).test();
        waitFor(10_000, observer::isTerminated);
        observer.assertNoValues();
        return (ApiException) observer.errors().get(0);
    }
}
