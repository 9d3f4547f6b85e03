/*
 * Alternates the screen between a question prompt and a randomly chosen answer each time the ask
 * button is tapped. onCreate binds the views, fills the answer list from a JSON asset and hands
 * the MainAppPage view to PageUtil. toggleAnswer then flips questionMode and redraws whichever
 * state it lands in. While an answer fades in, the ask button is disabled so the mode cannot
 * change mid-animation.
 */
package com.lorvidor.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.AssetReader;
import com.lorvidor.calendar.util.PageUtil;
import com.lorvidor.storelib.page.MainAppPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class AnswerBookActivity extends FragmentActivity implements View.OnClickListener {
	private View backButton;
	private TextView answerText;
	private View askButton;
	private ImageView bookCover;
	private TextView actionText;
	private MainAppPage adPage;
	private List<String> answers = new ArrayList();
	/**
	 * True while the prompt is shown; toggleAnswer flips it before acting, so the first tap moves
	 * to the answer state.
	 */
	private boolean questionMode = true;

	private void reportPageView() {
		PageUtil.loadPage(adPage, "cal_book");
	}

	private void toggleAnswer() {
		questionMode = !questionMode;
		// Leaving question mode: fade out the prompt and show a random answer
		if (!questionMode) {
			bookCover.setVisibility(View.GONE);
			actionText.setText("再问一次");
			// Blocked for the one-second fade and re-enabled in onAnimationEnd, so a second tap
			// cannot switch back to the prompt while the answer is still pending.
			askButton.setClickable(false);
			AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
			fadeOut.setDuration(1000L);
			fadeOut.setInterpolator(new LinearInterpolator());
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// Needs at least one loaded answer, since Random.nextInt rejects a bound of
					// zero. No fill-after is set on the animation, so the view returns to full
					// opacity when it ends and the new text shows.
					int index = new Random().nextInt(answers.size());
					answerText.setText((CharSequence) answers.get(index));
					askButton.setClickable(true);
				}
			});
			answerText.startAnimation(fadeOut);
		} else {
			bookCover.setVisibility(View.VISIBLE);
			actionText.setText("翻开答案");
			answerText.setText("集中精力思考你想要问的问题\n默念你的问题，点击【翻开答案】\n\n（每次只能问一个问题哦）");
		}
	}

	private void loadAnswers() {
		String json = AssetReader.readAsset(this, "answerbook.json");
		String[] items = (String[]) new Gson().fromJson(json, String[].class);
		// Appends rather than replaces, so the list holds a single copy of the asset only because
		// this runs once, from onCreate.
		answers.addAll(Arrays.asList(items));
	}

	private void initViews() {
		backButton = findViewById(R.id.answer_back);
		backButton.setOnClickListener(this);
		answerText = (TextView) findViewById(R.id.answer_text);
		askButton = findViewById(R.id.answer_button);
		askButton.setOnClickListener(this);
		bookCover = (ImageView) findViewById(R.id.answer_cover);
		actionText = (TextView) findViewById(R.id.answer_button_text);
		TextViewCompat.setAutoSizeTextTypeWithDefaults(actionText, 1);
		adPage = (MainAppPage) findViewById(R.id.main_app_page);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.answer_back) {
			finish();
		} else if (v.getId() == R.id.answer_button) {
			toggleAnswer();
		}
	}

	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.status_bar));
		this.setContentView(R.layout.activity_answer_book);
		this.initViews();
		// initViews must run first: reportPageView reads adPage, which initViews assigns.
		this.loadAnswers();
		this.reportPageView();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Releases the page view obtained in initViews.
		adPage.release();
	}
}
