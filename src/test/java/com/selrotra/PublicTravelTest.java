/*
 * Robolectric tests drive PublicTravel as the host would. launch starts it from the manifest's
 * launch intent with a rootPath extra, and waitForMain lets the welcome pass. Each test then
 * clicks, feeds load progress or back keys, and checks visibility, drawables, dialogs, loaded URLs
 * and started intents. Every helper idles the main looper after acting, so work the activity
 * posted has run before anything is asserted. Results from the app's own threads are awaited
 * through waitFor.
 */
package com.selrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

	/**
	 * Title buttons of tab 1; button n-1 makes wvtitle1 load index.jsp with type=n.
	 */
	static final int[] TITLES = { R.id.titleselect1, R.id.titleselect2, R.id.titleselect3, R.id.titleselect4 };
	/**
	 * Bottom tab buttons, in the same order as TAB_VIEWS.
	 */
	static final int[] TABS = { R.id.bottomselect1, R.id.bottomselect2, R.id.bottomselect3 };
	// Each tab's title and content, in the order of TABS.
	static final int[][] TAB_VIEWS = { { R.id.titleselect, R.id.wvtitle1 }, { R.id.titleshow2, R.id.wvtitle2 },
			{ R.id.titleshow3, R.id.hdjl } };

	/** Starts the app as the host does, from the manifest's launch intent; the welcome shows. */
	@SuppressWarnings("unchecked")
	static PublicTravel launch(String rootPath) throws Exception {
		// Resolves the launcher activity from the manifest, so the test starts whatever activity
		// the manifest declares rather than naming one.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.selrotra");
		// Every URL the tests expect is built from this rootPath.
		intent.putExtra("rootPath", rootPath);
		// The activity class is loaded by the resolved name, and the result is cast to
		// PublicTravel; setup() takes it through create, start and resume.
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return (PublicTravel) Robolectric.buildActivity(main, intent).setup().get();
	}

	/** Lets the welcome pass and the two first pages load. */
	static PublicTravel waitForMain(PublicTravel a) throws Exception {
		// The main screen counts as ready once wvtitle2 exists and both first WebViews have been
		// given a URL; the null check comes first so shadowOf is only reached with a built view.
		waitFor(() -> a.wvtitle2 != null && shadowOf(a.wvtitle1).getLastLoadedUrl() != null
				&& shadowOf(a.wvtitle2).getLastLoadedUrl() != null);
		return a;
	}

	static PublicTravel start() throws Exception {
		return waitForMain(launch(ROOT));
	}

	/** Runs the main looper for the app's own threads until done holds. */
	static void waitFor(BooleanSupplier done) throws Exception {
		// At most 1000 rounds of a 10 ms sleep, about ten seconds; the sleep lets background
		// threads post their results, and idle then runs them.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition never held within the rounds.
		assertTrue(done.getAsBoolean());
		// Runs whatever the final step posted before the caller asserts.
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
		// Robolectric's WebView neither loads pages nor reports progress, so the WebChromeClient
		// the activity registered is called directly.
		shadowOf(v).getWebChromeClient().onProgressChanged(v, percent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean back(PublicTravel a) {
		// Calls onKeyDown directly rather than dispatching, so the test sees whether the activity
		// claimed the key.
		boolean handled = a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		return handled;
	}

	/** True when the exit dialog is the dialog showing last; it is closed again. */
	static boolean exitAsked() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is an AlertDialog, so a showing loading dialog would otherwise be
		// mistaken for the exit question.
		boolean asked = d != null && d.isShowing() && !(d instanceof ProgressDialog);
		if (asked) {
			// Dismissing means a later call is true only if a new dialog has shown.
			d.dismiss();
		}
		return asked;
	}

	static int drawableOf(PublicTravel a, int id) {
		// Gives the R.drawable id the image was created from, for comparison with the expected
		// plain or selected picture.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Of all titles and contents, exactly the given ones are visible. */
	static void assertOnlyShown(PublicTravel a, int... shown) {
		// wvtitle3 is in no TAB_VIEWS entry; it is expected visible only when named explicitly.
		for (int id : new int[] { R.id.titleselect, R.id.titleshow2, R.id.titleshow3, R.id.wvtitle1, R.id.wvtitle2,
				R.id.hdjl, R.id.wvtitle3 }) {
			int expected = Arrays.stream(shown).anyMatch(s -> s == id) ? View.VISIBLE : View.GONE;
			assertEquals(a.getResources().getResourceEntryName(id), expected, a.findViewById(id).getVisibility());
		}
	}

	/** A WebView that notes the thread that starts its load. */
	static class Probe extends WebView {
		Thread loader;

		Probe(Context c) {
			super(c);
		}

		@Override
		public void loadUrl(String url) {
			// Records the calling thread so a test can check which thread started the load.
			loader = Thread.currentThread();
			super.loadUrl(url);
		}
	}

	static Intent started(PublicTravel a, int id) {
		click(a, id);
		// Consumes the next started intent, or gives null when the click started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void launchShowsWelcomeThenTheFirstPagesWithLoadingDialog() throws Exception {
		PublicTravel a = launch(ROOT);
		// Before waitForMain the welcome image is the first child of the content view.
		ImageView welcome = (ImageView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.welcome, shadowOf(welcome.getDrawable()).getCreatedFromResId());
		waitForMain(a);
		assertEquals(ROOT + "index.jsp?type=1", shadowOf(a.wvtitle1).getLastLoadedUrl());
		assertEquals(ROOT + "index2.jsp", shadowOf(a.wvtitle2).getLastLoadedUrl());
		assertOnlyShown(a, TAB_VIEWS[0]);
		assertTrue(a.title1pd.isShowing());
		// The loading dialog stays up at 60 percent and closes only at 100.
		progress(a.wvtitle1, 60);
		assertTrue(a.title1pd.isShowing());
		progress(a.wvtitle1, 100);
		assertFalse(a.title1pd.isShowing());
	}

	@Test
	public void titleTabLoadsItsTypeAndIsTheOnlyOneHighlighted() throws Exception {
		PublicTravel a = start();
		int[] plain = { R.drawable.title1, R.drawable.title2, R.drawable.title3, R.drawable.title4 };
		int[] selected = { R.drawable.title11, R.drawable.title21, R.drawable.title31, R.drawable.title41 };
		// Starting from type 1, choosing 3 then 2 makes each click change the URL, so waitForUrl
		// proves the click caused the load.
		for (int n : new int[] { 3, 2 }) {
			click(a, TITLES[n - 1]);
			waitForUrl(a.wvtitle1, ROOT + "index.jsp?type=" + n);
			for (int i = 0; i < 4; i++) {
				assertEquals(i == n - 1 ? selected[i] : plain[i], drawableOf(a, TITLES[i]));
			}
		}
	}

	@Test
	public void bottomTabShowsOnlyItsOwnTitleAndContent() throws Exception {
		PublicTravel a = start();
		int[] plain = { R.drawable.bottom1, R.drawable.bottom2, R.drawable.bottom3 };
		int[] selected = { R.drawable.bottom11, R.drawable.bottom21, R.drawable.bottom31 };
		// The order 1, 2, 0 visits every tab and ends on the first, whose highlight starts out
		// selected.
		for (int t : new int[] { 1, 2, 0 }) {
			click(a, TABS[t]);
			assertOnlyShown(a, TAB_VIEWS[t]);
			for (int i = 0; i < 3; i++) {
				assertEquals(i == t ? selected[i] : plain[i], drawableOf(a, TABS[i]));
			}
		}
		// 软件说明's page belongs to tab 3 only, and tab 3 opens on the menu again.
		click(a, TABS[2]);
		// rjsm swaps tab 3's menu for wvtitle3; switching away and back must show the menu hdjl
		// again.
		click(a, R.id.rjsm);
		click(a, TABS[0]);
		assertOnlyShown(a, TAB_VIEWS[0]);
		click(a, TABS[2]);
		assertOnlyShown(a, TAB_VIEWS[2]);
	}

	@Test
	public void linkInAPageLoadsInItsOwnWebViewWithItsLoadingDialog() throws Exception {
		PublicTravel a = start();
		WebView[] views = { a.wvtitle1, a.wvtitle2, a.wvtitle3 };
		ProgressDialog[] dialogs = { a.title1pd, a.title2pd, a.title3pd };
		for (int i = 0; i < 3; i++) {
			String url = ROOT + "news.jsp?id=" + i;
			progress(views[i], 100);
			assertFalse(dialogs[i].isShowing());
			// True means the client handled the URL itself; the load may arrive later through the
			// main looper, hence waitForUrl.
			assertTrue(shadowOf(views[i]).getWebViewClient().shouldOverrideUrlLoading(views[i], url));
			waitForUrl(views[i], url);
			assertTrue(dialogs[i].isShowing());
			// The page is loaded on the main thread, as a WebView requires.
			Probe probe = new Probe(a);
			// The probe is passed as the view, so the recorded thread shows where loadUrl was
			// called from.
			shadowOf(views[i]).getWebViewClient().shouldOverrideUrlLoading(probe, url);
			waitForUrl(probe, url);
			assertEquals(Looper.getMainLooper().getThread(), probe.loader);
		}
	}

	@Test
	public void menuLinkOpensItsSiteOutsideTheApp() throws Exception {
		PublicTravel a = start();
		click(a, TABS[2]);
		int[] links = { R.id.jtyst, R.id.wap, R.id.sina, R.id.tx };
		String[] urls = { "http://www.transit.example/", "http://wap.transit.example", "http://weibo.com/transitinfo",
				"http://t.qq.com/transitinfo" };
		for (int i = 0; i < links.length; i++) {
			// Each menu entry must hand its site to another app through an ACTION_VIEW intent.
			Intent intent = started(a, links[i]);
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(urls[i], intent.getDataString());
		}
	}

	@Test
	public void softwareDescriptionOpensInTabThreeInsteadOfTheMenu() throws Exception {
		PublicTravel a = start();
		click(a, TABS[2]);
		click(a, R.id.rjsm);
		waitForUrl(a.wvtitle3, ROOT + "SoftwareDescription.jsp");
		assertOnlyShown(a, R.id.titleshow3, R.id.wvtitle3);
		assertTrue(a.title3pd.isShowing());
	}

	@Test
	public void numberDialsWhatItShows() throws Exception {
		PublicTravel a = start();
		click(a, TABS[2]);
		for (int id : new int[] { R.id.bddh, R.id.fwdh, R.id.lxdh }) {
			Intent intent = started(a, id);
			assertEquals(Intent.ACTION_DIAL, intent.getAction());
			// The dialled number is exactly the text the view shows, prefixed with tel:.
			assertEquals("tel:" + ((TextView) a.findViewById(id)).getText(), intent.getDataString());
		}
	}

	/** Back on a tab's WebView asks to exit on its home page, even with history, else goes back. */
	static void assertBackOnPages(PublicTravel a, WebView v, ProgressDialog pd, String home) {
		// After the two pushes, home is the current entry and news.jsp lies behind it.
		ShadowWebView engine = shadowOf(v);
		engine.pushEntryToHistory(ROOT + "news.jsp");
		engine.pushEntryToHistory(home);
		// On the home page back asks to exit even though there is history to go back to.
		assertTrue(back(a));
		assertTrue(exitAsked());
		// Now the current page is not home, so back should go back instead.
		engine.pushEntryToHistory(ROOT + "news.jsp?id=2");
		progress(v, 100);
		assertTrue(back(a));
		assertFalse(exitAsked());
		assertEquals(home, v.getUrl());
		assertTrue(pd.isShowing());
	}

	@Test
	public void backKeyGoesBackAPageOrAsksToExit() throws Exception {
		PublicTravel a = start();
		// Tab 1 with no history asks to exit, whatever page it shows.
		a.wvtitle1.loadUrl(ROOT + "news.jsp");
		assertTrue(back(a));
		assertTrue(exitAsked());
		// index.jsp with type 3 serves as tab 1's home here, not only the type 1 page first
		// loaded.
		assertBackOnPages(a, a.wvtitle1, a.title1pd, ROOT + "index.jsp?type=3");
		click(a, TABS[1]);
		assertBackOnPages(a, a.wvtitle2, a.title2pd, ROOT + "index2.jsp");
		// Tab 3: back from the page returns to the menu, back on the menu asks to exit.
		click(a, TABS[2]);
		click(a, R.id.rjsm);
		assertTrue(back(a));
		assertFalse(exitAsked());
		assertOnlyShown(a, TAB_VIEWS[2]);
		assertTrue(back(a));
		assertTrue(exitAsked());
		// Other keys are passed on.
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(exitAsked());
		// Back on the welcome leaves the app, and the main screen is not built after it.
		a = launch(ROOT);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// Sleeps and idles so that work posted during the welcome gets its chance to run; wvtitle1
		// must still be absent afterwards.
		Thread.sleep(4000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(a.findViewById(R.id.wvtitle1));
	}

	@Test
	public void exitDialogFinishesOnlyOnYes() throws Exception {
		PublicTravel a = start();
		back(a);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The exit dialog's title and message text must match exactly.
		assertEquals("退出", shadowOf(d).getTitle());
		assertEquals("是否退出公众出行?", shadowOf(d).getMessage());
		assertEquals("否", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertFalse(a.isFinishing());
		// Choosing No leaves both the app and tab 1's page as they were.
		assertEquals(ROOT + "index.jsp?type=1", a.wvtitle1.getUrl());
		back(a);
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是", d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the Yes button finishes the activity.
		assertTrue(a.isFinishing());
	}
}
