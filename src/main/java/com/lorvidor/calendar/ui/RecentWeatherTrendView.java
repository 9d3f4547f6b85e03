/*
 * Shows a horizontal strip of 15 day columns with a high and low temperature chart drawn over
 * them. setWeather first finds the overall highest and lowest temperature across today, yesterday
 * and every forecast entry, then builds the columns through bindDayItem. onDraw walks the columns
 * and parses each day's and the next day's temperatures. It maps them linearly into the
 * temperature section's vertical band and draws lines, markers and labels. The coordinate and
 * temperature fields are scratch state that onDraw writes and the draw helpers read. The data
 * needs yesterday, today and at least 13 forecast entries.
 */
package com.lorvidor.calendar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.util.WeatherFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecentWeatherTrendView extends LinearLayout {
    private WeatherInfo weather;
    private int minTemperature;//15日最低气温
    private int maxTemperature;//15日最高气温

    /**
     * In sp; it is converted only in the constructor, so later changes to this field have no
     * effect.
     */
    private float textSize = 14f;
    private Paint textPaint;
    private Paint highDotPaint;
    private Paint highRingPaint;
    private Paint lowDotPaint;
    /**
     * These are the radii of the two concentric marker circles and the gap between a label's
     * baseline and its marker, each converted once from dp to px.
     */
    private float outerRadius;
    private float innerRadius;
    private float labelOffset;
    private Paint highLinePaint;
    private Paint lowLinePaint;

    public RecentWeatherTrendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentWeatherTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // ViewGroups skip onDraw by default; without this the chart would never be drawn.
        setWillNotDraw(false);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.a));
        textPaint.setTextSize(spToPx(getContext(), textSize));

        highDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highDotPaint.setStyle(Paint.Style.FILL);
        highDotPaint.setColor(ContextCompat.getColor(getContext(), R.color.l));

        highRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highRingPaint.setStyle(Paint.Style.FILL);
        highRingPaint.setColor(ContextCompat.getColor(getContext(), R.color.i));

        lowDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lowDotPaint.setStyle(Paint.Style.FILL);
        lowDotPaint.setColor(ContextCompat.getColor(getContext(), R.color.n));


        outerRadius = dpToPx(getContext(), 7);
        innerRadius = dpToPx(getContext(), 4);
        labelOffset = dpToPx(getContext(), 6);

        highLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The stroke width is in raw pixels, not dp, so on denser screens the lines look thinner.
        highLinePaint.setStrokeWidth(2);
        highLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.i));

        lowLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lowLinePaint.setStrokeWidth(2);
        lowLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.n));
    }

    /**
     * Each call replaces the data and the columns. The minimum and maximum must be stored before
     * the next draw, because onDraw scales every point by their difference.
     */
    public void setWeather(WeatherInfo weather) {
        this.weather = weather;

        // These store their results in maxTemperature and minTemperature rather than returning
        // them.
        getMaxTemperature();
        getMinTemperature();

        // Column 0 is yesterday, column 1 is today, and columns 2 to 14 are forecast entries 0 to
        // 12. The columns of an earlier call are replaced.
        removeAllViews();
        for (int i = 0; i < 15; i++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Inflated with no parent, so its layout params come from addView. The WRAP_CONTENT
            // width lets columns differ in width, and onDraw takes that into account.
            LinearLayout child = (LinearLayout) View.inflate(getContext(), R.layout.item_weather_trend_day, null);

            bindDayItem(child, i);

            addView(child, i, param);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float x = 0;
        for (int i = 0; i < getChildCount(); i++) {

            LinearLayout dayItem = findViewById(R.id.f0);
            // findViewById searches from this layout and returns the first match, which lies in
            // column 0. Every column therefore uses that one section's top and bottom as its
            // vertical bounds.
            View tempSection = findViewById(R.id.O0);

            // They stay 0 for the last column, which draws no line to a next day, so they go
            // unused there.
            int nextHigh = 0;
            int nextLow = 0;

            //当日及下一日气温
            if (i == 0) {
                // Each column pairs its day with the next one: yesterday with today, today with
                // forecast 0, and column i ≥ 2 with forecast i-2 and i-1. For example, column 5
                // uses entries 3 and 4.
                highTemperature = parseTemperature(weather.getYesterday().getHigh(), true);
                lowTemperature = parseTemperature(weather.getYesterday().getLow(), false);
                nextHigh = parseTemperature(weather.getHigh(), true);
                nextLow = parseTemperature(weather.getLow(), false);
            } else if (i == 1) {
                highTemperature = parseTemperature(weather.getHigh(), true);
                lowTemperature = parseTemperature(weather.getLow(), false);
                nextHigh = parseTemperature(weather.getForecast().get(0).getHigh(), true);
                nextLow = parseTemperature(weather.getForecast().get(0).getLow(), false);
            } else {
                highTemperature = parseTemperature(weather.getForecast().get(i - 2).getHigh(), true);
                lowTemperature = parseTemperature(weather.getForecast().get(i - 2).getLow(), false);
                // Column 14 shows forecast 12 and has no following column, so no next day is read.
                if (i != 14) {
                    nextHigh = parseTemperature(weather.getForecast().get(i - 1).getHigh(), true);
                    nextLow = parseTemperature(weather.getForecast().get(i - 1).getLow(), false);
                }
            }

            //容器所占总高度
            int sectionHeight = tempSection.getMeasuredHeight();
            //上下留白高度
            int validHeight = sectionHeight / 20;

            //显示气温区域 最小 Y 坐标
            float minTempSectionY = tempSection.getTop() + getFontHeight() + validHeight;
            //显示气温区域 最大 Y 坐标
            float maxTempSectionY = tempSection.getBottom() - getFontHeight() - validHeight;

            // The band is the section shrunk at each end by one font height plus a padding of one
            // twentieth of its height. A 400px section, for example, gets 20px of padding at each
            // end, which keeps labels and markers near the extremes inside it.
            int tempDelta = maxTemperature - minTemperature;//气温变化范围值
            float validTempSectionHeight = maxTempSectionY - minTempSectionY;//显示气温区域有效坐标范围(高度)

            // Each centre adds half the previous width and half the current one. With widths 120
            // and 140, column 0 is centred at 60 and column 1 at 60 + 60 + 70 = 190.
            if (i == 0) {
                x = getChildAt(0).getMeasuredWidth() / 2F;
            } else {
                x = x + (getChildAt(i - 1).getMeasuredWidth() / 2.0F + getChildAt(i).getMeasuredWidth() / 2.0F);
            }

            this.highX = x;
            // Both formulas are the same linear map written from opposite ends. With max 30, min
            // 10 and a band from 50 to 250, a high of 25 maps to 50 + 5/20·200 = 100. A low of 15
            // maps to 250 − 5/20·200 = 200, so warmer values sit higher.
            this.highY = minTempSectionY + (float) (maxTemperature - highTemperature) / tempDelta * validTempSectionHeight;
            this.lowX = x;
            this.lowY = maxTempSectionY - (float) (lowTemperature - minTemperature) / tempDelta * validTempSectionHeight;

            this.highDotX = x;
            // Markers sit labelOffset plus outerRadius below the label baseline, which keeps the
            // text clear of the circle.
            this.highDotY = highY + labelOffset + outerRadius;
            this.lowDotX = x;
            this.lowDotY = lowY + labelOffset + outerRadius;

            if (i != 14) {
                // The next point gets the same map and marker offset, so the line joins marker
                // centres. Its x is this centre plus half of this column and half of the next,
                // which matches the x of the next iteration.
                this.nextHighY = minTempSectionY + (float) (maxTemperature - nextHigh) / tempDelta * validTempSectionHeight + labelOffset + outerRadius;
                drawHighLine(canvas, x, highDotY, x + (getChildAt(i).getMeasuredWidth() / 2.0F + getChildAt(i + 1).getMeasuredWidth() / 2.0F), nextHighY);

                this.nextLowY = maxTempSectionY - (float) (nextLow - minTemperature) / tempDelta * validTempSectionHeight + labelOffset + outerRadius;
                drawLowLine(canvas, lowDotX, lowDotY, x + (getChildAt(i).getMeasuredWidth() / 2.0F + getChildAt(i + 1).getMeasuredWidth() / 2.0F), nextLowY);
            }

            // Lines are drawn before markers, so the circles cover the line ends. Both markers
            // share the outer highDotPaint circle and differ only in the inner circle's colour.
            drawHighDot(canvas, highDotX, highDotY);
            drawHighRing(canvas, highDotX, highDotY);

            drawHighDot(canvas, lowDotX, lowDotY);
            drawLowDot(canvas, lowDotX, lowDotY);

            drawHighLabel(canvas, highX, highY);
            drawLowLabel(canvas, lowX, lowY);
        }
    }

    private float highX;//当前最高气温点X坐标
    private float highY;//当前最高气温点Y坐标
    private float lowX;//当前最低气温点X坐标
    private float lowY;//当前最低气温点Y坐标

    private float highDotX;//当前最高气温图元 x
    private float lowDotX;//当前最低气温点 x
    private float highDotY;//当前最高气温图元 y
    private float lowDotY;//当前最低气温点 y
    private float nextHighY;//下一日最高气温点 y
    private float nextLowY;//下一日最低气温点 y

    private int highTemperature;//当日最高气温
    private int lowTemperature;//当日最低气温

    private void drawHighDot(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, outerRadius, highDotPaint);
    }

    private void drawLowDot(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, innerRadius, lowDotPaint);
    }

    private void drawHighRing(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, innerRadius, highRingPaint);
    }

    private void drawHighLine(Canvas canvas, float startX, float startY, float stopX, float stopY) {
        canvas.drawLine(startX, startY, stopX, stopY, highLinePaint);
    }

    /**
     * Centres the text on x using its glyph-bound width; y is the baseline, not the top.
     */
    private void drawHighLabel(Canvas canvas, float x, float y) {
        String high = highTemperature + "℃";
        float xOffset = (float) measureTextWidth(high) / 2;
        float startX = x - xOffset;
        canvas.drawText(high, startX, y, textPaint);
    }

    private void drawLowLine(Canvas canvas, float startX, float startY, float stopX, float stopY) {
        canvas.drawLine(startX, startY, stopX, stopY, lowLinePaint);
    }

    private void drawLowLabel(Canvas canvas, float x, float y) {
        String low = lowTemperature + "℃";
        float xOffset = (float) measureTextWidth(low) / 2;
        float startX = x - xOffset;
        canvas.drawText(low, startX, y, textPaint);
    }

    private int measureTextWidth(String text) {
        Rect bound = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bound);
        return bound.width();
    }

    /**
     * Measures a fixed sample so the band padding does not change with the actual values; 3 is the
     * sample's full length.
     */
    private int getFontHeight() {
        Rect bound = new Rect();
        textPaint.getTextBounds("21℃", 0, 3, bound);
        return bound.height();
    }

    /**
     * Every forecast entry is scanned, so entries past the 13 shown still widen the range.
     */
    private void getMaxTemperature() {
        maxTemperature = parseTemperature(weather.getHigh(), true);

        int yesterday = parseTemperature(weather.getYesterday().getHigh(), true);
        maxTemperature = Math.max(maxTemperature, yesterday);

        for (WeatherInfo forecast : weather.getForecast()) {
            int high = parseTemperature(forecast.getHigh(), true);
            maxTemperature = Math.max(maxTemperature, high);
        }
    }

    private void getMinTemperature() {
        minTemperature = parseTemperature(weather.getLow(), false);

        int yesterday = parseTemperature(weather.getYesterday().getLow(), false);
        minTemperature = Math.min(minTemperature, yesterday);

        for (WeatherInfo forecast : weather.getForecast()) {
            int low = parseTemperature(forecast.getLow(), false);
            minTemperature = Math.min(minTemperature, low);
        }
    }

    /**
     * Strips the "高温 " or "低温 " prefix and the ".0℃" suffix. For example, "高温 25.0℃" becomes 25
     * and "低温 -3.0℃" becomes -3. Any other form, such as a non-zero decimal, makes parseInt throw
     * NumberFormatException.
     */
    private int parseTemperature(String temperature, boolean isHigh) {
        temperature = temperature.replace(isHigh ? "高温 " : "低温 ", "");
        temperature = temperature.replace(".0℃", "");
        return Integer.parseInt(temperature);
    }

    private void bindDayItem(View child, int i) {
        LinearLayout item = child.findViewById(R.id.f0);
        TextView week = child.findViewById(R.id.K);
        TextView date = child.findViewById(R.id.A);
        ImageView icon = child.findViewById(R.id.g3);
        TextView type = child.findViewById(R.id.m3);
        TextView windFl = child.findViewById(R.id.w3);
        TextView temperature = child.findViewById(R.id.e);

        // now is read once per column and shifted in whole 24-hour steps. The long literal keeps
        // the millisecond product in long arithmetic.
        Date now = new Date();
        if (i == 0) {//显示昨天
            week.setText("昨天");
            date.setText(formatDate(new Date(now.getTime() - 24 * 3600 * 1000L)));

            WeatherInfo yesterday = weather.getYesterday();
            icon.setBackgroundResource(WeatherFormat.getWeatherIcon(yesterday.getType()));
            type.setText(yesterday.getType());
            windFl.setText(yesterday.getFl());
            temperature.setText(WeatherFormat.getAirQuality(yesterday));
            temperature.setBackgroundResource(WeatherFormat.getAirQualityBackground(yesterday));

        } else if (i == 1) {//显示今天
            // Only today's column gets the highlighted background and the R.color.a text colour,
            // the same colour as the chart labels.
            item.setBackgroundResource(R.drawable.bg_trend_today);

            week.setText("今天");
            week.setTextColor(ContextCompat.getColor(getContext(), R.color.a));
            date.setText(formatDate(now));

            icon.setBackgroundResource(WeatherFormat.getWeatherIcon(weather.getType()));
            type.setText(weather.getType());
            windFl.setText(weather.getFl());
            temperature.setText(WeatherFormat.getAirQuality(weather));
            temperature.setBackgroundResource(WeatherFormat.getAirQualityBackground(weather));

        } else if (i == 2) {//显示明天
            WeatherInfo forecast = weather.getForecast().get(0);
            week.setText("明天");
            date.setText(formatDate(new Date(now.getTime() + 24 * 3600 * 1000L)));

            icon.setBackgroundResource(WeatherFormat.getWeatherIcon(forecast.getType()));
            type.setText(forecast.getType());
            windFl.setText(forecast.getFl());
            temperature.setText(WeatherFormat.getAirQuality(forecast));
            temperature.setBackgroundResource(WeatherFormat.getAirQualityBackground(forecast));
        } else {//显示后 12 天
            WeatherInfo forecast = weather.getForecast().get(i - 2);

            String weekStr = forecast.getDate();
            // The weekday label is "周" followed by the last character of the forecast's date
            // string.
            week.setText("周" + weekStr.substring(weekStr.length() - 1));
            // Column i is i − 1 days ahead, so column 2 is tomorrow and column 5 is four days
            // after today.
            date.setText(formatDate(new Date(now.getTime() + (i - 1) * 24 * 3600 * 1000L)));

            icon.setBackgroundResource(WeatherFormat.getWeatherIcon(forecast.getType()));
            type.setText(forecast.getType());
            windFl.setText(forecast.getFl());
            temperature.setText(WeatherFormat.getAirQuality(forecast));
            temperature.setBackgroundResource(WeatherFormat.getAirQualityBackground(forecast));
        }
    }

    private String formatDate(Date date) {
        //d日不带前导0
        SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日", Locale.SIMPLIFIED_CHINESE);
        return dateFormat.format(date);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 7dp at density
        // 2.75 gives 19.25 + 0.5, which truncates to 19.
        return (int) (dp * density + 0.5F);
    }

    public static int spToPx(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font scale, so label size follows the system text size
        // setting.
        return (int) (sp * scaledDensity + 0.5F);
    }
}
