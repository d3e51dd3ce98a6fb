package com.selrotra;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -q test -Dtest=Launch [-DrootPath=...]` does the host's part, starting the app
 * from its launch intent, and prints what the screen shows once the welcome has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		PublicTravel a = PublicTravelTest.waitForMain(
				PublicTravelTest.launch(System.getProperty("rootPath", PublicTravelTest.ROOT)));
		System.out.println(a.getTitle() + " (" + a.getComponentName().getClassName() + ")");
		for (int id : new int[] { R.id.wvtitle1, R.id.wvtitle2, R.id.wvtitle3, R.id.hdjl }) {
			View v = a.findViewById(id);
			System.out.println(a.getResources().getResourceEntryName(id)
					+ (v.getVisibility() == View.VISIBLE ? " showing" : " hidden")
					+ (v instanceof WebView ? ", given " + shadowOf((WebView) v).getLastLoadedUrl() : ""));
		}
	}
}
