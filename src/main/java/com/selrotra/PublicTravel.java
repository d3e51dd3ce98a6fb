/*
 * Shows a welcome layout for about three seconds, then swaps in the main layout, where a bottom
 * bar switches between three sections. Each section is built around its own WebView. The top bar
 * chooses which type of index page the first WebView loads. The third section starts on a panel of
 * links and phone numbers, and one of its entries loads a page into the third WebView. Each
 * WebView has a spinner dialog driven by its own Handler: starting a load posts 0 to show it, and
 * progress reaching 100 posts 1 to hide it. The back key walks back through the visible section or
 * asks whether to exit. Every view field stays null until the delayed layout swap, so listeners
 * and onKeyDown rely on that order.
 */
package com.selrotra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PublicTravel extends Activity {

	// ----------------------页面变量定义-----------------------------------------
	private ImageView titleselect1;
	private ImageView titleselect2;
	private ImageView titleselect3;
	private ImageView titleselect4;
	private LinearLayout titleselect;
	private ImageView bottomselect1;
	private ImageView bottomselect2;
	private ImageView bottomselect3;
	private ImageView titleshow2;// 第二页标题栏
	private ImageView titleshow3;// 第三页标题栏

	/**
	 * Created in onCreate and used only to receive message 1 from the launch thread, which
	 * triggers the switch to the main layout.
	 */
	private Handler handler;// 用于启动动画
	/**
	 * loadurl posts to this handler whatever WebView it is given, so title1pd is the spinner shown
	 * for every load started through loadurl.
	 */
	Handler title1handler;// 用于控制加载对话框显示
	ProgressDialog title1pd;
	Handler title2handler;// 用于控制加载对话框显示
	ProgressDialog title2pd;
	Handler title3handler;// 用于控制加载对话框显示
	ProgressDialog title3pd;
	// ----------------------页面组件及事件--------------------------------------
	// 标题栏1Tab页
	WebView wvtitle1;
	// 标题栏2Tab页
	WebView wvtitle2;
	// 标题栏3Tab页
	WebView wvtitle3;
	LinearLayout jtyst;
	LinearLayout scgzcx;
	LinearLayout wap;
	LinearLayout sina;
	LinearLayout tx;
	LinearLayout rjsm;
	LinearLayout hdjl;
	TextView bddh;
	TextView fwdh;
	TextView lxdh;

	HttpUtil httpUtil;


	/**
	 * Resets all four tab images to their plain versions, then highlights the tapped one and
	 * reloads wvtitle1. For example, tapping the third tab loads rootPath + "index.jsp?type=3"
	 * into wvtitle1.
	 */
	private View.OnClickListener titleclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resetting first leaves exactly one tab highlighted after the switch below.
			titleselect1.setImageDrawable(getResources().getDrawable(R.drawable.title1));
			titleselect2.setImageDrawable(getResources().getDrawable(R.drawable.title2));
			titleselect3.setImageDrawable(getResources().getDrawable(R.drawable.title3));
			titleselect4.setImageDrawable(getResources().getDrawable(R.drawable.title4));
			switch (v.getId()) {
			case R.id.titleselect1:
				titleselect1.setImageDrawable(getResources().getDrawable(
						R.drawable.title11));
				loadurl(wvtitle1, rootPath + "index.jsp?type=1");
				break;
			case R.id.titleselect2:
				titleselect2.setImageDrawable(getResources().getDrawable(
						R.drawable.title21));
				loadurl(wvtitle1, rootPath + "index.jsp?type=2");
				break;
			case R.id.titleselect3:
				titleselect3.setImageDrawable(getResources().getDrawable(
						R.drawable.title31));
				loadurl(wvtitle1, rootPath + "index.jsp?type=3");				
				break;
			case R.id.titleselect4:
				titleselect4.setImageDrawable(getResources().getDrawable(
						R.drawable.title41));
				loadurl(wvtitle1, rootPath + "index.jsp?type=4");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each case sets the visibility of the top bar, the two title images, the panel and the three
	 * WebViews, then records currentTitle, which onKeyDown reads to decide what back does.
	 */
	private View.OnClickListener bottomclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			bottomselect1.setImageDrawable(getResources().getDrawable(
					R.drawable.bottom1));
			bottomselect2.setImageDrawable(getResources().getDrawable(
					R.drawable.bottom2));
			bottomselect3.setImageDrawable(getResources().getDrawable(
					R.drawable.bottom3));
			switch (v.getId()) {
			case R.id.bottomselect1:
				titleselect.setVisibility(View.VISIBLE);
				titleshow2.setVisibility(View.GONE);
				titleshow3.setVisibility(View.GONE);
				hdjl.setVisibility(View.GONE);
				wvtitle1.setVisibility(View.VISIBLE);
				wvtitle2.setVisibility(View.GONE);
				wvtitle3.setVisibility(View.GONE);
				currentTitle = 1;
				bottomselect1.setImageDrawable(getResources().getDrawable(
						R.drawable.bottom11));
				break;
			case R.id.bottomselect2: {
				titleselect.setVisibility(View.GONE);
				titleshow2.setVisibility(View.VISIBLE);
				titleshow3.setVisibility(View.GONE);
				hdjl.setVisibility(View.GONE);
				wvtitle1.setVisibility(View.GONE);
				wvtitle2.setVisibility(View.VISIBLE);
				wvtitle3.setVisibility(View.GONE);
				currentTitle = 2;
				// These settings are applied again every time section 2 is shown; requestFocus
				// gives the WebView key focus.
				wvtitle2.getSettings().setJavaScriptEnabled(true);
				wvtitle2.requestFocus();
				wvtitle2.getSettings().setSupportZoom(true);
				wvtitle2.getSettings().setBuiltInZoomControls(true);
				bottomselect2.setImageDrawable(getResources().getDrawable(
						R.drawable.bottom21));
				break;
			}
			case R.id.bottomselect3:
				titleselect.setVisibility(View.GONE);
				titleshow2.setVisibility(View.GONE);
				titleshow3.setVisibility(View.VISIBLE);
				// Section 3 opens on the panel with wvtitle3 hidden; rjsmClick and the back key
				// swap these two.
				hdjl.setVisibility(View.VISIBLE);
				wvtitle1.setVisibility(View.GONE);
				wvtitle2.setVisibility(View.GONE);
				wvtitle3.setVisibility(View.GONE);
				currentTitle = 3;// 默认只显示活动降临
				bottomselect3.setImageDrawable(getResources().getDrawable(
						R.drawable.bottom31));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Replaced in onCreate when the starting Intent carries a rootPath extra. Page names are
	 * appended directly, so the value needs a trailing slash to form valid paths.
	 */
	private String rootPath = "http://203.0.113.10:8088/PubTravelMoblie/";
	/**
	 * Holds 1, 2 or 3 for the visible section. onKeyDown treats any value other than 1 and 3 as
	 * section 2.
	 */
	private int currentTitle = 1;

	/**
	 * Must run after setContentView(R.layout.main), because findViewById only finds views in the
	 * current layout.
	 */
	public void initTitleSelect() {
		titleselect1 = (ImageView) findViewById(R.id.titleselect1);
		titleselect1.setOnClickListener(titleclick);
		titleselect2 = (ImageView) findViewById(R.id.titleselect2);
		titleselect2.setOnClickListener(titleclick);
		titleselect3 = (ImageView) findViewById(R.id.titleselect3);
		titleselect3.setOnClickListener(titleclick);
		titleselect4 = (ImageView) findViewById(R.id.titleselect4);
		titleselect4.setOnClickListener(titleclick);
	}

	/**
	 * Also caches titleshow2, titleshow3 and titleselect, which bottomclick shows and hides.
	 */
	public void initBottmSelect() {
		bottomselect1 = (ImageView) findViewById(R.id.bottomselect1);
		bottomselect1.setOnClickListener(bottomclick);
		bottomselect2 = (ImageView) findViewById(R.id.bottomselect2);
		bottomselect2.setOnClickListener(bottomclick);
		bottomselect3 = (ImageView) findViewById(R.id.bottomselect3);
		bottomselect3.setOnClickListener(bottomclick);
		titleshow2 = (ImageView) findViewById(R.id.titleshow2);
		titleshow3 = (ImageView) findViewById(R.id.titleshow3);

		titleselect = (LinearLayout) findViewById(R.id.titleselect);
	}

	////////////////////////////////////////////////////////////////////////////////////////// 标题栏1加载视图
	////////////////////////////////////////////////////////////////////////////////////////// 浏览器
	private void initWebViewTitle1() {
		wvtitle1 = (WebView) findViewById(R.id.wvtitle1);
		wvtitle1.setHorizontalScrollBarEnabled(false);
		// The dialog is built once and reused; hide rather than dismiss lets later messages show
		// it again.
		title1pd = new ProgressDialog(PublicTravel.this);
		title1pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		title1pd.setMessage("出行服务欢迎您！加载中");
		// 初始化处理加载等待视图handler
		title1handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler is created inside the main-layout setup on the UI thread, so its
				// messages run on the UI thread.
				if (!Thread.currentThread().isInterrupted()) {
					// A what of 0 shows the spinner and 1 hides it; any other value is ignored.
					switch (msg.what) {
					case 0:
						title1pd.show();
						break;
					case 1:
						title1pd.hide();
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		wvtitle1.getSettings().setJavaScriptEnabled(true);
		wvtitle1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wvtitle1.setWebViewClient(new WebViewClient() {
			// Every link tapped inside the page goes back through loadurl, so the spinner shows
			// and the page stays in this WebView. Returning true tells the WebView the load was
			// handled here.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);
				return true;
			}
		});
		wvtitle1.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Only complete progress hides the spinner, so it stays up until a load reports
				// 100.
				if (progress == 100) {
					title1handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}

	// 捕获返回键（全局作用）
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// true means the key was consumed here; only the non-back path asks the superclass.
		boolean bRet = true;
		// Before the main layout is set, back is left to the system, which leaves the welcome.
		if (keyCode == KeyEvent.KEYCODE_BACK && wvtitle1 != null) {
			// In section 3, back on the panel prompts to exit. Back on the loaded page hides
			// wvtitle3 and returns to the panel, without touching its history.
			if (currentTitle == 3) {
				if (hdjl.getVisibility() == View.VISIBLE) {
					ConfirmExit();// 询问退出程序
				} else {
					wvtitle3.setVisibility(View.GONE);
					hdjl.setVisibility(View.VISIBLE);
				}
			} else if (currentTitle == 1) {
				// In section 1, back prompts to exit when there is no history or the URL contains
				// rootPath + "index.jsp". Any index page therefore counts as home:
				// ".../index.jsp?type=2" matches even when earlier pages exist in history.
				String currurl = wvtitle1.getUrl();
				if (!wvtitle1.canGoBack()
						|| currurl.indexOf(rootPath + "index.jsp") > -1) {
					ConfirmExit();// 询问退出程序
				} else {
					// goBack does not go through loadurl, so the spinner is raised here; the
					// chrome client hides it when progress reaches 100.
					title1handler.sendEmptyMessage(0);
					wvtitle1.goBack();
				}
			} else {
				// Covers section 2, whose home page is index2.jsp, with the same rules and its own
				// spinner.
				String currurl = wvtitle2.getUrl();
				if (!wvtitle2.canGoBack()
						|| currurl.indexOf(rootPath + "index2.jsp") > -1) {
					ConfirmExit();// 询问退出程序
				} else {
					title2handler.sendEmptyMessage(0);
					wvtitle2.goBack();
				}
			}
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	/**
	 * Builds a new dialog on each call. "Yes" finishes the activity, and "No" has an empty
	 * listener, so the dialog just closes.
	 */
	public void ConfirmExit() {// 退出确认
		AlertDialog.Builder ad = new AlertDialog.Builder(PublicTravel.this);
		ad.setTitle("退出");
		ad.setMessage("是否退出公众出行?");
		ad.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				// 退出程序
				PublicTravel.this.finish();
			}
		});

		ad.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
			}
		});
		ad.show();// 显示信息
	}

	/**
	 * Starts a thread that posts message 0 to title1handler, then hands loadUrl back to the UI
	 * thread through runOnUiThread, because WebView calls belong on the UI thread. Both land in
	 * the main queue in that order, so the spinner is shown before the load begins.
	 */
	public void loadurl(final WebView view, final String url) {
		new Thread() {
			public void run() {
				title1handler.sendEmptyMessage(0);
				runOnUiThread(new Runnable() {
					public void run() {
						view.loadUrl(url);
					}
				});
			}
		}.start();
	}

	////////////////////////////////////////////////////////////////////////////////////////// 标题栏2加载视图
	////////////////////////////////////////////////////////////////////////////////////////// 浏览器
	private void initWebViewTitle2() {
		// Same setup as the first WebView, with its own dialog and handler, plus zoomed-out
		// rendering.
		wvtitle2 = (WebView) findViewById(R.id.wvtitle2);
		wvtitle2.setHorizontalScrollBarEnabled(false);
		title2pd = new ProgressDialog(PublicTravel.this);
		title2pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		title2pd.setMessage("出行服务欢迎您！加载中");
		// 初始化处理加载等待视图handler
		title2handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						title2pd.show();
						break;
					case 1:
						title2pd.hide();
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		wvtitle2.getSettings().setJavaScriptEnabled(true);
		wvtitle2.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// With a wide viewport and an initial scale of 59 percent, pages start zoomed out to fit
		// more of their width on screen.
		wvtitle2.getSettings().setUseWideViewPort(true);
		wvtitle2.setInitialScale(59);

		wvtitle2.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Routed through loadurl2 so that title2pd, not title1pd, tracks loads in this
				// view.
				loadurl2(view, url);
				return true;
			}
		});
		wvtitle2.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					title2handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}

	/**
	 * Same as loadurl, except that the spinner is signalled through title2handler.
	 */
	public void loadurl2(final WebView view, final String url) {
		new Thread() {
			public void run() {
				title2handler.sendEmptyMessage(0);
				runOnUiThread(new Runnable() {
					public void run() {
						view.loadUrl(url);
					}
				});
			}
		}.start();
	}

	////////////////////////////////////////////////////////////////////////////////////////// 标题栏3加载视图
	////////////////////////////////////////////////////////////////////////////////////////// 浏览器
	private void initWebViewTitle3() {
		// Set up like the other two WebViews, but nothing loads here until rjsmClick runs.
		wvtitle3 = (WebView) findViewById(R.id.wvtitle3);
		wvtitle3.setHorizontalScrollBarEnabled(false);
		title3pd = new ProgressDialog(PublicTravel.this);
		title3pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		title3pd.setMessage("出行服务欢迎您！加载中");
		// 初始化处理加载等待视图handler
		title3handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						title3pd.show();
						break;
					case 1:
						title3pd.hide();
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		wvtitle3.getSettings().setJavaScriptEnabled(true);
		wvtitle3.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wvtitle3.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl3(view, url);
				return true;
			}
		});
		wvtitle3.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					title3handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}

	/**
	 * Same as loadurl, except that the spinner is signalled through title3handler.
	 */
	public void loadurl3(final WebView view, final String url) {
		new Thread() {
			public void run() {
				title3handler.sendEmptyMessage(0);
				runOnUiThread(new Runnable() {
					public void run() {
						view.loadUrl(url);
					}
				});
			}
		}.start();
	}

	///////////////////////////////////////////////////////////////////////////////////////当前位置(活动降临)
	///////////////////////////////////////////////////////////////////////////////////////
	private void initHdjl() {
		// Binds the panel: five entries open external addresses through openUri, rjsm loads a page
		// into wvtitle3, and the three TextViews dial the number they display.
		hdjl = (LinearLayout) findViewById(R.id.hdjl);
		jtyst = (LinearLayout) findViewById(R.id.jtyst);
		jtyst.setOnClickListener(jtystClick);
		scgzcx = (LinearLayout) findViewById(R.id.scgzcx);
		scgzcx.setOnClickListener(scgzcxClick);
		wap = (LinearLayout) findViewById(R.id.wap);
		wap.setOnClickListener(wapClick);
		tx = (LinearLayout) findViewById(R.id.tx);
		tx.setOnClickListener(txClick);
		sina = (LinearLayout) findViewById(R.id.sina);
		sina.setOnClickListener(sinaClick);
		rjsm = (LinearLayout) findViewById(R.id.rjsm);
		rjsm.setOnClickListener(rjsmClick);
		bddh = (TextView) findViewById(R.id.bddh);
		bddh.setOnClickListener(bddhClick);
		fwdh = (TextView) findViewById(R.id.fwdh);
		fwdh.setOnClickListener(fwdhClick);
		lxdh = (TextView) findViewById(R.id.lxdh);
		lxdh.setOnClickListener(lxdhClick);
	}

	/**
	 * This listener and the four after it hand their address to openUri, which leaves this
	 * activity for whatever app views the link.
	 */
	private View.OnClickListener jtystClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openUri("http://www.transit.example/");
		}
	};

	private View.OnClickListener scgzcxClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openUri("http://203.0.113.11:7001/pubTravel/");
		}
	};

	private View.OnClickListener wapClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openUri("http://wap.transit.example");
		}
	};

	private View.OnClickListener sinaClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openUri("http://weibo.com/transitinfo");
		}
	};

	private View.OnClickListener txClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openUri("http://t.qq.com/transitinfo");
		}
	};

	/**
	 * Showing wvtitle3 and hiding hdjl is the state onKeyDown checks, so back from this page
	 * returns to the panel.
	 */
	private View.OnClickListener rjsmClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 加载页面
			wvtitle3.setVisibility(View.VISIBLE);
			hdjl.setVisibility(View.GONE);
			loadurl3(wvtitle3, rootPath + "SoftwareDescription.jsp");
		}
	};

	private View.OnClickListener bddhClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The displayed text becomes the tel: number. ACTION_DIAL opens the dialer with the
			// number filled in but does not place the call.
			String mobile = bddh.getText().toString();
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + mobile));
			startActivity(callIntent);
		}
	};

	private View.OnClickListener fwdhClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String mobile = fwdh.getText().toString();
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + mobile));
			startActivity(callIntent);
		}
	};

	private View.OnClickListener lxdhClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String mobile = lxdh.getText().toString();
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + mobile));
			startActivity(callIntent);
		}
	};

	// ------------------------------------页面方法定义-----------------------------------------------------
	public void openUri(String path) {
		// startActivity throws ActivityNotFoundException when no installed app handles the
		// ACTION_VIEW intent.
		Uri uri = Uri.parse(path);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A rootPath extra on the starting Intent points the app at another server.
		String givenRoot = getIntent().getStringExtra("rootPath");
		// getStringExtra returns null when the extra is absent, and then the default rootPath
		// stays.
		if (givenRoot != null) {
			rootPath = givenRoot;
		}

		// Only the welcome layout exists until the launch thread signals, so all main-layout
		// fields are null before then.
		setContentView(R.layout.welcome);

		// 加载主页面
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Not once the activity is finishing, as when back left the welcome.
				if (msg.what == 1 && !isFinishing()) {
					// Replaces the welcome screen. Every init call after this line looks up views
					// in the main layout, so they must follow it.
					setContentView(R.layout.main);

					httpUtil = new HttpUtil();
					// 当前位置(活动降临)
					initHdjl();
					// 标题栏加载
					initTitleSelect();
					// 底部导航
					initBottmSelect();
					// Each initWebViewTitle call comes before its loadurl because the loader's
					// thread posts to the handler created there. Section 3 gets no initial load.
					initWebViewTitle1();
					loadurl(wvtitle1, rootPath + "index.jsp?type=1");
					initWebViewTitle2();
					loadurl2(wvtitle2, rootPath + "index2.jsp");
					initWebViewTitle3();
				}
			}
		};

		Runnable lauchAction = new Runnable() {
			public void run() {
				try {
					// Keeps the welcome screen up for 3000 ms. An interrupt only prints the trace
					// and switches to the main layout early.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Sent from the background thread but handled on the UI thread, where handler was
				// created.
				handler.sendEmptyMessage(1);
			}
		};
		Thread lauchThread = new Thread(lauchAction);
		lauchThread.start();
	}
}
