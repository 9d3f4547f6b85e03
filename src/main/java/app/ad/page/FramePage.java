/*
 * Embeds another page inside a frame marked as a sub-page. The page is loaded by name when
 * "pageName" is set; otherwise it is built from this component's own settings.
 */
package app.ad.page;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LowerCaseJson;
import app.device.Strings;

public class FramePage extends BaseComponent {
    MainAppFrame frame;

    public FramePage(MainAppPage mainPage, String pageTag, LowerCaseJson pageCfg){
        super(mainPage, pageTag, pageCfg);
    }

    @Override
    public ViewGroup createView(View parent){
        // The frame is built once and reused on later calls.
        if(this.frame != null) return this.frame;

        final String pageName = this.settings.getString("pageName", "");
        // On a name clash, null is returned and frame stays unset, so every later call repeats
        // this check and returns null again.
        if(!Strings.isEmpty(pageName)){
            // a frame must not embed the page that hosts it
            if(this.page.pageTag.equals(pageName)) return null;
        }

        this.frame = (MainAppFrame)this.page.inflateLayout(R.layout.store_frame);
        // Marks the frame as nested before any content is loaded into it below.
        this.frame.setSubPage(true);
        this.applyLayout(this.frame);

        if(!Strings.isEmpty(pageName)){
            this.frame.load(pageName);
        }
        else{
            this.frame.loadConfig(this.settings);
        }

        return this.frame;
    }
}
