package router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.didi.drouter.router.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Uris reach the classes annotated for them through the router table: the cast api route
 * ("cloudhub://common/api/<api>", CastRouter) answers the api named in the uri.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTableTest {

    private Result open(String uri) {
        AtomicReference<Result> answer = new AtomicReference<>();
        RouterUtils.openUri(RuntimeEnvironment.getApplication(), uri, Bundle.EMPTY, answer::set);
        assertNotNull(answer.get());
        return answer.get();
    }

    @Test
    public void apiRouteAnswersTheApiNamedInTheUri() {
        Result result = open("cloudhub://common/api/checkCastOn");
        assertEquals(1, result.getRouterSize());
        assertEquals(true, result.getAddition("success"));
        assertEquals(false, result.getAddition("data"));

        Result unknown = open("cloudhub://common/api/noSuchApi");
        assertEquals(false, unknown.getAddition("success"));
    }

    @Test
    public void apiRouteTakesTheApiFromAUriWithATrailingSlash() {
        assertEquals(true, open("cloudhub://common/api/checkCastOn/").getAddition("success"));
    }

    @Test
    public void uriWithoutRouteIsTakenByNothing() {
        assertEquals(0, open("cloudhub://no/such/page?x=1").getRouterSize());
    }
}
