package com.selrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PublicTravelTest {

	// This machine; the app's own server is not part of the project.
	static final String ROOT = "http://localhost:8088/PubTravelMoblie/";

	static final int[] TITLES = { R.id.titleselect1, R.id.titleselect2, R.id.titleselect3, R.id.titleselect4 };
	static final int[] TABS = { R.id.bottomselect1, R.id.bottomselect2, R.id.bottomselect3 };
	// Each tab's title and content, in the order of TABS.
	static final int[][] TAB_VIEWS = { { R.id.titleselect, R.id.wvtitle1 }, { R.id.titleshow2, R.id.wvtitle2 },
			{ R.id.titleshow3, R.id.hdjl } };

	/** Starts the app as the host does, from the manifest's launch intent; the welcome shows. */
	@SuppressWarnings("unchecked")
	static PublicTravel launch(String rootPath) throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.selrotra");
		intent.putExtra("rootPath", rootPath);
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return (PublicTravel) Robolectric.buildActivity(main, intent).setup().get();
	}

	/** Lets the welcome pass and the two first pages load. */
	static PublicTravel waitForMain(PublicTravel a) throws Exception {
		waitFor(() -> a.wvtitle2 != null && shadowOf(a.wvtitle1).getLastLoadedUrl() != null
				&& shadowOf(a.wvtitle2).getLastLoadedUrl() != null);
		return a;
	}

	static PublicTravel start() throws Exception {
		return waitForMain(launch(ROOT));
	}

	/** Runs the main looper for the app's own threads until done holds. */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitForUrl(WebView v, String url) throws Exception {
		waitFor(() -> url.equals(shadowOf(v).getLastLoadedUrl()));
	}

	static void click(PublicTravel a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays the engine's report that the page has loaded to the given percentage. */
	static void progress(WebView v, int percent) {
		shadowOf(v).getWebChromeClient().onProgressChanged(v, percent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean back(PublicTravel a) {
		boolean handled = a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		return handled;
	}

	/** True when the exit dialog is the dialog showing last; it is closed again. */
	static boolean exitAsked() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		boolean asked = d != null && d.isShowing() && !(d instanceof ProgressDialog);
		if (asked) {
			d.dismiss();
		}
		return asked;
	}

	static int drawableOf(PublicTravel a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Of all titles and contents, exactly the given ones are visible. */
	static void assertOnlyShown(PublicTravel a, int... shown) {
		for (int id : new int[] { R.id.titleselect, R.id.titleshow2, R.id.titleshow3, R.id.wvtitle1, R.id.wvtitle2,
				R.id.hdjl, R.id.wvtitle3 }) {
			int expected = Arrays.stream(shown).anyMatch(s -> s == id) ? View.VISIBLE : View.GONE;
			assertEquals(a.getResources().getResourceEntryName(id), expected, a.findViewById(id).getVisibility());
		}
	}

	static Intent started(PublicTravel a, int id) {
		click(a, id);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void launchShowsWelcomeThenTheFirstPagesWithLoadingDialog() throws Exception {
		PublicTravel a = launch(ROOT);
		ImageView welcome = (ImageView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.welcome, shadowOf(welcome.getDrawable()).getCreatedFromResId());
		waitForMain(a);
		assertEquals(ROOT + "index.jsp?type=1", shadowOf(a.wvtitle1).getLastLoadedUrl());
		assertEquals(ROOT + "index2.jsp", shadowOf(a.wvtitle2).getLastLoadedUrl());
		assertOnlyShown(a, TAB_VIEWS[0]);
		assertTrue(a.title1pd.isShowing());
		progress(a.wvtitle1, 60);
		assertTrue(a.title1pd.isShowing());
		progress(a.wvtitle1, 100);
		assertFalse(a.title1pd.isShowing());
	}
}
