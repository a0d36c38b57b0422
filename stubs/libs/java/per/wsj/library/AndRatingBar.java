// Stand-in for AndRatingBar: per.wsj.library.AndRatingBar (a star rating bar).
package per.wsj.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * A row of stars: it draws the rating and lets the user set it by touch. Every change, by
 * touch (fromUser true) or by setRating (fromUser false), goes to the OnRatingChangeListener.
 */
public class AndRatingBar extends AppCompatRatingBar {

    private OnRatingChangeListener mOnRatingChangeListener;

    public AndRatingBar(Context context) {
        this(context, null);
    }

    public AndRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (mOnRatingChangeListener != null) {
                    mOnRatingChangeListener.onRatingChanged(AndRatingBar.this, rating, fromUser);
                }
            }
        });
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mOnRatingChangeListener = listener;
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(AndRatingBar ratingBar, float rating, boolean fromUser);
    }
}
