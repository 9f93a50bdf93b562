package pro.jalbevik.radmirclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import pro.jalbevik.radmirclub.ORM.HelperFactory;

public class FirstStartTest extends AppTestCase {

    @Test
    public void firstStartReachesMainScreenWithServerData() throws Exception {
        startToMain();
        assertEquals("Selfie at the bar", text(activity().getWindow().getDecorView(), R.id.selfieName));
        assertEquals("Welcome present", text(activity().getWindow().getDecorView(), R.id.tvFirstPresent));
        assertEquals(View.VISIBLE, find(R.id.idNews4).getVisibility());
        assertEquals(4, HelperFactory.getHelper().getNewsDAO().getAllNews().size());
        assertTrue(HelperFactory.getHelper().getGoodsDAO().getAllGoods().size() > 0);
        assertEquals("en", SharedPreferencesAPI.getLanguage());
        assertEquals(1, SharedPreferencesAPI.getInstall());
    }
}
