/*
 * Checks the launcher screen. Its six grid tiles must show the expected labels and icons; two
 * tiles open MainActivity on a given tab, while the rest only show a toast. The back key must exit
 * only when pressed twice within three seconds.
 */
package com.belmedor.areabusassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmedor.areabusassistant.changyuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityIndexTest {

	/**
	 * setup() drives the activity through create, start and resume, so its views are ready to
	 * query.
	 */
	private ActivityIndex start() {
		return Robolectric.buildActivity(ActivityIndex.class).setup().get();
	}

	@Test
	public void tilesOpenTheirPagesOrToast() {
		ActivityIndex activity = start();
		GridView grid = activity.findViewById(R.id.gridview);
		assertEquals(6, grid.getAdapter().getCount());
		String[] labels = {"公交车", "IC卡服务", "公交时讯", "自行车", "出租车", "长途客运"};
		for (int i = 0; i < 6; i++) {
			android.view.View tile = grid.getAdapter().getView(i, null, grid);
			assertEquals(labels[i], ((TextView) tile.findViewById(R.id.item_txt)).getText().toString());
			assertTrue(((ImageView) tile.findViewById(R.id.item_icon)).getDrawable() != null);
			// getNextStartedActivity removes the intent it returns, so each click is checked on
			// its own, and a tile that starts nothing yields null.
			tile.performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (i == 0 || i == 2) {
				assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
				// Tile 0 opens frgIndex 1 and tile 2 opens frgIndex 0; a result of -1 would mean
				// the extra is missing.
				assertEquals(i == 0 ? 1 : 0, next.getIntExtra("frgIndex", -1));
			} else {
				assertNull(next);
				assertEquals("功能正在研发中,敬请期待!", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void backTwiceWithinThreeSecondsExits() throws Exception {
		ActivityIndex activity = start();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Real time passes here, which pushes the next press outside the three-second window, so
		// that press only shows the prompt again.
		Thread.sleep(3300);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse("after 3 s it asks again", activity.isFinishing());
		// This press follows the previous one at once, so it falls inside the window.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// Lets queued main-looper work run for a second after finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
