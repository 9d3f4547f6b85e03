/*
 * Shows a configurable app list inside a MainAppFrame. onCreate wires the back button and a
 * placeholder title, then passes the intent extras to loadArguments. loadArguments copies the
 * extras onto the frame, registers a load callback, and loads the frame configuration for the
 * given page name ("applist" by default). The callback sets the title from the first page config's
 * name, falls back to the "title" extra, and hides the container when neither exists. onResume and
 * onDestroy forward to the frame's pages.
 */
package pages;

import app.ad.core.AdPageUtil;
import app.device.Strings;
import app.download.AppConfig;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;

import java.util.List;

import store.PermissionDelegate;

public class AppListPage extends PermissionDelegate {
    // 标题
    private TextView titleText;

    // 返回按钮
    private ImageView backButton;

    // 页面容器
    private MainAppFrame frame;

    /**
     * Hidden by showTitle when no title text is available.
     */
    private ViewGroup container;

    private void loadArguments(Bundle bundle) {
        if (bundle == null) {
            return ;
        }

        int templateId = bundle.getInt("cid", -1);
        int categoryId = bundle.getInt("tagId", -1);
        String type = bundle.getString("keyword");
        String path = bundle.getString("newsType");
        String title = bundle.getString("title");
        String pageName = bundle.getString("pageName", "applist");

        // The extra keys map onto differently named frame fields: "tagId" to appId, "cid" to
        // pageId, "keyword" to appVersion and "newsType" to appPath; missing ints arrive as -1.
        frame.appId = categoryId;
        frame.pageId = templateId;
        frame.appVersion = type;
        frame.appPath = path;
        frame.setCallBack(new MainAppPage.CallBack() {
            @Override
            public void onLoadState(boolean loaded) {
                // A failed load falls back to the extra title; a successful load with no page
                // configs returns early and keeps the placeholder title.
                if(loaded == false) {
                    showTitle(title);
                    return ;
                }

                List<AppConfig.PageConfig> configs = frame.getPages();
                if (configs == null || configs.isEmpty()) {
                    return ;
                }

                // Only the first page config names the screen; a null config or a blank name falls
                // back to the extra title.
                AppConfig.PageConfig pageConfig = configs.get(0);
                if (pageConfig == null || Strings.isEmpty(pageConfig.name)) {
                    showTitle(title);
                    return ;
                }

                titleText.setText(pageConfig.name);
            }
        });
        AdPageUtil.loadFrameWithConfig(frame, pageName);
    }

    /**
     * Shows the given title when it is non-empty; otherwise it hides the container.
     */
    private void showTitle(String title) {
        if(!Strings.isEmpty(title)) {
            titleText.setText(title);
            return ;
        }

        container.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity.setContentView(R.layout.store_page);
        // The container and the frame are looked up before loadArguments, because its callback can
        // touch both.
        container = (ViewGroup) this.activity.findViewById(R.id.j0);
        backButton = (ImageView) this.activity.findViewById(R.id.v);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // 标题
        titleText = (TextView) this.activity.findViewById(R.id.i0);
        titleText.setText(activity.getString(R.string.q));

        // 页面容器
        frame = (MainAppFrame) this.activity.findViewById(R.id.M);
        loadArguments(this.activity.getIntent().getExtras());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The frame's pages are destroyed and resumed together with this screen, each only when
        // the frame lookup found it.
        if (frame != null) {
            frame.destroyPages();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (frame != null) {
            frame.resumePages();
        }
    }
}
