/*
 * Shows a full-screen loading image, optionally stamped with a logo, as a single overlay on the
 * activity's parent frame layout, and removes it on request. Show builds the bitmap, replaces any
 * existing overlay and optionally fades it in. Hide either fades the overlay out or removes it at
 * once. The static view and mActivity fields hold the current overlay and its activity, and
 * fadeInAnim tells onAnimationEnd whether the animation that finished was a fade-out. Removal
 * notifies native code on the render thread and re-enables input.
 */
package com.sylarix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import java.io.IOException;
import java.io.InputStream;

public class LoadingView extends AppCompatImageView {
  private static final String TAG = "LoadingView";

  private static LoadingView view = null;
  private static SylarixActivity mActivity = null;

  private boolean fadeInAnim = true;

  public LoadingView(Context context, boolean showLogo) {
    super(context);

    String loadingPath = "base/textures/Loading/";

    String fileName = loadingPath + "loadscreen.jpg";
    Bitmap origScreen;
    // Medium-memory devices use a smaller packaged resource instead of the full asset, which
    // changes the pixel scale the logo must be drawn at.
    if (Sylarix.isMediumMemoryDevice())
      origScreen = BitmapFactory.decodeResource(getResources(),com.sylarix.township.R.drawable.loadscreen_lowmemdevice);
    else
     origScreen = loadImageAssets(context, fileName);

    String logoFilename = null;
    Bitmap logoImage = null;

    if(showLogo && origScreen != null) {
      if (Build.VERSION.SDK_INT >= 17) {
        logoFilename = loadingPath;

        SharedPreferences preferences = Sylarix.getPreferences();
        // The empty default keeps equals from failing when no language is stored; "zh" and "zht"
        // select the alternate logo asset.
        if(preferences != null && (preferences.getString("language", "").equals("zh") || preferences.getString("language", "").equals("zht"))){
          logoFilename += "logoChienese.webp";
        }
        else {
          logoFilename += "logo.webp";
        }

        if (Sylarix.isMediumMemoryDevice()) {
          Bitmap origLogo = loadImageAssets(context, logoFilename);
          if(origLogo != null) {

            // This is the ratio of the full asset's width to the reduced screen's width, so the
            // logo keeps its size relative to the background. For example, a 2048-wide asset and a
            // 1024-wide resource give 2, which turns a 400x200 logo into 200x100.
            float scaleFactor = loadImageAssets(context,fileName).getWidth() / (float)origScreen.getWidth();
            int scaledLogowidth = Math.round(origLogo.getWidth() / scaleFactor);
            int scaledLogoheight = Math.round(origLogo.getHeight() / scaleFactor);
            logoImage = Bitmap.createScaledBitmap(origLogo, scaledLogowidth, scaledLogoheight, true);
          }
        }
        else
          logoImage = loadImageAssets(context, logoFilename);

        if(logoImage == null) {
          Log.e(TAG, "Can't load logo " + logoFilename);
        }
      } else {
        Log.w(TAG, "Logo skipped: API < 17/4.2.1 can't use transparent webp");
      }
    }

    ViewGroup.LayoutParams layout_params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    );

    Drawable drawable = null;
    if (origScreen != null) {
      Point screenSize = Sylarix.getRealScreenSize();
      // This matches CENTER_CROP. If the screen is relatively wider than the image, the image is
      // scaled to fill the width and cropped top and bottom; otherwise it is scaled to fill the
      // height. The result is screen pixels per image pixel.
      float screenImageRatio = screenSize.x / (float)screenSize.y > origScreen.getWidth() / (float)origScreen.getHeight()
              ? screenSize.x / (float)origScreen.getWidth() : screenSize.y / (float)origScreen.getHeight();
      Bitmap image = Bitmap.createBitmap(origScreen.getWidth(), origScreen.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(image);
      canvas.drawBitmap(origScreen, 0.0f, 0.0f, null);
      if(logoImage != null) {
        float posX = (origScreen.getWidth() - logoImage.getWidth()) / 2f;
        // Places the logo 12 image pixels below the top of the area left visible after cropping. A
        // 1000x1000 image on a 1920x1080 screen gives a ratio of 1.92 and a visible height of
        // 562.5, so posY = (1000 - 562.5) / 2 + 12 = 230.75. On a 1080x1920 screen the full height
        // is visible and posY is 12.
        float posY = (origScreen.getHeight() - screenSize.y / screenImageRatio) / 2f + 12.f;
        canvas.drawBitmap(logoImage, posX, posY, null);
      }
      drawable = new BitmapDrawable(getResources(), image);
    } else
      Log.e(TAG, "Can't load screen " + fileName);

    setImageDrawable(drawable);
    setScaleType(ScaleType.CENTER_CROP);
    setLayoutParams(layout_params);
  }

