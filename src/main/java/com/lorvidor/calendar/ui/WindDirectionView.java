/*
 * Shows a compass image with an arrow image on top, and rotates the arrow to match a wind
 * direction name. The constructor inflates both images and onFinishInflate finds them. onMeasure
 * sizes the compass to the whole view and the arrow to a centred two thirds of it, and
 * setDirection sets the arrow's rotation.
 */
package com.lorvidor.calendar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.lorvidor.calendar.R;

public class WindDirectionView extends FrameLayout {
    private ImageView compassImage;
    private ImageView arrowImage;

    public WindDirectionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindDirectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_wind_direction, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Android calls this only for views inflated from XML, so both fields are set only when
        // this view is declared in a layout.
        compassImage = findViewById(R.id.w);
        arrowImage = findViewById(R.id.W0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass yields this view's own size. The child params are then changed and
        // measuring runs again, so the children take the new sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        LayoutParams compassParams = (LayoutParams) compassImage.getLayoutParams();
        compassParams.width = getMeasuredWidth();
        compassParams.height = getMeasuredHeight();

        LayoutParams arrowParams = (LayoutParams) arrowImage.getLayoutParams();
        arrowParams.width = getMeasuredWidth() * 2 / 3;
        arrowParams.height = getMeasuredHeight() * 2 / 3;
        // A top and left margin of one sixth centres the two-thirds arrow; a 90px view, for
        // example, gets a 60px arrow inset by 15px.
        arrowParams.setMargins(getMeasuredWidth() / 6, getMeasuredHeight() / 6, 0, 0);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDirection(String direction) {
        //北风 东风 南风 西风
        //西北风 东北风 西南风 东南风
        if (direction == null || direction.isEmpty()) {
            return;
        }

        // Exact cardinal names are matched first, then compound names override them through
        // contains. Any other text leaves the rotation unchanged. Degrees are clockwise, so "西北风"
        // gives -45.
        switch (direction) {
            case "北风": arrowImage.setRotation(0);break;
            case "东风": arrowImage.setRotation(90);break;
            case "南风": arrowImage.setRotation(180);break;
            case "西风": arrowImage.setRotation(-90);break;
        }

        if (direction.contains("西北风")) {
            arrowImage.setRotation(-45);
        } else if (direction.contains("东北风")) {
            arrowImage.setRotation(45);
        } else if (direction.contains("西南风")) {
            arrowImage.setRotation(225);
        } else if (direction.contains("东南风")) {
            arrowImage.setRotation(135);
        }

        invalidate();
    }
}
