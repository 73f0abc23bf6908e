package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickyLiveDataTest {
    @Test
    public void postedValuesReachObserversOnceEach() {
        StickyLiveData<Integer> data = new StickyLiveData<>();
        List<Integer> seen = new ArrayList<>();
        data.observeForever(seen::add);
        data.postValue(1);
        ShadowLooper.idleMainLooper();
        // A second 1 and then a 2 are posted before the looper runs, and the observer must end up
        // with only 2 from this pair, so the list reads [1, 2].
        data.postValue(1);
        data.postValue(2);
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(2), data.getValue());
        assertEquals(List.of(1, 2), seen);
    }
}
