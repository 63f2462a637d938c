/*
 * Tests that a request sent through OkGo with a NetCallBacks callback ends in exactly one outcome.
 * On success the callback gets the parsed Model, and on failure it gets the error Response. The
 * shared callback stores whichever outcome arrives and sets done. Backend.await pumps the main
 * looper until done is set, so the asserts run after delivery.
 */
package com.cylavia.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cylavia.core.Backend;
import com.cylavia.core.address.Address;
import com.cylavia.core.model.Model;
import com.cylavia.core.model.NewVersionBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A request through OkGo and NetCallBacks comes back as the Model envelope the callback declares. */
@RunWith(RobolectricTestRunner.class)
public class NetCallBacksTest {
    /**
     * JUnit builds a new test instance for each test, so these fields start null and false every
     * time.
     */
    private Model<List<NewVersionBean>> result;
    private Response<Model<List<NewVersionBean>>> error;
    private boolean done;

    @Before
    public void startBackend() {
        // Backend.get starts the test backend once per run, and later calls reuse it.
        Backend.get();
    }

    /**
     * Both branches set done, so the wait ends on an error as well as on a result.
     */
    private NetCallBacks<Model<List<NewVersionBean>>> callback() {
        return new NetCallBacks<Model<List<NewVersionBean>>>() {
            @Override
            public void onResult(Model<List<NewVersionBean>> model) {
                result = model;
                done = true;
            }

            @Override
            public void onError(Response<Model<List<NewVersionBean>>> response) {
                error = response;
                done = true;
            }
        };
    }

    @Test
    public void envelopeIsParsedIntoTheDeclaredBean() {
        OkGo.<Model<List<NewVersionBean>>>post(Address.TeacherAddress.URL_CHECK_NEW_VERSION).execute(callback());
        Backend.await(() -> done);
        assertNull(error);
        assertTrue(result.success);
        assertEquals("2.0.4", result.entity.get(0).versionNo);
        // The download link must start with the test backend's apk/ URL, which shows the entity
        // came from that server's answer.
        assertTrue(result.entity.get(0).downloadUrl.startsWith(Backend.get().url("apk/")));
    }

    @Test
    public void endpointWithoutAnswerReachesOnError() {
        // The backend has no answer at this path, so the callback must report an error and leave
        // result null.
        OkGo.<Model<List<NewVersionBean>>>get(Address.TeacherAddress.URL_CHECK_NEW_VERSION + "/missing").execute(callback());
        Backend.await(() -> done);
        assertNull(result);
        assertNotNull(error);
    }

    @Test
    public void bodyThatIsNoEnvelopeReachesOnError() {
        // an image is no JSON: Convert throws, and the callback reports an error instead of a result
        OkGo.<Model<List<NewVersionBean>>>get(Backend.get().url("img/pic.png")).execute(callback());
        Backend.await(() -> done);
        assertNull(result);
        assertNotNull(error);
    }
}
