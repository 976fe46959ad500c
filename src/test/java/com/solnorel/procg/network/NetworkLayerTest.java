package com.solnorel.procg.network;

import static com.solnorel.procg.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonSyntaxException;
import com.solnorel.procg.TestSupport;
import com.solnorel.procg.common.NetworkConfig;
import com.solnorel.procg.db.entity.ClassForFreeInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.network.exception.ApiException;
import com.solnorel.procg.viewmodels.UserViewModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    @ClassRule
    public static final TestSupport.Backend backend = new TestSupport.Backend();

    @Test
    public void viewModelGetsDataAndTheServersMessage() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserViewModel model = new UserViewModel();
        model.setLifecycleOwner(screen);
        List<JsonResult<ArrayList<ClassForFreeInfo>>> got = new ArrayList<>();
        model.getFreeClassList().observe(screen, got::add);

        model.loadFreeCourseDetail("f1");
        JsonResult<ArrayList<ClassForFreeInfo>> result = await(got);
        assertEquals(1, result.status);
        assertEquals(2, result.data.size());

        got.clear();
        model.loadFreeCourseDetail("f9");
        result = await(got);
        assertEquals(0, result.status);
        assertEquals("课程不存在", result.message);
    }

    @Test
    public void transportErrorsAreRetriedThenShownAsConnectFailure() {
        AtomicInteger calls = new AtomicInteger();
        ApiException e = awaitError(Observable.defer(() -> {
            calls.incrementAndGet();
            return Observable.error(new ConnectException("refused"));
        }));
        assertEquals(NetworkConfig.retryCount + 1, calls.get());
        assertEquals(2, e.getCode());
        assertEquals("连接失败", e.getDisplayMessage());
    }

    @Test
    public void emptyAndUnreadableAnswersFailAtOnce() {
        AtomicInteger calls = new AtomicInteger();
        ApiException e = awaitError(Observable.defer(() -> {
            calls.incrementAndGet();
            return Observable.just("");
        }));
        assertEquals(1, calls.get());
        assertEquals(5, e.getCode());
        assertEquals("数据错误", e.getDisplayMessage());

        assertEquals(3, awaitError(Observable.error(new JsonSyntaxException("not json"))).getCode());
    }

    private static <T> T await(List<T> got) {
        waitFor(10_000, () -> !got.isEmpty());
        assertFalse("no answer reached the observer", got.isEmpty());
        return got.get(0);
    }

    private static ApiException awaitError(Observable<Object> source) {
        TestObserver<Object> observer = RequestTransformer.getInstance().applyRequestPolicy(source).test();
        waitFor(10_000, observer::isTerminated);
        observer.assertNoValues();
        return (ApiException) observer.errors().get(0);
    }
}
