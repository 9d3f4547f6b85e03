/*
 * Builds a footer row once, with an optional line of text from the "text" setting. hasMore reports
 * whether more content follows this footer.
 */
package app.ad.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LowerCaseJson;
import app.device.Strings;

public class FooterPage extends BaseComponent {
    LinearLayout rootView;
    TextView titleView;

    public FooterPage(MainAppPage mainPage, String pageTag, LowerCaseJson pageCfg){
        super(mainPage, pageTag, pageCfg);
        this.rootView = null;
    }

    @Override
    public ViewGroup createView(View parent){
        if(this.rootView != null) return this.rootView;

        this.rootView = (LinearLayout)this.page.inflateLayout(R.layout.u);
        this.titleView = (TextView)this.rootView.findViewById(R.id.K);
        this.applyLayout(this.rootView);
        // Styling is applied before the text is set; the visibility below decides whether it shows
        // at all.
        this.applyTextStyle(this.titleView);

        String titleText = this.settings.getString("text");
        // An empty or absent text hides the line instead of leaving a blank row.
        if(Strings.isEmpty(titleText)){
            this.titleView.setVisibility(View.GONE);
        }
        else{
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(titleText);
        }

        return this.rootView;
    }

    @Override
    public boolean hasMore(){
        // More content is assumed unless the settings carry "end": true; a missing key counts as
        // not ended.
        return !this.settings.getBoolean("end", false);
    }
}
