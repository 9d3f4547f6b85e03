/*
 * Footer component holding a progress bar taken from the first child of an inflated layout.
 */
package app.ad.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.device.LowerCaseJson;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

public class ProgressFooterView extends BaseComponent 
{
    LinearLayout rootLayout = null;
    ProgressBar progressBar = null;
    
    public ProgressFooterView(MainAppPage page,String id,LowerCaseJson settings) 
    {
        super(page,id,settings);
    }

    /**
     * Inflates once and returns the same root on later calls, ignoring the passed view; layout
     * settings are applied through applyLayout.
     */
    @Override
    public ViewGroup createView(View view) 
    {
        if(rootLayout != null) 
        {
            return rootLayout;
        }
        rootLayout = (LinearLayout)page.inflateLayout(R.layout.store_progress);
        progressBar = (ProgressBar)rootLayout.getChildAt(0);
        applyLayout(rootLayout);
        return rootLayout;
    }
}
