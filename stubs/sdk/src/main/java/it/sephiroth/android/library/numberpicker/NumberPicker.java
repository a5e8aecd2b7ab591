// Stand-in for sephiroth's NumberPicker (not served): a "−" button, the value and a "+" button, with the library's change listener.
package it.sephiroth.android.library.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Children in order: the "−" button, the value (a TextView), the "+" button. The value starts at 1 and stays
 * within 0..100. A tap on a button is one touch: onStartTrackingTouch, onProgressChanged (fromUser true) when the
 * value moved, onStopTrackingTouch.
 */
public class NumberPicker extends LinearLayout {

    public interface OnNumberPickerChangeListener {
        void onProgressChanged(NumberPicker numberPicker, int progress, boolean fromUser);

        void onStartTrackingTouch(NumberPicker numberPicker);

        void onStopTrackingTouch(NumberPicker numberPicker);
    }

    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 100;

    private final TextView valueView;
    private int progress = 1;
    private OnNumberPickerChangeListener listener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("\u2212");
        minus.setOnClickListener(v -> step(-1));
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setMinEms(2);
        valueView.setText(String.valueOf(progress));
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> step(1));
        addView(minus);
        addView(valueView);
        addView(plus);
    }

    public void setNumberPickerChangeListener(OnNumberPickerChangeListener listener) {
        this.listener = listener;
    }

    private void step(int delta) {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
        int next = Math.max(MIN_VALUE, Math.min(MAX_VALUE, progress + delta));
        if (next != progress) {
            progress = next;
            valueView.setText(String.valueOf(progress));
            if (listener != null) {
                listener.onProgressChanged(this, progress, true);
            }
        }
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }
}
