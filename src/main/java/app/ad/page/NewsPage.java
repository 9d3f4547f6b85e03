/*
 * A news row built on LayoutPage: update wraps the "news" object of the settings in an Article and
 * binds its title, date and up to three images. One image goes into a large single ImageView,
 * while two or more fill the three small slots in order and hide the rest. onLoadData opens the
 * article URL through ActionRouter, so it relies on update having set newsData.
 */
package app.ad.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;

import app.action.ActionRouter;
import app.device.LowerCaseJson;
import app.download.Article;
import app.image.CacheStrategy;
import app.image.DisplayOptions;
import app.image.ImageLoader2;
import app.page.LayoutPage;
import app.store.ResUtils;

public class NewsPage extends LayoutPage {
    Article newsData;
    ImageView singleImage,image1,image2,image3;
    TextView titleText, sourceText ;
    public NewsPage(MainAppPage page, String name, LowerCaseJson settings) {
        super(page, name, settings, layoutRes);
    }
    @Override
    public void onLoadData(){
        // newsData is set only by update; an article without a URL opens nothing.
        String url = newsData.url;
        if(url==null)
            return;
        ActionRouter.getInstance().openUrl(url,newsData.enableJS);
    }

    @Override
    public ViewGroup createView(View convertView){
        ViewGroup layout = super.createView(convertView);
        if(layout != null)
            return container;
        singleImage = container.findViewById(R.id.Q);
        image1 = container.findViewById(R.id.R);
        image2 = container.findViewById(R.id.S);
        image3 = container.findViewById(R.id.T);
        titleText = container.findViewById(R.id.U);
        sourceText = container.findViewById(R.id.P);
        update(settings);
        return container;
    }

    @Override
    public void update(LowerCaseJson settings) {
        super.update(settings);
        if(settings== null)
            return;

        // A new Article is built on every update, replacing the one onLoadData reads.
        newsData = new Article(settings.getJsonObject("news"));
       
        titleText.setText(newsData.title);
        sourceText.setText(newsData.date);
        // With no images all four image views are hidden, and only the title and date show.
        if(newsData.imgList == null||newsData.imgList.isEmpty()) {
            singleImage.setVisibility(View.GONE);
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
            return;
        }
        if(newsData.imgList.size() == 1) {
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
            singleImage.setVisibility(View.VISIBLE);
            DisplayOptions options = DisplayOptions.create(CacheStrategy.ALL).placeholder(ResUtils.getDrawableRes(R.drawable.a));
            ImageLoader2.getInstance().display(singleImage, newsData.imgList.get(0), options);
        } else {
            singleImage.setVisibility(View.GONE);
            ImageView[] images = new ImageView[]{image1,image2,image3};
            int i;
            // Fills at most three slots: 2 images show image1 and image2 and the next loop hides
            // image3, while 5 images show only the first three.
            for (i = 0; i < newsData.imgList.size()&&i<3; i++) {
                images[i].setVisibility(View.VISIBLE);
                DisplayOptions options = DisplayOptions.create(CacheStrategy.ALL).placeholder(ResUtils.getDrawableRes(R.drawable.a));
                ImageLoader2.getInstance().display(images[i], newsData.imgList.get(i), options);
            }
            for(;i<3;++i){
                images[i].setVisibility(View.GONE);
            }
        }

        

    }
    /**
     * Static, so it is available as an argument to the super constructor call.
     */
    static int layoutRes = R.layout.y;
}