  public static void Show(SylarixActivity activity, boolean show_logo, boolean hard) {
    Log.d(TAG, "Show: " + (view != null ? "view != null, remove" : "view == null") + " logo=" + show_logo);
    // Only one overlay exists at a time, so the previous one is detached from the stored
    // activity's layout before a new one is built.
    if (view != null) {
      if (mActivity != null)
        mActivity.GetParentFramelayout().removeView(view);

      view = null;
    }
    try {
      view = new LoadingView(activity, show_logo);
    } catch (OutOfMemoryError error) {
      Log.e(TAG, "Show, OutOfMemoryError exception.");
      view = null;
      return;
    }

    mActivity = activity;

    activity.GetParentFramelayout().addView(view);

    view.setVisibility(View.VISIBLE);

    if(!hard) {
      AlphaAnimation animation = new AlphaAnimation(0f, 1f);
      animation.setDuration(700);
      // Keeps the final alpha after the animation ends instead of snapping back.
      animation.setFillAfter(true);
      view.startAnimation(animation);
    }

    view.fadeInAnim = true;
  }

  public static void Show(SylarixActivity activity, boolean show_logo) {
    Show(activity, show_logo, false);
  }

  public static void ShowInstant(SylarixActivity activity, boolean show_logo) {
    Show(activity, show_logo, true);
  }

  public static void Hide() {
    Hide(false);
  }

  public static void Hide(boolean hard_hide)
  {
    Log.d(TAG, "Hide: " + (view != null ? "view != null" : "view == null"));

    if(!hard_hide) {
      if (view != null) {
        AlphaAnimation animation = new AlphaAnimation(1.f, 0.f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        view.startAnimation(animation);

        // Tells onAnimationEnd that the end of this animation should remove the view.
        view.fadeInAnim = false;
      }
    }
    else
      RemoveView();
  }

  /**
   * Detaches the overlay, then notifies native code on the render thread and re-enables input. It
   * does nothing when no overlay is shown.
   */
  public static void RemoveView() {
    if (view != null) {
      mActivity.GetParentFramelayout().removeView(view);

      view = null;

      Sylarix.runOnRender(new Runnable() {
        @Override
        public void run() {
          Sylarix.nativeLoadingViewWasHidden();
        }
      });

      Sylarix.disableInput(false);
    }
  }

  /**
   * Returns null when the context is null, the path is empty, the asset can't be opened or the
   * data can't be decoded. Once the stream is opened, it is closed in every case.
   */
  private static Bitmap loadImageAssets(Context context, String path) {
    Bitmap image = null;
    if (context != null && !path.isEmpty()) {
      InputStream stream = null;
      try {
        stream = context.getAssets().open(path);
        image = BitmapFactory.decodeStream(stream);
      } catch (IOException e) {
        Log.w(TAG, "loadImageAssets:" + e.toString());
      } finally {
        if (stream != null) {
          try {
            stream.close();
          } catch (IOException e) {
            Log.w(TAG, "loadImageAssets:" + e.toString());
          }
        }
      }
    }
    return image;
  }

  @Override
  protected void onAnimationEnd() {
    super.onAnimationEnd();

    Handler handler = new Handler();

    // The fadeInAnim check runs in a later message on this thread's looper rather than inside the
    // animation callback itself.
    handler.post(new Runnable() {
      @Override
      public void run() {
        Log.d(TAG, "onAnimationEnd - handler run: fadeInAnim=" + fadeInAnim);
        if(!fadeInAnim) {
          Sylarix.disableInput(false);
          setVisibility(GONE);
          RemoveView();
        }
      }
    });
  }
}
