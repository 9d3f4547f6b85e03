/*
 * Header component that shows a configured title and an optional more button, whose click runs the
 * action described by its settings through ActionRouter.
 */
package app.ad.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.LowerCaseJson;
import app.device.Strings;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.action.ActionRouter;

public class TitleHeaderView extends BaseComponent implements View.OnClickListener
{
    LinearLayout rootLayout = null;
    LinearLayout moreButton;
    TextView titleText;
    
    public TitleHeaderView(MainAppPage page,String id,LowerCaseJson settings) 
    {
        super(page,id,settings);
    }

    @Override
    public ViewGroup createView(View container) 
    {
        // The view is built once; later calls return the cached root and do not use the passed
        // container.
        if(rootLayout != null) 
        {
            return rootLayout;
        }
        rootLayout = (LinearLayout)page.inflateLayout(R.layout.store_title_header);
        applyLayout(rootLayout);
        
        titleText = rootLayout.findViewById(R.id.k0);
        moreButton = rootLayout.findViewById(R.id.V);
        
        titleText.setText(settings.getString("title"));
        
        // An empty align uses gravity alignment. Left, right and center match case-insensitively,
        // and any other value leaves the layout's own alignment.
        String align = settings.getString("align");
        if(Strings.isEmpty(align)) 
        {
            titleText.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        }
        else if(align.equalsIgnoreCase("left")) 
        {
            titleText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
        else if(align.equalsIgnoreCase("right")) 
        {
            titleText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }
        else if(align.equalsIgnoreCase("center")) 
        {
            titleText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        
        // The more button shows by default; only an explicit false hides it, and a hidden button
        // gets no click listener.
        boolean hasNext = settings.getBoolean("hasNext", true);
        if(!hasNext) 
        {
            moreButton.setVisibility(View.GONE);
        }
        else 
        {
            moreButton.setOnClickListener(this);
        }
        return rootLayout;
    }

    @Override 
    public void onClick(View view) 
    {
        if(settings == null) 
        {
            return;
        }
        // The whole settings JSON goes to the router, so the header's own settings must describe
        // the action.
        ActionRouter.getInstance().handleAction(settings.getJson());
    }
}
