/*
 * Lets the user pick one of two tabs, which set queryType to 0 or 1, and then a keyword from a
 * fixed list of AuspiciousEnum categories shown by AuspiciousAdapter. Choosing a keyword opens
 * AuspiciousDayResultActivity with the current queryType as "type" and the keyword as "name". The
 * disableJump flag is passed along when this screen received it.
 */
package com.lorvidor.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.adapter.AuspiciousAdapter;
import com.lorvidor.calendar.model.AuspiciousEnum;
import com.lorvidor.calendar.util.SpacesItemDecoration;

import app.device.DisplayUtil;

import java.util.Arrays;

public class AuspiciousDayQueryActivity extends Activity implements View.OnClickListener {
	private TextView firstTabText;
	private TextView secondTabText;
	private View firstPanel;
	private View secondPanel;
	private View firstTab;
	private View secondTab;
	private RecyclerView resultList;
	private AuspiciousAdapter adapter;
	/**
	 * 0 for the first tab and 1 for the second; it starts at 0 and only the tab clicks change it.
	 */
	private int queryType;

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		firstTab = findViewById(R.id.tab_yi);
		secondTab = findViewById(R.id.tab_ji);
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		firstTabText = (TextView) findViewById(R.id.tab_yi_text);
		secondTabText = (TextView) findViewById(R.id.tab_ji_text);
		firstPanel = findViewById(R.id.tab_yi_indicator);
		secondPanel = findViewById(R.id.tab_ji_indicator);
		resultList = (RecyclerView) findViewById(R.id.recycler_view);
		resultList.setLayoutManager(new LinearLayoutManager(this));
		resultList.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dpToPx(22.0F)));
		adapter = new AuspiciousAdapter(this, Arrays.asList(new AuspiciousEnum[]{
				AuspiciousEnum.HOT, AuspiciousEnum.MARRIAGE,
				AuspiciousEnum.LIFE, AuspiciousEnum.SACRIFICE,
				AuspiciousEnum.BUILDING}));
		adapter.setOnContentClickListener(new AuspiciousAdapter.ContentClickListener() {
			public void onContentClick(String content) {
				Intent intent = new Intent(AuspiciousDayQueryActivity.this, AuspiciousDayResultActivity.class);
				// Read when the keyword is tapped, so the tab selected at that moment decides the
				// result screen's mode.
				intent.putExtra("type", queryType);
				intent.putExtra("name", content);
				// Only the key's presence is checked; the forwarded value is always true, whatever
				// value arrived.
				if (AuspiciousDayQueryActivity.this.getIntent().hasExtra("disableJump")) {
					intent.putExtra("disableJump", true);
				}

				AuspiciousDayQueryActivity.this.startActivity(intent);
			}
		});
		resultList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.tab_yi) {
			// The selected tab gets 20sp text and a visible indicator, the other tab 16sp text and
			// a hidden indicator; the second branch mirrors this.
			firstTabText.setTextSize(20.0F);
			firstPanel.setVisibility(View.VISIBLE);
			secondTabText.setTextSize(16.0F);
			secondPanel.setVisibility(View.GONE);
			queryType = 0;
		} else if (id == R.id.tab_ji) {
			firstTabText.setTextSize(16.0F);
			firstPanel.setVisibility(View.GONE);
			secondTabText.setTextSize(20.0F);
			secondPanel.setVisibility(View.VISIBLE);
			queryType = 1;
		}
	}

	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.status_bar));
		this.setContentView(R.layout.activity_auspicious_day_query);
		this.initViews();
	}
}
