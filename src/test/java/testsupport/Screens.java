package testsupport;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

    /** The first view under v, v itself included, of the given type; null where there is none. */
    public static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    /** Whether v shows with a size, not transparent, wholly inside its window. */
    public static boolean inWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        return v.isShown() && v.getAlpha() > 0 && v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight();
    }

    /** Whether t's text stands out, 3 to 1 at least, from the first solid colour behind it (the window's white where there is none). */
    public static boolean readable(TextView t) {
        return standsOut(t.getCurrentTextColor(), t);
    }

    /** As readable(t), the colour behind taken from the view t lies over: under, or the first of its parents with one. */
    public static boolean readable(TextView t, View under) {
        return standsOut(t.getCurrentTextColor(), under);
    }

    /** Whether color, drawn by view, stands out, 3 to 1 at least, from the first solid colour behind the view (the window's white where there is none). */
    public static boolean standsOut(int color, View view) {
        int back = Color.WHITE;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getBackground() instanceof ColorDrawable) {
                back = ((ColorDrawable) v.getBackground()).getColor();
                break;
            }
        }
        double text = luminance(color) + 0.05, behind = luminance(back) + 0.05;
        return Math.max(text, behind) / Math.min(text, behind) >= 3;
    }

    private static double luminance(int color) {
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }
}
