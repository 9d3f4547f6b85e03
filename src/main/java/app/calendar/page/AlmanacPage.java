/*
 * Fills an almanac card for the current date. createView inflates the layout once and caches it.
 * initViews looks up the four text views and twelve hour cells, then calls bindCalendar with the
 * current Calendar. bindCalendar turns that date into a LunarDate, splits the direction text from
 * LunarAlmanac across the four text views, and passes the same LunarDate to bindHourCell for cells
 * 0 to 11. Each cell shows a branch name and a 吉 or 凶 mark, and turns red only when it is the
 * current hour of today.
 */
package app.calendar.page;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.LunarAlmanac;
import com.lorvidor.calendar.util.LunarDate;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LowerCaseJson;

import java.util.Calendar;

public class AlmanacPage extends BaseComponent {
	/**
	 * Set by ViewNameRegistry to this card's type string, which getTitle returns.
	 */
	public static String sTitle;
	private ViewGroup container;
	private TextView caishenText;
	private TextView xishenText;
	private TextView fushenText;
	private TextView shengmenText;
	private View hour0Cell;
	private View hour1Cell;
	private View hour2Cell;
	private View hour3Cell;
	private View hour4Cell;
	private View hour5Cell;
	private View hour6Cell;
	private View hour7Cell;
	private View hour8Cell;
	private View hour9Cell;
	private View hour10Cell;
	private View hour11Cell;

	public static String getTitle() {
		return sTitle;
	}

	/**
	 * Must run before bindCalendar, because bindCalendar writes to every view found here; its last
	 * step binds the page to the current date and time.
	 */
	private void initViews(ViewGroup container) {
		this.caishenText = container.findViewById(R.id.fortune_cai_shen);
		this.xishenText = container.findViewById(R.id.fortune_xi_shen);
		this.fushenText = container.findViewById(R.id.fortune_fu_shen);
		this.shengmenText = container.findViewById(R.id.fortune_sheng_men);

		this.hour0Cell = container.findViewById(R.id.hour_cell_0);
		this.hour1Cell = container.findViewById(R.id.hour_cell_1);
		this.hour2Cell = container.findViewById(R.id.hour_cell_2);
		this.hour3Cell = container.findViewById(R.id.hour_cell_3);
		this.hour4Cell = container.findViewById(R.id.hour_cell_4);
		this.hour5Cell = container.findViewById(R.id.hour_cell_5);
		this.hour6Cell = container.findViewById(R.id.hour_cell_6);
		this.hour7Cell = container.findViewById(R.id.hour_cell_7);
		this.hour8Cell = container.findViewById(R.id.hour_cell_8);
		this.hour9Cell = container.findViewById(R.id.hour_cell_9);
		this.hour10Cell = container.findViewById(R.id.hour_cell_10);
		this.hour11Cell = container.findViewById(R.id.hour_cell_11);

		Calendar calendar = Calendar.getInstance();
		bindCalendar(calendar);
	}

	/**
	 * hour is the cell index 0..11 and is used both as an index into the branch name table
	 * (shifted by one) and as an index into the array from getBranchValues.
	 */
	private void bindHourCell(int hour, View cellView, LunarDate paramLunarDate) {
		final TextView hourText = (TextView) cellView.findViewById(R.id.hour_branch_text);
		final TextView yiJiText = (TextView) cellView.findViewById(R.id.hour_luck_text);

		// The name table is read one slot ahead, so cell 0 shows branchNames[1] and cell 11 shows
		// branchNames[12].
		hourText.setText(LunarDate.branchNames[hour + 1]);

		// The values are fetched again for every cell with the same date, and only entry hour is
		// used.
		final int[] hourSeqValues = LunarAlmanac.getBranchValues(paramLunarDate);
		final int hourSeqVal = hourSeqValues[hour];

		// Only the value 1 gives 吉; any other value, such as 0 or -1, gives 凶.
		yiJiText.setText(hourSeqVal == 1 ? "吉" : "凶");

		// Both tests are needed: matching the hour index alone would also highlight that slot when
		// some other date is bound.
		if ((LunarAlmanac.getChineseHourIndex() == hour)
				&& (LunarAlmanac.isToday(paramLunarDate.getTime()))) {
			yiJiText.setTextColor(Color.RED);
			hourText.setTextColor(Color.RED);
			cellView.findViewById(R.id.hour_indicator).setBackgroundColor(Color.RED);
		} else {
			// Resetting to dark gray matters when bindCalendar is called again for another date,
			// because a cell that was red would otherwise stay red.
			yiJiText.setTextColor(Color.DKGRAY);
			hourText.setTextColor(Color.DKGRAY);
			cellView.findViewById(R.id.hour_indicator).setBackgroundColor(Color.DKGRAY);
		}
	}

	/**
	 * Public, so a caller can bind another date after creation; initViews must have found the
	 * views first.
	 */
	public void bindCalendar(Calendar gregorianCalendar) {
		LunarDate localLunarDate = new LunarDate(gregorianCalendar);
		String timeStr = LunarAlmanac.getGodDirections(localLunarDate);
		// getGodDirections returns entries joined by '&'. Each entry is matched by its label, and
		// the part after '—' becomes the value, so '财神—X' puts X in caishenText. An entry without
		// '—' fails at index 1, and an entry with an unknown label is skipped.
		for(String item:timeStr.split("&")){
			final String val = item.split("—")[1];
			if(item.contains("财神"))
				caishenText.setText(val);
			else if(item.contains("喜神"))
				xishenText.setText(val);
			else if(item.contains("福神"))
				fushenText.setText(val);
			else if(item.contains("生门"))
				shengmenText.setText(val);
		}

		bindHourCell(0, this.hour0Cell,localLunarDate);
		bindHourCell(1, this.hour1Cell,localLunarDate);
		bindHourCell(2, this.hour2Cell,localLunarDate);
		bindHourCell(3, this.hour3Cell,localLunarDate);
		bindHourCell(4, this.hour4Cell,localLunarDate);
		bindHourCell(5, this.hour5Cell,localLunarDate);
		bindHourCell(6, this.hour6Cell,localLunarDate);
		bindHourCell(7, this.hour7Cell,localLunarDate);
		bindHourCell(8, this.hour8Cell,localLunarDate);
		bindHourCell(9, this.hour9Cell,localLunarDate);
		bindHourCell(10, this.hour10Cell,localLunarDate);
		bindHourCell(11, this.hour11Cell,localLunarDate);
	}

	/**
	 * Later calls return the cached container, so inflation, initViews and the first binding to
	 * the current date happen once per instance.
	 */
	@Override
	public ViewGroup createView(View view) {
		if (container != null) {
			return container;
		}
		ViewGroup container = (ViewGroup) this.page.inflateLayout(R.layout.view_lunar_fortune);
		initViews(container);
		return this.container = container;
	}

	/**
	 * Protected; instances come from the creator that ViewNameRegistry registers through
	 * AlmanacPage::new.
	 */
	protected AlmanacPage(MainAppPage page, String type, LowerCaseJson settings) {
		super(page, type, settings);
	}
}
