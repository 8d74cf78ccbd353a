/*
 * Robolectric tests that launch MainActivity at 420dpi and check its WebView (id 100) for the
 * start page load, edge-to-edge layout, starting in the background, and the script that hands
 * window insets to the page. Tests send fake insets through the decor view, then read the shadow
 * WebView's last evaluated script. Running a dummy "old" script first lets a test tell whether the
 * activity ran a new one.
 */
package com.ixrivo.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsCompat.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "420dpi")
public class MainActivityTest {
  private static final String START = "https://localhost/index.html";
  /**
   * JUnit makes a new test instance per test, so each test gets its own activity, which must be
   * set up before dispatchInsets is called.
   */
  private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

  private WebView dispatchInsets(int gesturesBottom) {
    ViewCompat.dispatchApplyWindowInsets(controller.get().getWindow().getDecorView(), new WindowInsetsCompat.Builder()
        .setInsets(Type.systemBars(), Insets.of(0, 63, 0, 126))
        .setInsets(Type.systemGestures(), Insets.of(0, 0, 0, gesturesBottom)).build());
    return controller.get().findViewById(100);
  }

  /**
   * Checks only the end of the script, where the two values are passed to a function that is
   * called at once.
   */
  private static void assertInsetScript(WebView webView, String args) {
    assertTrue(shadowOf(webView).getLastEvaluatedJavascript().endsWith("})(" + args + ");"));
  }

  @Test
  public void launchLoadsStartPageEdgeToEdge() {
    // Below target SDK 35 the window fits system windows unless told not to.
    RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 34;
    WebView webView = controller.setup().get().findViewById(100);
    assertEquals(START, shadowOf(webView).getLastLoadedUrl());
    assertFalse(controller.get().getWindow().decorFitsSystemWindows());
    assertFalse(shadowOf(controller.get()).isTaskMovedToBack());
    // No insets have been dispatched yet, so the page gets zeros.
    assertInsetScript(webView, "0,0");
  }

  @Test
  public void startsInBackgroundWhenAsked() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("cdvStartInBackground", true);
    assertTrue(shadowOf(Robolectric.buildActivity(MainActivity.class, intent).setup().get()).isTaskMovedToBack());
  }

  @Test
  public void insetsBecomeCssPixelsOnlyWhenChanged() {
    controller.setup();
    WebView webView = dispatchInsets(165);
    // At 420dpi one CSS pixel is 2.625px. The top is 63/2.625 = 24, and 165/2.625 ≈ 62.9 gives 63
    // at the bottom.
    assertInsetScript(webView, "24,63");
    webView.evaluateJavascript("old", null);
    // 166/2.625 ≈ 63.2 also gives 63, so no new script should replace "old".
    dispatchInsets(166);
    assertEquals("old", shadowOf(webView).getLastEvaluatedJavascript());
  }

  @Test
  public void pageLoadWritesLastInsetsAgain() {
    controller.setup();
    WebView webView = dispatchInsets(165);
    webView.evaluateJavascript("old", null);
    // Replays a page load through the client that the activity installed.
    webView.getWebViewClient().onPageStarted(webView, START, null);
    webView.getWebViewClient().onPageFinished(webView, START);
    assertInsetScript(webView, "24,63");
  }

  @Test
  public void resumeWritesLastInsetsAgain() {
    controller.setup();
    WebView webView = dispatchInsets(165);
    webView.evaluateJavascript("old", null);
    controller.pause().resume();
    assertInsetScript(webView, "24,63");
  }
}
