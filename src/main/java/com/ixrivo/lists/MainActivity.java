/*
 * Hosts a Cordova web app drawn edge to edge and exposes the device's top and bottom safe areas to
 * the page as CSS pixel values. The insets listener takes the larger of the system-bar and gesture
 * insets for each edge and caches the result in lastSafe. It writes the value only when it
 * changes. Page-finished messages and resume write the cached value again, so a newly loaded
 * document also gets it.
 */
package com.ixrivo.lists;

import android.os.Bundle;
import android.util.Log;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
  private Insets lastSafe = Insets.NONE;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle b = getIntent().getExtras();
    // A missing bundle or key counts as false; when true, the task is sent behind others right
    // after creation.
    if (b != null && b.getBoolean("cdvStartInBackground", false)) {
      moveTaskToBack(true);
    }

    // Edge-to-edge…
    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

    // Capture insets…
    ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, windowInsets) -> {
      Insets bars     = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());      // status/nav bars
      Insets gestures = windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures());  // gesture zones

      // Taking the larger value per edge keeps content clear of both areas, e.g. a bottom bar of 0
      // and a gesture zone of 48 gives 48.
      int topPx    = Math.max(bars.top, gestures.top);
      int bottomPx = Math.max(bars.bottom, gestures.bottom);

      // Convert to CSS px (density-scaled) for documentElement...
      float scale = getResources().getDisplayMetrics().density;
      // Dividing device pixels by density gives CSS px, e.g. 126 px at density 3.0 becomes 42.
      int topCss    = Math.round(topPx / scale);
      int bottomCss = Math.round(bottomPx / scale);

      Insets safe = Insets.of(0, topCss, 0, bottomCss);
      Log.d("Insets", "bars=" + bars + " gestures=" + gestures + " -> bottom=" + bottomCss);

      // lastSafe starts as NONE, so all-zero insets are never written from this listener.
      if (!safe.equals(lastSafe)) {
        lastSafe = safe;
        applyInsetInline(safe.top, safe.bottom); // write to <html> inline so CSS var always wins
      }
      return windowInsets;
    });

    // Load the web content
    loadUrl(launchUrl);
  }

  @Override
  public Object onMessage(String id, Object data) {
    // Only this id triggers the rewrite; every message still reaches the superclass.
    if ("onPageFinished".equals(id)) {
      // Re-apply after each page load
      applyInsetInline(lastSafe.top, lastSafe.bottom);
    }
    return super.onMessage(id, data);
  }

  @Override
  protected void onResume() {
    super.onResume();
    applyInsetInline(lastSafe.top, lastSafe.bottom);
  }

  // Write to documentElement inline using !important so it beats CSS at the root...
  private void applyInsetInline(int topInset, int bottomInset) {
    // The script runs on the UI thread, clamps negative values to 0 and returns early if the page
    // has no root element.
    runOnUiThread(() ->
      appView.getEngine().evaluateJavascript(
        String.format(
          "(function(t,b){var d=document;if(!d.documentElement)return;try{ d.documentElement.style.setProperty('--android-top-inset',    t+'px','important'); d.documentElement.style.setProperty('--android-bottom-inset', b+'px','important'); console.log('[INSET] set', 'top='+t+'px', 'bottom='+b+'px');}catch(e){console.warn('[INSET] set failed',e);}})(%d,%d);",
          Math.max(0, topInset),
          Math.max(0, bottomInset)
        ),
        null
      )
    );
  }
}
