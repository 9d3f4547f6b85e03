/*
 * Callbacks through which a host activity passes its lifecycle, activity results and back presses
 * to a page object, after handing itself over through attach.
 */
package store;

import android.content.Intent;
import android.os.Bundle;

import com.lorvidor.storelib.base.BaseMainActivity;

public interface ActivityDelegate {
    void attach(BaseMainActivity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onBackPressed();

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onPause();

    void onResume();
}
