package testsupport;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reading and tapping a screen's views by their texts. */
public final class Screens {
    private Screens() {
    }

    /** Every TextView's text under v, shown or not, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Whether v is drawn for the user: shown, not transparent, and with a part of it inside its window. */
    public static boolean inWindow(View v) {
        Rect r = new Rect();
        return v.isShown() && v.getAlpha() > 0 && v.getGlobalVisibleRect(r) && !r.isEmpty();
    }

    /** Taps every TextView under v whose text is exactly text. */
    public static void click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                click(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
