/*
 * Acts as a splash container that paints itself with a diagonal gradient between two colors
 * randomly nudged from R.color.theme. Every constructor calls colorize, so each instance gets new
 * random colors. After inflation it loads a bundled asset image, blurred, into the child ImageView
 * with id blur_image.
 */
package indian.plusone.phone.launcher.thstore.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import indian.plusone.phone.launcher.thstore.R;
import indian.plusone.phone.launcher.thstore.asset.BlurBitmapTransform;

import java.util.Random;

public class SplashView extends FrameLayout {
    private final Random mRandom = new Random();

  public SplashView(Context context) {
    super(context);
      colorize();
  }

  public SplashView(Context context, AttributeSet attrs) {
    super(context, attrs);
      colorize();
  }

  public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
      colorize();
  }

  public SplashView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    colorize();
  }

  /**
   * The start color brightens each channel by 0 to 9 and the end color darkens each by 0 to 9, and
   * the gradient runs from top-left to bottom-right.
   */
  private void colorize() {
      int themeColor = getResources().getColor(R.color.theme);
      int start = Color.argb(255, getNextColor(Color.red(themeColor)), getNextColor(Color.green(themeColor)), getNextColor(Color.blue(themeColor)));
      int end =  Color.argb(255,getPrevColor(Color.red(themeColor)),  getPrevColor(Color.green(themeColor)), getPrevColor(Color.blue(themeColor)));
      GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{start, end});
      setBackground(gradientDrawable);
  }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ImageView background = findViewById(R.id.blur_image);
        // The inflated layout must contain blur_image. Passing the application context means the
        // shared RenderScript context is created from it rather than from an activity.
        Glide.with(getContext()).load("file:///android_asset/local_thumb.webp").transform(new BlurBitmapTransform(getContext().getApplicationContext())).into(background);

    }

    private int getNextColor(int next) {
    // nextInt(10) yields 0 to 9, and the result is clamped at 255, e.g. 250 + 7 gives 255.
    int randomNext = next+mRandom.nextInt(10);
    if(randomNext>=255){
        randomNext = 255;
    }
    return randomNext;
}

    private int getPrevColor(int prev) {
        // The result is clamped at 0, e.g. 3 - 8 gives 0.
        int randomPrev = prev - mRandom.nextInt(10);
        if(randomPrev<=0){
            randomPrev = 0;
        }
        return  randomPrev;
    }

    @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (isInEditMode()) {
      return;
    }
  }

}
