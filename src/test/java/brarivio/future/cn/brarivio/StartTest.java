package brarivio.future.cn.brarivio;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import brarivio.future.cn.brarivio.home.cheyuan.HuoyuanFragment;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {
    @Test
    public void appStartsAndShowsTheGoodsList() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        final MainActivity main = start(MainActivity.class);
        waitFor("goods rows", () -> {
            ListView list = main.findViewById(R.id.listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2;
        });
    }
}
