/*
 * Horizontal progress bar that draws its progress as a whole percent, centred on the bar, on top
 * of the bar itself.
 */
package belritec.xiaolu.com.belritec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class HorizontalProgressBarWithNumber extends ProgressBar {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // 12 scaled pixels, so the text follows the user's font scale.
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division truncates: progress 37 of max 200 gives 3700 / 200 = 18%.
        String text = getProgress() * 100 / getMax() + "%";
        // Ascent is negative, so height minus descent minus ascent, halved, puts the text's
        // vertical middle at the view's centre.
        float y = (getHeight() - mTextPaint.descent() - mTextPaint.ascent()) / 2;
        canvas.drawText(text, (getWidth() - mTextPaint.measureText(text)) / 2, y, mTextPaint);
    }
}
