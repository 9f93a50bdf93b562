/*
 * Checks that a bare start brings up the main activity with its drawer, content frame and
 * action-bar counter.
 */
package pro.jalbevik.radmirclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;

public class AppStartTest extends AppTestCase {

    @Test
    public void startShowsLoadingScreenWithDrawerAndActionBar() {
        MainActivity activity = start();
        assertNotNull(Application.getInstance());
        // start() does not wait for the sync, so the loading spinner is still showing.
        assertEquals(View.VISIBLE, find(R.id.progressBar).getVisibility());
        assertNotNull(find(R.id.drawer_layout));
        assertNotNull(find(R.id.content_frame));
        assertNotNull(activity.getSupportActionBar().getCustomView().findViewById(R.id.tvUsedCard));
    }
}
